// Stand-in for Amazon Publisher Services, which can't be had here: which MRAID rules ads follow.
package com.amazon.device.ads;

public enum MRAIDPolicy {
    CUSTOM
}
