// Stand-in for the AppsFlyer SDK, which can't be had here: it keeps the events logged to it and gives this install an id; it sends nothing.
package com.appsflyer;

import android.content.Context;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static AppsFlyerLib instance;

    /** The events logged, in order: name and values. */
    public final List<Map.Entry<String, Map<String, Object>>> events = new ArrayList<>();
    private final String uid = System.currentTimeMillis() + "-" + Long.toUnsignedString(UUID.randomUUID().getLeastSignificantBits());

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) instance = new AppsFlyerLib();
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        return this;
    }

    public void start(Context context) {
    }

    public String getAppsFlyerUID(Context context) {
        return uid;
    }

    public synchronized void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(new AbstractMap.SimpleEntry<>(eventName, eventValues));
    }
}
