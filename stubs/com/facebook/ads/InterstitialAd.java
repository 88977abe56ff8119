// Stand-in for Facebook Audience Network, which can't be had here: an interstitial that loads from a bid payload and, when shown, is displayed, counts its impression and is closed at once; its listener hears of it on the main thread.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends BidAd<InterstitialAdListener> {
    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public InterstitialLoadAdConfig buildLoadAdConfig() {
        return new InterstitialLoadAdConfig();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        load(config.listener, config.bid);
    }

    @Override
    void play(InterstitialAdListener listener) {
        listener.onInterstitialDisplayed(this);
        listener.onLoggingImpression(this);
        listener.onInterstitialDismissed(this);
    }

    /** The load settings, built in place. */
    public class InterstitialLoadAdConfig {
        InterstitialAdListener listener;
        String bid;

        public InterstitialLoadAdConfig withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig withBid(String bid) {
            this.bid = bid;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return this;
        }
    }
}
