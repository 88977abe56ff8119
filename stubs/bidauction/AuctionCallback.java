// Stand-in for the ad bidding kit, which can't be had here: told when an auction is over.
package bidauction;

import bidwaterfall.Waterfall;

public interface AuctionCallback {
    void onAuctionComplete(Waterfall waterfall);
}
