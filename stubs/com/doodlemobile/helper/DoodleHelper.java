// Stand-in for the maker's ad helper, which can't be had here: it fills the game's Facebook bidding slots for the host's FacebookBidder entries, shows them when asked, reports to the host on the game thread, and keeps the banner as a shown/hidden flag; it has no user consent.
package com.doodlemobile.helper;

import android.app.Activity;
import android.util.Log;

import com.doodlemobile.helper.bidding.InterstitialFacebookBiddingAds;
import com.doodlemobile.helper.bidding.VideoFacebookBiddingAds;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

public class DoodleHelper {
    public static boolean testMode;
    public static boolean enabled;
    /** Log priorities (android.util.Log) used by the ad, BI and session code. */
    public static int level = Log.DEBUG;
    public static int logLevel = Log.DEBUG;
    public static int logger = Log.DEBUG;

    public static boolean bannerShown;
    /** Rewarded videos watched to the end. */
    public static int rewardedCount;

    static AdHost host;
    /** The BI recorder of ad events, which the BI code hands out (DoodleBI.configBiListener) once started. */
    static AdEventListener biListener;
    static final List<InterstitialFacebookBiddingAds> interstitials = new ArrayList<>();
    static final List<VideoFacebookBiddingAds> videos = new ArrayList<>();

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    public static void initAdMob(Activity activity, AdHost adHost, Set<String> testDevices) {
        init(adHost);
    }

    public static void initFallback(Activity activity, AdHost adHost) {
        init(adHost);
    }

    /** One interstitial and one rewarded video slot per FacebookBidder entry of the host's bidders. */
    static void init(AdHost adHost) {
        host = adHost;
        try {
            java.lang.reflect.Method config = Class.forName("com.doodlemobile.doodle_bi.DoodleBI").getDeclaredMethod("configBiListener");
            config.setAccessible(true);
            biListener = (AdEventListener) config.invoke(null);
        } catch (ReflectiveOperationException e) {
            biListener = null;
        }
        BidInfo[] bidders = adHost.getBidders();
        BidInfo[] videoBidders = adHost.getBidders();
        for (int i = 0; i < bidders.length; i++) {
            if (bidders[i].network != AdNetwork.FacebookBidder) continue;
            InterstitialFacebookBiddingAds interstitial = new InterstitialFacebookBiddingAds();
            interstitials.add(interstitial);
            bidders[i].index = i;
            interstitial.initialize(bidders[i], i, adHost, new InterstitialEvents(bidders[i]));
            VideoFacebookBiddingAds video = new VideoFacebookBiddingAds();
            videos.add(video);
            videoBidders[i].index = i;
            video.initialize(videoBidders[i], i, new VideoEvents(videoBidders[i]), adHost);
        }
    }

    public static boolean isConsentGiven() {
        return false;
    }

    /** An interstitial is loaded (the game asks this before each showInterstitial). */
    public static boolean isVideoReady() {
        for (InterstitialFacebookBiddingAds ad : interstitials) {
            // The same test as show2's: state 2 (isLoading()) and an ad the SDK holds loaded.
            if (ad.isLoading() && ad.interstitialAd != null && ad.interstitialAd.isAdLoaded()) return true;
        }
        return false;
    }

    /** A rewarded video is loaded. */
    public static boolean isAdLoaded() {
        for (VideoFacebookBiddingAds ad : videos) {
            if (ad.isAdReady()) return true;
        }
        return false;
    }

    public static void showBanner(boolean show) {
        bannerShown = show;
    }

    public static void showInterstitial() {
        for (InterstitialFacebookBiddingAds ad : interstitials) {
            if (ad.show2()) return;
        }
    }

    public static void showVideo() {
        for (VideoFacebookBiddingAds ad : videos) {
            if (ad.show3()) return;
        }
    }

    public static void loadVideo() {
        for (VideoFacebookBiddingAds ad : videos) {
            ad.runAuction();
        }
    }

    /** The stand-in holds no ad views to pause or resume. */
    public static void pause() {
    }

    public static void resume() {
    }

    public static void release() {
        for (InterstitialFacebookBiddingAds ad : interstitials) ad.destroy();
        for (VideoFacebookBiddingAds ad : videos) ad.destroy();
        interstitials.clear();
        videos.clear();
        host = null;
    }

    /** Hands an event to the host on the game thread's next frame. */
    static void toHost(Consumer<AdHost> event) {
        AdHost h = host;
        if (h != null) h.runOnGameThread(() -> event.accept(h));
    }

    static class InterstitialEvents implements AdCallback {
        final BidInfo bid;

        InterstitialEvents(BidInfo bid) {
            this.bid = bid;
        }

        public void onAdLoaded(int index) {
            if (biListener != null) biListener.onAdLoaded(bid.network, bid.price / 1000.0f, bid.placementId, "", "", "");
            toHost(h -> h.onInterstitialAdLoaded());
        }

        public void onAdFailed(AdNetwork network, int errorCode, int index) {
            toHost(h -> h.onInterstitialAdLoadError(network, errorCode));
        }

        public void onAdShow(AdNetwork network) {
        }

        public void onAdShowWithPrice(AdNetwork network, float revenue, String currency, String adMarkup, int index) {
        }

        public void onAdShowCalled() {
        }

        public void onAdDisplayed() {
            toHost(h -> h.onInterstitialAdShowed(bid.network));
        }

        public void onAdImpression(AdNetwork network, float revenue, String currency, String adMarkup, int index) {
            if (biListener != null) biListener.onAdDisplayed(network, revenue, bid.placementId, "", "", "");
            toHost(h -> h.onInterstitialRevenue(network, revenue, currency, adMarkup, bid.placementId, "interstitial"));
        }

        public void onAdDismissed() {
            toHost(h -> h.onAdDismissed(bid.network));
        }

        /** The game is on screen again. */
        public void onAdClosed() {
            toHost(h -> {
                h.onAdClosed();
                h.onAdResumed();
            });
        }
    }

    static class VideoEvents implements RewardedCallback {
        final BidInfo bid;

        VideoEvents(BidInfo bid) {
            this.bid = bid;
        }

        public void onVideoShow(AdNetwork network) {
        }

        public void onVideoShowWithPrice(AdNetwork network, float revenue, String currency, String adMarkup, int index) {
        }

        public void onVideoImpression(AdNetwork network, float revenue, String currency, String adMarkup, int index) {
            if (biListener != null) biListener.onAdDisplayed(network, revenue, bid.placementId, "", "", "");
            toHost(h -> h.onRewardedRevenue(network, revenue, currency, adMarkup, bid.placementId, "rewarded"));
        }

        public void onVideoCompleted() {
            rewardedCount++;
            if (biListener != null) biListener.onAdRewarded(bid.network, bid.price / 1000.0f, bid.placementId, "", "", "");
        }

        public void onVideoClosed() {
            toHost(h -> {
                h.onAdClosed();
                h.onAdResumed();
            });
        }
    }
}
