// Stand-in for Facebook Audience Network, which can't be had here: a rewarded video that loads from a bid payload and, when shown, counts its impression, plays to the end and is closed at once; its listener hears of it on the main thread.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends BidAd<RewardedVideoAdListener> {
    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public RewardedVideoLoadAdConfig buildLoadAdConfig() {
        return new RewardedVideoLoadAdConfig();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        load(config.listener, config.bid);
    }

    @Override
    void play(RewardedVideoAdListener listener) {
        listener.onLoggingImpression(this);
        listener.onRewardedVideoCompleted();
        listener.onRewardedVideoClosed();
    }

    /** The load settings, built in place. */
    public class RewardedVideoLoadAdConfig {
        RewardedVideoAdListener listener;
        String bid;

        public RewardedVideoLoadAdConfig withAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        public RewardedVideoLoadAdConfig withBid(String bid) {
            this.bid = bid;
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return this;
        }
    }
}
