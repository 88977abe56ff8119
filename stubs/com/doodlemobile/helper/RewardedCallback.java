// Stand-in for the maker's ad helper, which can't be had here: what a rewarded video slot tells the helper.
package com.doodlemobile.helper;

public interface RewardedCallback {
    void onVideoShow(AdNetwork network);

    void onVideoShowWithPrice(AdNetwork network, float revenue, String currency, String adMarkup, int index);

    void onVideoImpression(AdNetwork network, float revenue, String currency, String adMarkup, int index);

    void onVideoCompleted();

    void onVideoClosed();
}
