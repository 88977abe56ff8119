/*
 * Runs a header-bidding auction for a Facebook interstitial and, when a Facebook bid beats the
 * floor, loads and shows that ad. initialize stores the host, callback and bid info, builds the
 * listener and the request config, and starts a BidTokenTask. Its onBidTokenReady starts
 * runAuction, whose callback picks a bid and calls loadAdWithBid; listener events then update
 * state and the callbacks. The int state is inherited: it is 0 after init or dismissal, 1 while a
 * load runs and 3 after a failure, and show2 proceeds only when it is 2. Prices are stored as
 * getPrice()/100 and reported divided by a further 1000.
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

import com.doodlemobile.helper.AdCallback;
import com.doodlemobile.helper.AdHost;
import com.doodlemobile.helper.BidInfo;
import com.doodlemobile.helper.BiddingAdBase;
import com.doodlemobile.helper.DoodleHelper;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialFacebookBiddingAds extends BiddingAdBase implements BidTokenListener{
    /**
     * Current SDK ad; each loadAdWithBid replaces it and destroyAd releases it.
     */
    public InterstitialAd interstitialAd;
    public InterstitialAdListener adListener;
    public Auction auction;
    /**
     * Holds the last FACEBOOK_BIDDER item examined, even one below the floor, and is handed to
     * auction.setWinner when the ad is shown.
     */
    public BidResultItem winningBid;
    public String bidToken;
    public BidRequestConfig bidRequestConfig;

    /**
     * Destroying before nulling keeps the old SDK ad from staying alive after a reload or
     * destroy(); the null check makes a second call do nothing.
     */
    public final void destroyAd() {
        if (interstitialAd != null){
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    /**
     * Builds the one listener that every load config uses; it must exist before loadAdWithBid
     * runs, which initialize ensures by calling this first.
     */
    public void initAdListener() {
        adListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                if (callback != null) {
                    callback.onAdDisplayed();
                }
            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                DoodleHelper.log(DoodleHelper.level, "InterstitialFacebookBiddingAds", "onInterstitialDismissed facebook" + index);
                // Returning to 0 lets canRunAuction accept the next auction.
                state = 0;
                if (callback != null) {
                    callback.onAdDismissed();
                    callback.onAdClosed();
                }
                notifyDismissed();
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {
                // 3 marks the failed load so canRunAuction allows a new auction.
                state = 3;
                DoodleHelper.log(DoodleHelper.level, "InterstitialFacebookBiddingAds", "result LoadFbAd" + index + " failed! error_code=" + adError.getErrorCode() + " " + adError.getErrorMessage());
                if (callback != null) {
                    callback.onAdFailed(com.doodlemobile.helper.AdNetwork.FacebookBidder, adError.getErrorCode(), index);
                }
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                DoodleHelper.log(DoodleHelper.level, "InterstitialFacebookBiddingAds", "onInterstitialLoaded facebook" + index);
                // The base-class notification runs before the app callback hears of the load.
                notifyLoaded();
                if (callback != null) {
                    callback.onAdLoaded(index);
                }
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // bidInfo.price holds getPrice()/100, and the extra division by 1000 means a
                // getPrice() of 250 is stored as 2.5 and reported as 0.0025.
                if (callback != null && bidInfo != null) {
                    callback.onAdImpression(com.doodlemobile.helper.AdNetwork.FacebookBidder, bidInfo.price / 1000.0f, bidInfo.currency, bidInfo.adMarkup, bidInfo.index);
                }
            }
        };
    }

    /**
     * Drops any earlier ad, then sets state 1 so canRunAuction rejects new auctions during the
     * load. It then loads the response's placement with its bid payload and the shared listener.
     */
    public void loadAdWithBid(BidResponse bidResponse) {
        DoodleHelper.log(DoodleHelper.level, "InterstitialFacebookBiddingAds", "initializeFBAdsWithBid");
        destroyAd();
        state = 1;
        interstitialAd = new InterstitialAd(stage.getContext(), bidResponse.getPlacementId());
        InterstitialAd.InterstitialLoadAdConfig config = interstitialAd.buildLoadAdConfig().withAdListener(adListener).withBid(bidResponse.getBidPayload()).build();
        interstitialAd.loadAd(config);
    }

    @Override
    public void onBidTokenReady(String adKey, String token) {
        bidToken = token;
        DoodleHelper.log(DoodleHelper.level, "InterstitialFacebookBiddingAds", "onBidTokenReady: " + token);
        if (bidToken != null && !bidToken.equals("")) {
            runAuction();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        destroyAd();
    }

    @Override
    public boolean canRunAuction() {
        // True only after init, dismissal or failure, so no auction restarts while a load is in
        // flight or a loaded ad is held.
        return state == 0 || state == 3;
    }

    @Override
    public boolean isLoading() {
        return state == 2;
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
        DoodleHelper.log(DoodleHelper.level, "InterstitialFacebookBiddingAds", "FBBidding: runAuction: " + state);
        auction = new Auction.AuctionBuilder()
                .setRequest(BidTokenUtil.createRequest(bidInfo, bidToken, AdFormat.INTERSTITIAL))
                .build();

        AuctionCallback callback = new AuctionCallback() {
            @Override
            public void onAuctionComplete(Waterfall waterfall) {
                try {
                    DoodleHelper.log(DoodleHelper.level, "InterstitialFacebookBiddingAds", " auctionDidCompleteWithWaterfall:" + auction + " waterfall:" + waterfall);
                    if (waterfall == null) {
                        state = 3;
                        return;
                    }

                    BidResponse result;
                    // The first FACEBOOK_BIDDER item with a response whose price tops the floor is
                    // loaded; a Facebook item below the floor is skipped and the loop goes on.
                    for (BidResultItem response : waterfall.items()) {
                        String biddingName = response.name();
                        DoodleHelper.log(DoodleHelper.level, "InterstitialFacebookBiddingAds", " bidding result item:" + biddingName);
                        result = response.response();
                        if (result != null && "FACEBOOK_BIDDER".equals(biddingName)) {
                            winningBid = response;
                            // Example: a getPrice() of 250 becomes 2.5 here.
                            float price = (float) result.getPrice() / 100;
                            DoodleHelper.log(DoodleHelper.level, "InterstitialFacebookBiddingAds", " bidding result facebook price:" + result.getPrice());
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
                    // No item qualified, so the ad is marked failed and a later auction may retry.
                    state = 3;
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
        };

        if (BidTokenUtil.token != null && !BidTokenUtil.token.equals("")) {
            auction.startWithToken(BidTokenUtil.token, bidRequestConfig, callback);
        } else {
            auction.start(bidRequestConfig, callback);
        }
    }

    @Override
    public boolean show2() {
        if (interstitialAd != null && state == 2 && interstitialAd.isAdLoaded()) {
            try {
                if (interstitialAd.isAdInvalidated()) {
                    DoodleHelper.log(DoodleHelper.level, "InterstitialFacebookBiddingAds", "show interstitial failed invalidated, facebook" + index);
                    // Setting 3 first lets the runAuction call right after pass canRunAuction and
                    // bid for a fresh ad.
                    state = 3;
                    runAuction();
                    return false;
                }
                // The held winning item is reported to the auction before the SDK show call.
                auction.setWinner(winningBid);
                interstitialAd.show();
                if (callback != null) {
                    callback.onAdShow(com.doodlemobile.helper.AdNetwork.FacebookBidder);
                    callback.onAdShowWithPrice(com.doodlemobile.helper.AdNetwork.FacebookBidder, bidInfo.price / 1000.0f, bidInfo.currency, bidInfo.adMarkup, bidInfo.index);
                }
            } catch (java.lang.IllegalStateException ex) {
                // An IllegalStateException from show() returns false and skips onAdShowCalled.
                DoodleHelper.log(DoodleHelper.level, "InterstitialFacebookBiddingAds", "facebook" + index + " show error on show()");
                return false;
            }
            // This is reached only when show() did not throw, so true is returned.
            if (callback != null) {
                callback.onAdShowCalled();
            }
            DoodleHelper.log(DoodleHelper.level, "InterstitialFacebookBiddingAds", "show interstitial success facebook" + index);
            return true;
        }
        return false;
    }

    @Override
    public void initialize(BidInfo bidInfo, int index, AdHost stage, AdCallback callback) {
        this.callback = callback;
        this.stage = stage;
        this.bidInfo = bidInfo;
        this.index = index;
        state = 0;
        DoodleHelper.log(DoodleHelper.level, "InterstitialFacebookBiddingAds", "create");
        initAdListener();
        bidRequestConfig = BidTokenUtil.createConfig(stage.getInterstitialConfigKey());
        new BidTokenTask(stage.getContext(), this).execute(false, true);
    }
}
