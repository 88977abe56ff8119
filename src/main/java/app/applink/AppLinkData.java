/*
 * Reads the app-link data bundle that an incoming Intent carries under a fixed extra key.
 */
package app.applink;

import android.content.Intent;
import android.os.Bundle;

public abstract class AppLinkData {
    private static final String ALAPPLINKDATAKEY = "al_applink_data";
    public static Bundle getAppLinkData(Intent intent) {
        return intent.getBundleExtra(ALAPPLINKDATAKEY);
    }
}
