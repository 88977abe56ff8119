// Stand-in for the ad bidding kit, which can't be had here: the shared bid token and the auction request builders.
package bidtoken;

import bid.AdFormat;
import bid.BidRequest;

import com.doodlemobile.helper.BidInfo;

public class BidTokenUtil {
    /** The kept token (set by BidTokenTask). */
    public static String token;

    public static BidRequest createRequest(BidInfo bidInfo, String token, AdFormat format) {
        return new BidRequest(bidInfo.appId, bidInfo.placementId, token, format);
    }

    public static BidRequestConfig createConfig(String key) {
        return new BidRequestConfig(key);
    }
}
