// Stand-in for the ad bidding kit, which can't be had here: told when a bid token is ready.
package bidtoken;

public interface BidTokenListener {
    void onBidTokenReady(String adKey, String token);
}
