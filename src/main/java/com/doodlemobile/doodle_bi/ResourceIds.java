/*
 * Holds one mutable static int, CountryCodes.
 */
package com.doodlemobile.doodle_bi;

public abstract class ResourceIds {
    public static int CountryCodes = 0x7f020000;
}
