// Stand-in for the Facebook SDK's app events, which can't be had here: it keeps the app activations logged to it.
package com.facebook.appevents;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    /** The activities that logged an activation, in order. */
    public static final List<String> activations = new ArrayList<>();

    public static void activateApp(Activity activity) {
        activations.add(activity.getClass().getName());
    }
}
