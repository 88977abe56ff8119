// Stand-in for an ad network SDK's start-up call, which can't be had here: it starts the SDK for the application before any ad is requested.
package app.boot;

import android.app.Application;

public final class AdsBootstrap {

    /**
     * No ad network is linked in this build (the ad helper's stand-in serves no ads), so there is
     * nothing to start.
     */
    public static void start(Application application) {
    }
}
