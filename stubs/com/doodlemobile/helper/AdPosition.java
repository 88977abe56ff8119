// Stand-in for the maker's ad helper, which can't be had here: where an ad is placed on screen.
package com.doodlemobile.helper;

public enum AdPosition {
    DEFAULT
}
