/*
 * Loads and shows a Facebook rewarded video won through a header-bidding auction, and turns
 * playback completion into either a reward or a dismissal. initialize stores the host, callback
 * and bid info, builds the listener and request config, and starts a BidTokenTask whose
 * onBidTokenReady calls runAuction. The auction callback calls loadAdWithBid for a qualifying
 * Facebook bid, and listener events then move the state field: 0 at init and after close, 1 while
 * loading, 2 once loaded and 3 after a failure. rewardedCompleted, cleared in show3 and set on
 * completion, decides at close whether the host is told of a reward.
 */
package com.doodlemobile.helper.bidding;

import bid.AdFormat;
import bid.BidResponse;

import bidauction.Auction;
import bidauction.AuctionCallback;

import bidtoken.BidRequestConfig;
import bidtoken.BidTokenListener;
import bidtoken.BidTokenTask;
import bidtoken.BidTokenUtil;

import bidwaterfall.BidResultItem;
import bidwaterfall.Waterfall;

import com.doodlemobile.helper.AdHost;
import com.doodlemobile.helper.AdNetwork;
import com.doodlemobile.helper.BidInfo;
import com.doodlemobile.helper.DoodleHelper;
import com.doodlemobile.helper.RewardedCallback;
import com.doodlemobile.helper.RewardedVideoAdBase;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

public class VideoFacebookBiddingAds extends RewardedVideoAdBase implements BidTokenListener {

    /**
     * Current SDK video; each loadAdWithBid replaces it and destroyAd releases it.
     */
    public com.facebook.ads.RewardedVideoAd rewardedVideoAd;
    public com.facebook.ads.RewardedVideoAdListener rewardedListener;
    public Auction auction;
    /**
     * Holds the last FACEBOOK_BIDDER item examined, even one below the floor, and is passed to
     * auction.setWinner in show3.
     */
    public BidResultItem winningBid;
    public String bidToken;
    /**
     * Host given to initialize; it supplies the context for loads and receives the loaded,
     * show-start, reward and dismiss events.
     */
    public AdHost adHost;
    public BidRequestConfig bidRequestConfig;
    // Cleared before showing and set once the video has played to the end
    public boolean rewardedCompleted = false;
    /**
     * show3 reads this as its loaded gate; runAuction, loadAdWithBid and the listener events write
     * it.
     */
    public int state = 0;


