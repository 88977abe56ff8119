// Stand-in for the ad bidding kit, which can't be had here: the host's key an auction is run under.
package bidtoken;

public class BidRequestConfig {
    public final String key;

    public BidRequestConfig(String key) {
        this.key = key;
    }
}
