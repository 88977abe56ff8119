/*
 * Keeps the install attribution (media source and campaign) from a conversion-data map and saves
 * it in BI_CONVERSION_SP. Data may arrive before init, because setConversionData always stores the
 * map statically. The constructor loads the saved values first and then applies that stored map.
 * EventLogger.init reads the result.
 */
package com.doodlemobile.doodle_bi;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class ConversionDataStore {
    public static ConversionDataStore instance;
    public static Map conversionMap;
    public boolean isDataReady;
    public String mediaSource;
    public String campaign;
    public final SharedPreferences prefs;

    public static ConversionDataStore get() {
        return instance;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new ConversionDataStore(context);
        }
    }

    public static void setConversionData(Map data) {
        conversionMap = data;
        if (instance != null) {
            instance.applyConversionData(data);
        }
    }

    public ConversionDataStore(Context context) {
        this.prefs = context.getSharedPreferences("BI_CONVERSION_SP", 0);
        this.isDataReady = this.prefs.getBoolean("DATA_READY_KEY", false);
        this.mediaSource = this.prefs.getString("MS_KEY", null);
        this.campaign = this.prefs.getString("CMP_KEY", null);
        applyConversionData(conversionMap);
    }

    /**
     * Returns the value's toString, or null when the key is absent or maps to null.
     */
    public final String getMapValue(Map inst, String key) {
        Object value = inst.get(key);
        if (value != null) {
            return value.toString();
        }
        return null;
    }

    /**
     * Ignores a null map or one without af_status. An organic status, in any letter case, sets
     * both fields to organic; any other status copies media_source and campaign, which may be
     * null. In both cases the data is marked ready and saved.
     */
    public void applyConversionData(Map data) {
        if (data != null) {
            String status = getMapValue(data, "af_status");
            if (status != null) {
                if (status.equalsIgnoreCase("organic")) {
                    this.mediaSource = "organic";
                    this.campaign = "organic";
                } else {
                    this.mediaSource = getMapValue(data, "media_source");
                    this.campaign = getMapValue(data, "campaign");
                }
                this.isDataReady = true;
                this.prefs.edit().putString("MS_KEY", this.mediaSource).putString("CMP_KEY", this.campaign).putBoolean("DATA_READY_KEY", true).apply();
            }
        }
    }
}
