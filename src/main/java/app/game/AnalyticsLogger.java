/*
 * Logs each event map through the parent logger and also sends it to DoodleBI, but only on API
 * level 21 or higher.
 */
package app.game;

import android.os.Build;

import app.asset.BqLogger;

import com.doodlemobile.doodle_bi.DoodleBI;

import java.util.HashMap;

public class AnalyticsLogger extends BqLogger {


    @Override
    public void logBqMap(String name, HashMap hashMap) {
        super.logBqMap(name, hashMap);
        if(Build.VERSION.SDK_INT > 20) {
            DoodleBI.getInstance().logEvent(name, hashMap);
        }
    }
}
