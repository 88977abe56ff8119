// Stand-in for the ad bidding kit, which can't be had here: an auction's result, bidders in order.
package bidwaterfall;

import java.util.List;

public class Waterfall {
    private final List<BidResultItem> items;

    public Waterfall(List<BidResultItem> items) {
        this.items = items;
    }

    public List<BidResultItem> items() {
        return items;
    }
}
