// Stand-in for the ad bidding kit, which can't be had here: the ad formats a bid is asked for.
package bid;

public enum AdFormat {
    INTERSTITIAL, REWARDED_VIDEO
}
