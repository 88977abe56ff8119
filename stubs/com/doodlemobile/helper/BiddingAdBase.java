// Stand-in for the maker's ad helper, which can't be had here: the base of an interstitial slot filled by bidding (state 0 idle, 1 loading, 2 loaded, 3 failed).
package com.doodlemobile.helper;

public abstract class BiddingAdBase {
    public AdCallback callback;
    public AdHost stage;
    public BidInfo bidInfo;
    public int index;
    public int state;

    public abstract void initialize(BidInfo bidInfo, int index, AdHost stage, AdCallback callback);

    public abstract void runAuction();

    public abstract boolean canRunAuction();

    public abstract boolean isLoading();

    public abstract boolean show2();

    public void destroy() {
        callback = null;
    }

    public void notifyLoaded() {
        state = 2;
    }

    /** The shown ad is gone: the next one is bid for at once. */
    public void notifyDismissed() {
        runAuction();
    }
}
