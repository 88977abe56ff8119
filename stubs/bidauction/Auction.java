// Stand-in for the ad bidding kit, which can't be had here: an auction in which the one Facebook bidder bids a fixed test price for the requested placement whenever it has a bid token; it completes at once.
package bidauction;

import bid.BidRequest;
import bid.BidResponse;
import bidtoken.BidRequestConfig;
import bidwaterfall.BidResultItem;
import bidwaterfall.Waterfall;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Auction {
    /** The test bid, in cents per thousand impressions. */
    public static final double TEST_PRICE = 250;

    private final BidRequest request;
    public BidResultItem winner;

    Auction(BidRequest request) {
        this.request = request;
    }

    public void start(BidRequestConfig config, AuctionCallback callback) {
        startWithToken(request.token, config, callback);
    }

    public void startWithToken(String token, BidRequestConfig config, AuctionCallback callback) {
        List<BidResultItem> items = new ArrayList<>();
        if (token != null && !token.isEmpty()) {
            String bid = UUID.randomUUID().toString();
            items.add(new BidResultItem("FACEBOOK_BIDDER", new BidResponse(request.placementId, bid, TEST_PRICE, "USD", bid)));
        }
        callback.onAuctionComplete(new Waterfall(items));
    }

    public void setWinner(BidResultItem item) {
        winner = item;
    }

    public static class AuctionBuilder {
        private BidRequest request;

        public AuctionBuilder setRequest(BidRequest request) {
            this.request = request;
            return this;
        }

        public Auction build() {
            return new Auction(request);
        }
    }
}
