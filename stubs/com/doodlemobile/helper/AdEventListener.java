// Stand-in for the maker's ad helper, which can't be had here: the ad events a BI recorder listens to.
package com.doodlemobile.helper;

public interface AdEventListener {
    void onAdLoaded(AdNetwork network, float revenue, String placementId, String ecpm, String info, String adSource);

    void onAdDisplayed(AdNetwork network, float revenue, String placementId, String ecpm, String info, String adSource);

    void onAdClicked(AdNetwork network, float revenue, String placementId, String ecpm, String info, String adSource);

    void onAdRewarded(AdNetwork network, float revenue, String placementId, String ecpm, String info, String adSource);

    void onAdStarted(AdNetwork network);

    void onAdDismissed(AdNetwork network);
}
