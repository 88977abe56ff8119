// Stand-in for the maker's ad helper, which can't be had here: the app side it talks to (ad units, the game thread, and the ad events it reports).
package com.doodlemobile.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public interface AdHost {
    Activity getHostActivity();

    /** Runs r on the game thread's next frame. */
    void runOnGameThread(Runnable r);

    int getStatusBarHeight();

    boolean isAdsEnabled();

    String getAdUnitKey();

    BidInfo[] getBidders();

    BidInfo[] getRewardBidders();

    AdSpec[] getInterstitialSpecs();

    Class getMediationAdapter(AdType adType);

    Bundle getAdRequestBundle(AdType adType);

    void onAdHostReady();

    void onAdStateChanged(int state);

    void onAdRequested(AdNetwork network);

    void onAdLoadStart(AdNetwork network);

    void onAdReady();

    void onAdFailed(AdNetwork network, int errorCode);

    void onAdShowFailed(AdNetwork network);

    void onAdClicked(AdNetwork network);

    void onAdDismissed(AdNetwork network);

    void onAdClosed();

    void onAdPause();

    void onAdResumed();

    void onTouchScroll(float distance, float dividend);

    void onRevenueChanged(float ecpm, float revenue);

    void onInterstitialReady(AdNetwork network);

    void onInterstitialAdLoaded();

    void onInterstitialAdLoadError(AdNetwork network, int errorCode);

    void onInterstitialAdShowed(AdNetwork network);

    void onInterstitialRevenue(AdNetwork network, float ecpm, String revenue, String creativeId, String unit, String format);

    void onRewardedRevenue(AdNetwork network, float ecpm, String revenue, String creativeId, String unit, String format);

    void onRewardRevenue(AdNetwork network, float ecpm, String revenue, String creativeId, String unit, String format);

    void onAdRevenue(AdNetwork network, float ecpm, String revenue, String creativeId, String unit, String format);

    default Context getContext() {
        return getHostActivity();
    }

    default String getInterstitialConfigKey() {
        return getAdUnitKey();
    }

    default String getVideoConfigKey() {
        return getAdUnitKey();
    }

    /** A rewarded video starts playing. */
    default void onShowStart(AdNetwork network) {
    }

    /** A rewarded video has loaded. */
    default void onLoaded(AdNetwork network) {
    }

    /** A rewarded video was watched to the end: the reward is due; the host takes it in onInterstitialReady. */
    default void onRewarded(AdNetwork network) {
        onInterstitialReady(network);
    }
}
