/*
 * Carries one ad record's arguments from AdBiTracker.queueRecord onto the tracker's executor
 * thread, and when run hands them unchanged to AdBiTracker.dispatchRecord.
 */
package com.doodlemobile.doodle_bi;

import com.doodlemobile.helper.AdNetwork;

public final class AdRecordRunnable implements Runnable {
    public final AdBiTracker manager;
    public final boolean isLoadEvent;
    public final boolean isBidding;
    public final int adType;
    public final AdNetwork adNetwork;
    public final float revenue;
    public final String placement;
    public final String adUnitId;
    public final boolean isRewarded;
    public final String sessionId;
    public final String extra1;
    public final String extra2;
    public final String extra3;

    public AdRecordRunnable(AdBiTracker manager, boolean isLoadEvent, boolean isBidding, int adType, AdNetwork adNetwork, float revenue, String placement, String adUnitId, boolean isRewarded, String sessionId, String extra1, String extra2, String extra3) {
        this.manager = manager;
        this.isLoadEvent = isLoadEvent;
        this.isBidding = isBidding;
        this.adType = adType;
        this.adNetwork = adNetwork;
        this.revenue = revenue;
        this.placement = placement;
        this.adUnitId = adUnitId;
        this.isRewarded = isRewarded;
        this.sessionId = sessionId;
        this.extra1 = extra1;
        this.extra2 = extra2;
        this.extra3 = extra3;
    }

    /**
     * Arguments are forwarded by position, so their order must match recordAdShow's parameters.
     * isLoadEvent arrives there as clicked, isBidding as showLoaded, adType as day, placement as
     * unitId, and so on down the list.
     */
    @Override
    public final void run() {
        AdBiTracker.dispatchRecord(this.manager, this.isLoadEvent, this.isBidding, this.adType, this.adNetwork, this.revenue, this.placement, this.adUnitId, this.isRewarded, this.sessionId, this.extra1, this.extra2, this.extra3);
    }
}
