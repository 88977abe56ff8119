// Stand-in for the ad bidding kit, which can't be had here: one bidder's place in an auction's result.
package bidwaterfall;

import bid.BidResponse;

public class BidResultItem {
    private final String name;
    private final BidResponse response;

    public BidResultItem(String name, BidResponse response) {
        this.name = name;
        this.response = response;
    }

    public String name() {
        return name;
    }

    public BidResponse response() {
        return response;
    }
}
