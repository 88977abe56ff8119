// Stand-in for the maker's ad helper, which can't be had here: what an interstitial slot tells the helper.
package com.doodlemobile.helper;

public interface AdCallback {
    void onAdLoaded(int index);

    void onAdFailed(AdNetwork network, int errorCode, int index);

    void onAdShow(AdNetwork network);

    void onAdShowWithPrice(AdNetwork network, float revenue, String currency, String adMarkup, int index);

    void onAdShowCalled();

    void onAdDisplayed();

    void onAdImpression(AdNetwork network, float revenue, String currency, String adMarkup, int index);

    void onAdDismissed();

    void onAdClosed();
}
