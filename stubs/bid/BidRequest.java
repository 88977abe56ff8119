// Stand-in for the ad bidding kit, which can't be had here: what one auction asks the bidder for.
package bid;

public class BidRequest {
    public final String appId;
    public final String placementId;
    public final String token;
    public final AdFormat format;

    public BidRequest(String appId, String placementId, String token, AdFormat format) {
        this.appId = appId;
        this.placementId = placementId;
        this.token = token;
        this.format = format;
    }
}
