// Stand-in for Facebook Audience Network, which can't be had here: what its two full-screen ads share. An ad loads
// from a bid payload (no payload, no fill) and, when shown, plays at once; its listener hears of it on the main thread.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

abstract class BidAd<L extends AdListener> implements Ad {
    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private L listener;
    private boolean loaded;
    private boolean destroyed;

    BidAd(String placementId) {
        this.placementId = placementId;
    }

    /** Tells the listener of the show, from display to close. */
    abstract void play(L listener);

    void load(L listener, String bid) {
        this.listener = listener;
        handler.post(() -> {
            if (destroyed || listener == null) return;
            if (bid == null || bid.isEmpty()) {
                listener.onError(this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill for " + placementId));
                return;
            }
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return destroyed;
    }

    public boolean show() {
        if (!loaded || destroyed) return false;
        loaded = false;
        handler.post(() -> {
            if (listener != null) play(listener);
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
