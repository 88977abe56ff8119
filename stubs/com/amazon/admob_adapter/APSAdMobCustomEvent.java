// Stand-in for Amazon Publisher Services' AdMob adapter, which can't be had here: the class the host names as the banner's mediation adapter.
package com.amazon.admob_adapter;

public class APSAdMobCustomEvent {
}
