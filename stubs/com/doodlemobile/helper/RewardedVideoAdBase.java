// Stand-in for the maker's ad helper, which can't be had here: the base of a rewarded video slot filled by bidding.
package com.doodlemobile.helper;

public abstract class RewardedVideoAdBase {
    public RewardedCallback callback;
    public BidInfo bidInfo;
    public int index;

    public abstract void initialize(BidInfo bidInfo, int index, RewardedCallback callback, AdHost stage);

    public abstract void runAuction();

    public abstract boolean isAdReady();

    public abstract boolean show3();

    public abstract void destroy();

    /** A new auction is worth running only while no video is ready. */
    public boolean canRunAuction() {
        return !isAdReady();
    }

    public void notifyFailed(AdNetwork network, int errorCode) {
        DoodleHelper.log(DoodleHelper.level, "RewardedVideoAdBase", network + " failed to load: " + errorCode);
    }

    /** The shown video is gone: the next one is bid for at once. */
    public void notifyClosed() {
        runAuction();
    }
}