    /**
     * Destroying before nulling releases the old SDK video on reload or destroy(); the null check
     * makes a second call do nothing.
     */
    private void destroyAd() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }

    @Override
    public void onBidTokenReady(String adKey, String token) {
        bidToken = token;
        if (bidToken != null && !bidToken.equals("")) {
            runAuction();
        }
    }

    @Override
    public void destroy() {
        destroyAd();
    }

    @Override
    public boolean isAdReady() {
        boolean ready = false;
        try {
            ready = rewardedVideoAd != null && rewardedVideoAd.isAdLoaded() && !rewardedVideoAd.isAdInvalidated();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return ready;
    }

    @Override
    public void runAuction() {
        if (!DoodleHelper.testMode && !canRunAuction()) {
            return;
        }

        if (bidInfo == null) {
            return;
        }
        bidInfo.price = 0f;
        state = 0;
        DoodleHelper.log(DoodleHelper.level, "VideoFacebookBiddingAds", " runAuction: " + state);
        auction = new Auction.AuctionBuilder()
                .setRequest(BidTokenUtil.createRequest(bidInfo, bidToken, AdFormat.REWARDED_VIDEO))
                .build();

        AuctionCallback callback = new AuctionCallback() {
            @Override
            public void onAuctionComplete(Waterfall waterfall) {
                try {
                    DoodleHelper.log(DoodleHelper.level, "VideoFacebookBiddingAds", "auctionDidCompleteWithWaterfall");
                    if (waterfall == null) {
                        state = 3;
                        return;
                    }

                    BidResponse result;
                    // The first FACEBOOK_BIDDER item with a response and a price above the floor
                    // wins; a lower Facebook item is skipped and the loop continues.
                    for (BidResultItem response : waterfall.items()) {
                        String biddingName = response.name();
                        DoodleHelper.log(DoodleHelper.level, "VideoFacebookBiddingAds", " bidding result item:" + biddingName);
                        result = response.response();
                        if (result != null && "FACEBOOK_BIDDER".equals(biddingName)) {
                            winningBid = response;
                            // Example: a getPrice() of 250 becomes 2.5 here.
                            float price = (float) result.getPrice() / 100;
                            DoodleHelper.log(DoodleHelper.level, "VideoFacebookBiddingAds", " bidding result facebook price:" + result.getPrice());
                            // A bid is accepted when its price exceeds the floor; with a
                            // floor of 1.0, anything above 1.0 passes.
                            if (price > bidInfo.floor) {
                                bidInfo.price = price;
                                bidInfo.currency = result.getCurrency();
                                bidInfo.adMarkup = result.getAdMarkup();
                                loadAdWithBid(result);
                                return;
                            }
                        }

                    }
                    // No item qualified, so the state shows a failure and a later auction may
                    // retry.
                    state = 3;
                } catch (Exception ignored) {

                }
            }
        };

        // A non-empty shared BidTokenUtil.token takes precedence over a plain start;
        // bidRequestConfig comes from initialize.
        if (BidTokenUtil.token != null && !BidTokenUtil.token.equals("")) {
            auction.startWithToken(BidTokenUtil.token, bidRequestConfig, callback);
        } else {
            auction.start(bidRequestConfig, callback);
        }
    }

    @Override
    public boolean show3() {
        if (rewardedVideoAd == null || state != 2 || !rewardedVideoAd.isAdLoaded()) {
            return false;
        }
        try {
            if (rewardedVideoAd.isAdInvalidated()) {
                DoodleHelper.log(DoodleHelper.level, "VideoFacebookBiddingAds", "show interstitial failed invalidated, facebook" + index);
                // Starts a new auction, which runs only if canRunAuction or test mode allows it;
                // false is returned either way.
                runAuction();
                return false;
            }
            auction.setWinner(winningBid);
            // The host learns of the show before the SDK show call.
            if (adHost != null) {
                adHost.onShowStart(AdNetwork.FacebookBidder);
            }
            // Clearing here means a completion from an earlier play cannot grant a reward when
            // this one closes.
            rewardedCompleted = false;
            rewardedVideoAd.show();
            if (callback != null) {
                callback.onVideoShow(com.doodlemobile.helper.AdNetwork.FacebookBidder);
                callback.onVideoShowWithPrice(com.doodlemobile.helper.AdNetwork.FacebookBidder, bidInfo.price / 1000.0f, bidInfo.currency, bidInfo.adMarkup, bidInfo.index);
            }
        } catch (java.lang.IllegalStateException ex) {
            // An IllegalStateException from show() returns false after logging.
            DoodleHelper.log(DoodleHelper.level, "VideoFacebookBiddingAds", "facebook" + index + " show error on show()");
            return false;
        }
        // This is reached only when show() did not throw, so true is returned.
        DoodleHelper.log(DoodleHelper.level, "VideoFacebookBiddingAds", "show interstitial success facebook" + index);
        return true;
    }

    /**
     * Needs adHost from initialize for the context. It sets state 1 so no auction starts during
     * the load, and loads the placement with the bid payload and the shared listener.
     */
    public void loadAdWithBid(BidResponse bidResponse) {
        DoodleHelper.log(DoodleHelper.level, "VideoFacebookBiddingAds", "initializeFBAdsWithBid");
        destroyAd();

        state = 1;
        rewardedVideoAd = new com.facebook.ads.RewardedVideoAd(adHost.getContext(), bidResponse.getPlacementId());
        RewardedVideoAd.RewardedVideoLoadAdConfig config = rewardedVideoAd.buildLoadAdConfig().withAdListener(rewardedListener).withBid(bidResponse.getBidPayload()).build();
        rewardedVideoAd.loadAd(config);
    }

    @Override
    public void initialize(BidInfo bidInfo, int index, RewardedCallback callback, AdHost stage) {
        this.callback = callback;
        this.adHost = stage;
        this.bidInfo = bidInfo;
        this.index = index;
        state = 0;
        DoodleHelper.log(DoodleHelper.level, "VideoFacebookBiddingAds", "create ");
        initAdListener();
        bidRequestConfig = BidTokenUtil.createConfig(stage.getVideoConfigKey());
        new BidTokenTask(stage.getContext(), this).execute(false, true);
    }

    public void initAdListener() {
        // One listener is built here and reused by every load.
        rewardedListener = new RewardedVideoAdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {
                DoodleHelper.log(DoodleHelper.level, "VideoFacebookBiddingAds", index + " onError：");
                // 3 records the failed load so a later auction can run.
                state = 3;
                if (adError != null) {
                    DoodleHelper.log(DoodleHelper.level, "VideoFacebookBiddingAds", index + " onError：code=" + adError.getErrorCode() + "  msg=" + adError.getErrorMessage());
                }
                // The base-class failure notice needs the error code, so it fires only when the
                // SDK supplies an error.
                if (adError != null)
                    notifyFailed(AdNetwork.FacebookBidder, adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                DoodleHelper.log(DoodleHelper.level, "VideoFacebookBiddingAds", index + " onAdLoaded");
                // 2 is the state show3 requires before showing.
                state = 2;
                if (adHost != null)
                    adHost.onLoaded(AdNetwork.FacebookBidder);
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                DoodleHelper.log(DoodleHelper.level, "VideoFacebookBiddingAds", index + " onAdClicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                DoodleHelper.log(DoodleHelper.level, "VideoFacebookBiddingAds", index + " onLoggingImpression");
                // The reported price is bidInfo.price divided by 1000, so a stored 2.5 is reported
                // as 0.0025.
                if (callback != null && bidInfo != null)
                    callback.onVideoImpression(AdNetwork.FacebookBidder, bidInfo.price / 1000.0f, bidInfo.currency, bidInfo.adMarkup, bidInfo.index);
            }

            @Override
            public void onRewardedVideoCompleted() {
                DoodleHelper.log(DoodleHelper.level, "VideoFacebookBiddingAds", index + " onRewardedVideoCompleted");
                // Recorded so the close handler can grant the reward.
                rewardedCompleted = true;
                if (callback != null)
                    callback.onVideoCompleted();
            }

            @Override
            public void onRewardedVideoClosed() {
                DoodleHelper.log(DoodleHelper.level, "VideoFacebookBiddingAds", index + " onRewardedVideoClosed");
                // Returning to 0 after close lets a new auction run.
                state = 0;
                if (adHost != null) {
                    // A completed playback reports a reward and anything else a dismissal, both
                    // under AdNetwork.Facebook.
                    if (rewardedCompleted) {
                        adHost.onRewarded(AdNetwork.Facebook);
                    } else {
                        adHost.onAdDismissed(AdNetwork.Facebook);
                    }
                }
                if (callback != null) {
                    callback.onVideoClosed();
                }
                // The base-class notification runs last, after the host and the callback.
                notifyClosed();
            }
        };
    }
}
