// Stand-in for the ad bidding kit, which can't be had here: one bidder's answer (placement, bid payload, price in cents, currency, markup).
package bid;

public class BidResponse {
    private final String placementId;
    private final String bidPayload;
    private final double price;
    private final String currency;
    private final String adMarkup;

    public BidResponse(String placementId, String bidPayload, double price, String currency, String adMarkup) {
        this.placementId = placementId;
        this.bidPayload = bidPayload;
        this.price = price;
        this.currency = currency;
        this.adMarkup = adMarkup;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getBidPayload() {
        return bidPayload;
    }

    public double getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getAdMarkup() {
        return adMarkup;
    }
}
