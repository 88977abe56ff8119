// Stand-in for the maker's ad helper, which can't be had here: the ad networks it names.
package com.doodlemobile.helper;

public enum AdNetwork {
    Admob, UnityAds, IronSource, Vungle, Facebook, FacebookBidder, MAX
}
