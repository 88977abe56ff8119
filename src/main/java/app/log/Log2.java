package app.log;

import android.util.Log;

/**
 * Debug log. Each message goes to the Android log under a tag; log(String) uses the tag "Log2".
 */
public class Log2 {
    private static final String TAG = "Log2";

    public static void log(String message) {
        log(TAG, message);
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    /**
     * Logs a button tap by the button's name.
     */
    public static void logClick(String name) {
        log("click", name);
    }
}
