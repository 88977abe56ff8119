// Stand-in for the ad bidding kit, which can't be had here: makes a bid token for this install (a new one, or the kept one unless asked to refresh) and hands it to the listener at once.
package bidtoken;

import android.content.Context;

import java.util.UUID;

public class BidTokenTask {
    private final Context context;
    private final BidTokenListener listener;

    public BidTokenTask(Context context, BidTokenListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void execute(boolean refresh, boolean keep) {
        String token = BidTokenUtil.token;
        if (refresh || token == null || token.isEmpty()) {
            token = UUID.randomUUID().toString();
        }
        if (keep) {
            BidTokenUtil.token = token;
        }
        listener.onBidTokenReady(context.getPackageName(), token);
    }
}
