// Stand-in for the maker's ad helper, which can't be had here: the timing setting the host gives it.
package com.doodlemobile.helper;

public class AdTimings {
    /** Least time between two interstitials, in ms (set by the host). */
    public static long adIntervalMs;
}
