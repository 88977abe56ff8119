/*
 * Groups four static notify hooks for loaded, failed, clicked and closed APS ad events; each body
 * is empty, so calling them has no effect.
 */
package app.ads;

import com.amazon.aps.ads.ApsAd;
import com.amazon.aps.ads.listeners.ApsAdListener;

public abstract class AdListenerHelper {
    public static void notifyLoaded(final ApsAdListener apsAdlistener, final ApsAd ad) {
    }

    public static void notifyFailed(final ApsAdListener apsAdlistener, final ApsAd ad) {
    }

    public static void notifyClicked(final ApsAdListener apsAdlistener, final ApsAd ad) {
    }

    public static void notifyClosed(final ApsAdListener apsAdlistener, final ApsAd ad) {
    }
}
