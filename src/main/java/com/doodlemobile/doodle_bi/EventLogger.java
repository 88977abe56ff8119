/*
 * Sends batches of BI events to a server, one JSON report per batch, each stamped with device,
 * install and attribution details gathered once at init. logEvent builds the report on the
 * caller's thread, and enqueueEvent hands it to a single background thread. There sendEvent posts
 * it and logs the outcome; failed reports are not retried. ConversionDataStore must be initialised
 * before init, and AdBiTracker and DoodleBI before logEvent.
 */
package com.doodlemobile.doodle_bi;

import android.content.Context;
import android.util.Log;

import com.doodlemobile.helper.DoodleHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import device.CountryHelper;
import device.DeviceInfo;
import analytics.BiReport;

public class EventLogger {
    public static EventLogger instance;
    public String abVersion;
    public String afId;
    public String mediaSource;
    public String campaign;
    public String country;
    public OkHttpClient httpClient;
    /**
     * Whole-hour UTC offset taken at init and truncated: +5:30 (19,800,000 ms) gives 5.
     */
    public int timezone;
    public String packageName;
    public String appVersion;
    public String deviceName;
    public String deviceType;
    public String hardwareVersion;
    public String manufacturer;
    public String osVersion;
    public String installDate;
    /**
     * One worker thread, so reports are posted one at a time in the order they were queued.
     */
    public final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Holds the event URL passed to init; sendEvent uses it as the POST target.
     */
    public String appToken;
    public boolean isEmulator;
    public int rootStatus;
    public int sdkLevel;
    public int screenDpi;
    public int ramSize;
    public int jvmHeapSize;
    public boolean isArm64;

    public static EventLogger getInstance() {
        return instance;
    }

    /**
     * Runs only once; later calls keep the first values. ConversionDataStore.get() must return an
     * instance here, or the call fails with a NullPointerException. Media source and campaign are
     * read only here, so they stay null for this logger if that data is not ready yet.
     */
    public static void init(Context context, String afId, String eventUrl, String version) {
        if (instance == null) {
            instance = new EventLogger();
            instance.appToken = eventUrl;
            instance.httpClient = new OkHttpClient();
            instance.packageName = context.getPackageName();
            instance.afId = afId;
            instance.timezone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000;
            DeviceInfo.init(context);
            instance.appVersion = DeviceInfo.appVersion;
            instance.deviceName = DeviceInfo.deviceName;
            instance.deviceType = DeviceInfo.deviceType;
            instance.hardwareVersion = DeviceInfo.hardwareVersion;
            instance.manufacturer = DeviceInfo.manufacturer;
            instance.osVersion = DeviceInfo.osVersion;
            instance.installDate = DeviceInfo.installDate;
            instance.abVersion = version;
            instance.rootStatus = DeviceInfo.rootStatus;
            instance.sdkLevel = DeviceInfo.sdkLevel;
            instance.isEmulator = DeviceInfo.isEmulator;
            instance.screenDpi = DeviceInfo.screenDpi;
            instance.ramSize = DeviceInfo.ramSize;
            instance.jvmHeapSize = DeviceInfo.jvmHeapSize;
            instance.isArm64 = DeviceInfo.isArm64;
            if (ConversionDataStore.get().isDataReady) {
                instance.mediaSource = ConversionDataStore.get().mediaSource;
                instance.campaign = ConversionDataStore.get().campaign;
            }
            instance.country = CountryHelper.loadCountry(context, new BiConfigListener());
            instance.logAttributes();
        }
    }

    /**
     * Blocks on HTTP on the executor thread. A non-200 status or a missing body is turned into an
     * exception, so both failure paths share one log line, and the report is then dropped.
     */
    public final void sendEvent(BiReport record) {
        try {
            String recordDataJson = new Gson().toJson(record, new TypeToken<BiReport>() {}.getType());
            DoodleHelper.log(DoodleHelper.logger, "EventLogger", "event record " + recordDataJson);
            Request httpRequest = new Request.Builder().url(this.appToken).post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), recordDataJson)).build();
            Response response = this.httpClient.newCall(httpRequest).execute();
            if (response.code() != 200 || response.body() == null) {
                DoodleHelper.log(DoodleHelper.logger, "EventLogger", "\u8bb0\u5f55Event \u5931\u8d25" + response.toString());
                response.close();
                throw new Exception();
            }
            DoodleHelper.log(DoodleHelper.logger, "EventLogger", "\u8bb0\u5f55Event \u6210\u529f" + response.toString());
            response.close();
        } catch (Exception ex) {
            DoodleHelper.log(DoodleHelper.logger, "EventLogger", "\u8bb0\u5f55Event \u5931\u8d25ex" + ex.toString());
        }
    }

    /**
     * Copies the stored attributes into a new report. userId is read from AdBiTracker at this
     * moment, so it is null if the advertising ID lookup has not finished or has failed.
     */
    public void logEvent(List events) {
        BiReport record = new BiReport(this.packageName, events);
        record.afId = this.afId;
        record.adId = AdBiTracker.peekInstance().userId;
        record.sessionId = DoodleBI.getInstance().getCurrSessionID();
        record.clientVersion = this.appVersion;
        record.abVersion = this.abVersion;
        record.userCountry = this.country;
        record.sdkVersion = DoodleBI.BI_VERSION;
        record.timeZoneOffset = this.timezone;
        record.deviceName = this.deviceName;
        record.deviceType = this.deviceType;
        record.hardwareVersion = this.hardwareVersion;
        record.manufacturer = this.manufacturer;
        record.operatingSystemVersion = this.osVersion;
        record.installDate = this.installDate;
        record.acquisitionSource = this.mediaSource;
        record.acquisitionCampaign = this.campaign;
        record.ramSize = this.ramSize;
        record.jvmHeapSize = this.jvmHeapSize;
        record.osApiVersion = this.sdkLevel;
        record.isArm64 = this.isArm64;
        enqueueEvent(record);
    }

    /**
     * When UserExistenceChecker says not to report, the report is dropped without sending.
     */
    public final void enqueueEvent(BiReport report) {
        if (!UserExistenceChecker.getInstance().shouldReport()) {
            return;
        }
        this.executor.execute(() -> sendEvent(report));
    }

    /**
     * Debug dump of the init-time attributes to logcat under the BI_ATTR tag.
     */
    public final void logAttributes() {
        Log.d("BI_ATTR", "---------------------------------------");
        Log.d("BI_ATTR", String.format("appid: %s", this.packageName));
        Log.d("BI_ATTR", String.format("afID: %s", this.afId));
        Log.d("BI_ATTR", String.format("timezone: %d", this.timezone));
        Log.d("BI_ATTR", String.format("appVersion: %s", this.appVersion));
        Log.d("BI_ATTR", String.format("abVersion: %s", this.abVersion));
        Log.d("BI_ATTR", String.format("deviceName: %s", this.deviceName));
        Log.d("BI_ATTR", String.format("deviceType: %s", this.deviceType));
        Log.d("BI_ATTR", String.format("hardwareVersion: %s", this.hardwareVersion));
        Log.d("BI_ATTR", String.format("manufacturer: %s", this.manufacturer));
        Log.d("BI_ATTR", String.format("osVersion: %s", this.osVersion));
        Log.d("BI_ATTR", String.format("installDate: %s", this.installDate));
        Log.d("BI_ATTR", String.format("mediaSource: %s", this.mediaSource));
        Log.d("BI_ATTR", String.format("campaign: %s", this.campaign));
        Log.d("BI_ATTR", String.format("country: %s", this.country));
    }

    public void setAbVersion(String version) {
        this.abVersion = version;
    }
}
