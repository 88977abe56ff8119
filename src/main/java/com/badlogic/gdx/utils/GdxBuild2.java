/*
 * Declares an empty public class in the utils package, with no members.
 */
package com.badlogic.gdx.utils;

public class GdxBuild2 {
}
