// Stand-in for the maker's ad helper, which can't be had here: one bidder (network, app and placement ids, floor) and the last bid it won (price, currency, markup).
package com.doodlemobile.helper;

public class BidInfo {
    public final AdNetwork network;
    public final String appId;
    public final String placementId;
    public final float floor;
    public final float weight;
    /** Slot index the helper gave this bidder. */
    public int index;
    public float price;
    public String currency;
    public String adMarkup;

    public BidInfo(AdNetwork network, String appId, String placementId, float floor, float weight) {
        this.network = network;
        this.appId = appId;
        this.placementId = placementId;
        this.floor = floor;
        this.weight = weight;
    }

    public BidInfo(AdNetwork network, String unitId) {
        this(network, unitId, null, 0f, 0f);
    }
}
