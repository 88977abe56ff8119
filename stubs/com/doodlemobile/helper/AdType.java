// Stand-in for the maker's ad helper, which can't be had here: the ad kinds the host is asked about.
package com.doodlemobile.helper;

public enum AdType {
    Banner
}
