// Stand-in for the multidex support library, which can't be had here: it installs an app's secondary dex files on VMs that cannot load them by themselves.
package app.init;

import android.content.Context;

public final class ContextInstaller {

    /**
     * Called from attachBaseContext. This build puts every class on one class path, so there are no
     * secondary dex files to install.
     */
    public static void install(Context context) {
    }
}
