/*
 * Singleton facade for analytics reporting, created once through onCreate and reached afterwards
 * through getInstance. onCreate stores the attribution id, reconciles the A/B version with the
 * copy kept in shared preferences, and then initialises the database, conversion store, user
 * checker, ad tracker, session manager and event logger in that order, passing each the same
 * checked version. Events from logEvent and logOnlyOnceEvent are gathered in pendingEvents on a
 * single-thread executor and flushed to EventLogger in one batch 5000 ms after the latest one. The
 * Log* helpers build event names from their integer arguments and send them straight to AppsFlyer
 * and Firebase Analytics.
 */
package com.doodlemobile.doodle_bi;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.appsflyer.AppsFlyerLib;
import com.doodlemobile.doodle_bi.db.BiDatabase;
import com.doodlemobile.doodle_bi.session.Session;
import com.doodlemobile.helper.DoodleHelper;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import analytics.BiReport;
import app.install.AfIdStore;
import model.TrackInfo;

public class DoodleBI {

    /**
     * Handed by the onCreate overloads to SessionManager.init; null is passed when an overload has
     * no listener.
     */
    public interface SessionListener {
        public void onSessionChanged(Session session);
    }

    private static final String TAG = "DoodleBI";

    /**
     * Declared here but not read by any code in this class.
     */
    protected static String BI_VERSION = "DDW-1.0";

    protected final static int BI_AD_VERSION = 8;

    public static final int NONE;

    static {
        NONE = 0;
    }

    private static final int INTERSTITIAL_AD_TYPE = 0;

    private static DoodleBI instance;

    /**
     * Single worker thread, so every access to pendingEvents, whether from logEvent,
     * logOnlyOnceEvent or commitPendingEvents, happens on it in submission order.
     */
    public final Executor executor = Executors.newSingleThreadExecutor();

    private String currSessionID;

    /**
     * Bound to the looper of the thread that first calls onCreate; used only to delay batch
     * commits.
     */
    private Handler mHandler;

    /**
     * Events waiting for the next commit; replaced with a new list after each flush, so
     * EventLogger keeps the batch it was given.
     */
    private List<BiReport.BiEvent> pendingEvents = new ArrayList<>();

    /**
     * These defaults are used only by the onCreate overloads that take no URLs.
     * The system properties bi.adRecordUrl and bi.eventRecordUrl, when set, take their place.
     */
    private static final String BI_DEFAULT_AD_RECORD_URL = System.getProperty("bi.adRecordUrl", "https://ad-record.example/bi");

    private static final String BI_DEFAULT_EVENT_RECORD_URL = System.getProperty("bi.eventRecordUrl", "https://event-record.example");
    /**
     * Set at the end of the first onCreate; the Log* methods that call logEvent on it need
     * onCreate to have run.
     */
    private FirebaseAnalytics firebaseAnalytics = null;
    private String appVersion;
    private Context context = null;
    private String afID;

    /**
     * Sends one event name to both AppsFlyer and Firebase; adType 2 and adType 0 pick their own
     * prefixes and any other value keeps the video prefix. For example adType 1, day 24, dayIndex
     * 3 gives "watch_video_in_in24_hours_count_3".
     */
    public void LogAdditionalAfAd(int dayIndex, int adType, int day) {
        String PRE_NAME = "watch_video_in";
        if (adType == 2) {
            PRE_NAME = "waych_ad_in";
        } else if (adType == INTERSTITIAL_AD_TYPE) {
            PRE_NAME = "watch_interstitial_in";
        }
        String eventName = String.format(Locale.US, "%s_in%d_hours_count_%d", PRE_NAME, day, dayIndex);
        AppsFlyerLib.getInstance().logEvent(context, eventName, new HashMap<>());
        Bundle bundle = new Bundle();
        firebaseAnalytics.logEvent(eventName, bundle);
        DoodleHelper.log(DoodleHelper.logLevel, TAG, "log af event " + eventName);
    }

    /**
     * Same dual logging with a shorter name pattern: adType 0, day 7, dayIndex 2 gives
     * "dd_inter_7d_2".
     */
    public void _LogAdditionalAfAd2(int dayIndex, int adType, int day) {
        String PRE_NAME = "dd_video";
        if (adType == 2) {
            PRE_NAME = "dd_ad";
        } else if (adType == INTERSTITIAL_AD_TYPE) {
            PRE_NAME = "dd_inter";
        }
        String eventName = String.format(Locale.US, "%s_%dd_%d", PRE_NAME, day, dayIndex);
        AppsFlyerLib.getInstance().logEvent(context, eventName, new HashMap<>());
        Bundle bundle = new Bundle();
        firebaseAnalytics.logEvent(eventName, bundle);
        DoodleHelper.log(DoodleHelper.logLevel, TAG, "log af event " + eventName);
    }

    /**
     * The caller supplies the prefix: pre_name "lvl", day 48, CustomEvent 5 gives
     * "lvl_in48_hours_count_5".
     */
    public void _LogAdditionalCustomEvent(int CustomEvent, String pre_name, int day) {

        String eventName = String.format(Locale.US, "%s_in%d_hours_count_%d", pre_name, day, CustomEvent);
        AppsFlyerLib.getInstance().logEvent(context, eventName, new HashMap<>());
        Bundle bundle = new Bundle();
        firebaseAnalytics.logEvent(eventName, bundle);
        DoodleHelper.log(DoodleHelper.logLevel, TAG, "log af event " + eventName);
    }

    /**
     * Argument order in the name is day first, then value: data 5, day_index 3 gives
     * "dd_3d_ltv_5".
     */
    public void _LogLtv(int data, int day_index) {
        String eventName = String.format(Locale.US, "dd_%dd_ltv_%d", day_index, data);
        AppsFlyerLib.getInstance().logEvent(context, eventName, new HashMap<>());
        Bundle bundle = new Bundle();
        firebaseAnalytics.logEvent(eventName, bundle);
        DoodleHelper.log(DoodleHelper.logLevel, TAG, "log af event " + eventName);
    }

    public static abstract class AdditionalAdEventBehavior {
        /** Called with the name given to logAdditionalCustomEvent. */
        public void onEvent(String placement) {
        }

        /** Called on each ad revenue, with the showLoaded flag that its record carries. */
        public void onAdShow(boolean showLoaded) {
        }
    }

    public static abstract class CustomEventBehavior extends AdditionalAdEventBehavior {

    }

    @Deprecated
    public void LogAf7DaysAd(int dayIndex) {
        AppsFlyerLib.getInstance().logEvent(context, String.format(Locale.US, "watch_video_in7_count_%d", dayIndex), new HashMap<>());
        DoodleHelper.log(DoodleHelper.logLevel, TAG, "log af event " + String.format(Locale.US, "watch_video_in7_count_%d", dayIndex));
    }

    /**
     * Reads the context through the static instance; any exception raised while building or
     * sending the event is caught and only logged.
     */
    public void LogFbvoAppsflyerAdRevenueEvent(float revnue) {
        try {
            Map<String, Object> data = new HashMap<>();
            data.put("af_revenue", revnue);
            data.put("af_content_type", "sku");
            data.put("af_content_id", "fbvo");
            data.put("af_currency", "USD");
            AppsFlyerLib.getInstance().logEvent(instance.context, "af_purchase", data);
        } catch (Exception e) {
            DoodleHelper.log(DoodleHelper.logLevel, TAG, "log fbvo error " + e.getMessage());
        }
    }

    public void LogAfAdViewRevenueEvent(float revnue) {
        try {
            Map<String, Object> data = new HashMap<>();
            data.put("af_revenue", revnue);
            data.put("af_currency", "USD");
            AppsFlyerLib.getInstance().logEvent(instance.context, "af_ad_view", data);
        } catch (Exception e) {
            DoodleHelper.log(DoodleHelper.logLevel, TAG, "log fbvo error " + e.getMessage());
        }
    }

    /**
     * The value goes into the Firebase VALUE parameter exactly as passed, with no scaling.
     */
    public void LogAroFirebaseAdRevenueEvent(float valueMicros) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, valueMicros);
        firebaseAnalytics.logEvent("ad_impression", bundle);
    }

    public void LogTaichiTroasFirebaseAdRevenueEvent(float valueMicros) {
        Bundle bundle = new Bundle();
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, valueMicros);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        firebaseAnalytics.logEvent("Total_Ads_Revenue_001_v3", bundle);
    }

    /**
     * Both registration methods forward to the same tracker list, so a CustomEventBehavior
     * receives the same callbacks as any other behavior.
     */
    public void addAdditionalAdEventLoggingBehavior(AdditionalAdEventBehavior behavior) {
        AdBiTracker.peekInstance().addAdditionalBehavior(behavior);
    }

    public void addAdditionalCustomEventLoggingBehavior(CustomEventBehavior behavior) {
        AdBiTracker.peekInstance().addAdditionalBehavior(behavior);
    }


    public static DoodleBI getInstance() {
        return instance;
    }

    public String getCurrSessionID() {
        return currSessionID;
    }


    /**
     * Reads the lifetime value held by the ad tracker, so it depends on AdBiTracker having been
     * initialised by onCreate.
     */
    public float getUserLtv() {
        return AdBiTracker.peekInstance().getDdLtv();
    }

    /**
     * Shortest entry point: an empty brand becomes the A/B version and no session listener is
     * given, ending in the six-argument onCreate with the default URLs.
     */
    public static void onCreate(@NonNull Application context,
                                @NonNull String afID) {
        String brand = "";
        onCreate(context, afID, brand, null);
    }

    /**
     * The brand argument is passed on in the A/B version slot.
     */
    public static void onCreate(@NonNull Application context,
                                @NonNull String afID,
                                @NonNull String brand
    ) {
        onCreate(context, afID, brand, null);
    }

    private static Object configBiListener() {
        DoodleHelper.log(DoodleHelper.logLevel, TAG, "configBiListener");
        return AdBiTracker.peekInstance();
    }

    /**
     * The window is day whole days from the recorded first open: day 1 gives 86,400,000 ms, so the
     * result is true only within a day of first open; day 0 gives false for any first open at or
     * before now.
     */
    public boolean isInDay(int day) {
        long first_open_ts = UserExistenceChecker.getInstance().getFirstOpenTime();

        long current_ts = System.currentTimeMillis();
        long time_diff = current_ts - first_open_ts;
        long days = 24 * 3600 * 1000L * (long) day;
        return (time_diff < days);
    }

    public void logAdditionalCustomEvent(String eventName) {
        AdBiTracker.peekInstance().notifyAdditionalBehaviors(eventName);
    }


    /**
     * Reconciles the incoming version with the one stored under ab_test_v and returns the version
     * to use. An empty input stores and returns NOAB; with nothing stored, the input is stored and
     * returned; a match returns it; a mismatch stores NOAB. Example: first run with "B" gives "B",
     * a later run with "C" gives "NOAB", and further runs with "C" keep giving "NOAB" because the
     * stored NOAB no longer matches.
     */
    private static String checkVersion(Context context, String abVersion) {
        String res;
        String key = "ab_test_v";
        SharedPreferences sharedPreferences = context.getSharedPreferences("bi_sp", Context.MODE_PRIVATE);
        String empty = "NOAB";
        if (abVersion.equals("")) {
            sharedPreferences.edit().putString(key, empty).apply();
            res = empty;
        } else {
            String localVersion = sharedPreferences.getString(key, "");
            if (localVersion.equals("")) {
                sharedPreferences.edit().putString(key, abVersion).apply();
                res = abVersion;
            } else {
                if (!localVersion.equals(abVersion)) {
                    sharedPreferences.edit().putString(key, empty).apply();
                    res = empty;
                } else {
                    res = localVersion;
                }
            }
        }
        return res;
    }

    public static void onCreate(@NonNull Application context,
                                @NonNull String afID,
                                @NonNull String abVersion,
                                @NonNull SessionListener sessionListener) {
        onCreate(context, afID,
                BI_DEFAULT_AD_RECORD_URL,
                BI_DEFAULT_EVENT_RECORD_URL,
                abVersion,
                sessionListener
        );
    }

    /**
     * Only updates the last active time when reporting is allowed and the session manager exists.
     */
    public void notifySessionActive() {
        if (!UserExistenceChecker.getInstance().shouldReport()) {
            return;
        }
        if (SessionManager.getInstance() != null) {
            SessionManager.getInstance().setLastActiveTime(System.currentTimeMillis());
        }
    }

    public void setAdPlacement(int index) {
        AdBiTracker.peekInstance().setDayIndex(index);
    }

    /**
     * Runs from the handler after the 5000 ms delay and moves the work back onto the executor, so
     * the list is read and replaced on the same thread that appends to it.
     */
    private void commitPendingEvents() {
        if (!UserExistenceChecker.getInstance().shouldReport()) {
            return;
        }
        this.executor.execute(() -> {
            EventLogger.getInstance().logEvent(this.pendingEvents);
            this.pendingEvents = new ArrayList<>();
        });
    }

    /**
     * Skipped entirely when reporting is off, including the session refresh below.
     */
    public void logEvent(String eventName, Map<String, Object> params) {
        if (!UserExistenceChecker.getInstance().shouldReport()) {
            return;
        }
        this.executor.execute(() -> {
            Handler handler = this.mHandler;
            // postDelayed runnables are queued as what-0 messages, so this drops any pending
            // commit and each new event restarts the 5000 ms delay; a steady stream of events
            // keeps postponing the flush.
            handler.removeMessages(0);

            pendingEvents.add(new BiReport.BiEvent(eventName, params));
            mHandler.postDelayed(this::commitPendingEvents, 5000);
        });
        // These run on the calling thread right away, before the queued event is necessarily
        // added.
        refreshSessionWhenLoggingEvent();
        notifySessionActive();
    }

    /**
     * Deduplicates through the database under the key eventName + "_" + onceKey, for example
     * "level_up_5" for "level_up" and "5"; the stored key includes onceKey, but the queued event
     * keeps the plain eventName.
     */
    public void logOnlyOnceEvent(String eventName, String onceKey, Map<String, Object> params) {
        if (!UserExistenceChecker.getInstance().shouldReport()) {
            return;
        }
        this.executor.execute(() -> {
            String actualName = eventName + "_" + onceKey;
            long count = BiDatabase.getInstance().getEventDao().countByName(actualName);
            // The record is inserted before the event is queued, so a repeated call with the same
            // key sees a count above zero and only logs that it exists.
            if (count == 0) {
                Handler handler = this.mHandler;
                handler.removeMessages(0);
                TrackInfo eventTrackInfo = new TrackInfo(actualName);
                BiDatabase.getInstance().getEventDao().insert(eventTrackInfo);
                pendingEvents.add(new BiReport.BiEvent(eventName, params));
                DoodleHelper.log(DoodleHelper.logLevel, TAG, "Event Not Exist " + actualName);
                mHandler.postDelayed(this::commitPendingEvents, 5000);
            } else {
                DoodleHelper.log(DoodleHelper.logLevel, TAG, "Event Exist " + actualName);
            }
        });

        refreshSessionWhenLoggingEvent();
        notifySessionActive();
    }

    private void refreshSessionWhenLoggingEvent() {
        if (!UserExistenceChecker.getInstance().shouldReport()) {
            return;
        }
        if (SessionManager.getInstance() != null) {
            SessionManager.getInstance().renewSession(false);
        }
    }


    /**
     * Only the first call has any effect; later calls, with any arguments, are ignored because
     * instance is already set.
     */
    public static void onCreate(@NonNull Application context,
                                @NonNull String afID,
                                @NonNull String adRecordUrl,
                                @NonNull String eventRecordUrl,
                                @NonNull String abVersion,
                                SessionListener sessionListener) {
        if (instance == null) {
            instance = new DoodleBI();
            // Created before anything else so later event logging can post delayed commits.
            instance.mHandler = new Handler(Looper.myLooper());
            String abVersion_checked = checkVersion(context, abVersion);
            AfIdStore.saveAfId(afID, context);

            BiDatabase.init(context);

            ConversionDataStore.init(context);

            UserExistenceChecker.init(context, afID, adRecordUrl);
            // Every component receives the version returned by checkVersion, not the raw argument.
            AdBiTracker.init(context, afID, adRecordUrl, abVersion_checked);

            SessionManager.init(context, afID, adRecordUrl, abVersion_checked, sessionListener);

            EventLogger.init(context, afID, eventRecordUrl, abVersion_checked);

            instance.firebaseAnalytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
            // The application context is kept so that logging calls do not hold the Application
            // object passed in.
            instance.context = context.getApplicationContext();
        }
    }

    public static void setAppVersion(String version) {
        // The same value goes to all three setters. This requires onCreate first.
        // The value is checked against the stored one, as onCreate checks its version.
        version = checkVersion(instance.context, version);
        AdBiTracker.peekInstance().setAppKey(version);
        SessionManager.getInstance().updateAbVersion(version);
        EventLogger.getInstance().setAbVersion(version);
    }

    /**
     * Values are forwarded unchanged, without the stored-version check applied by setAppVersion.
     */
    public static void setABVersion(String ab1, String ab2, String ab3){
        AdBiTracker.peekInstance().setAbVersion1(ab1);
        AdBiTracker.peekInstance().setAbVersion2(ab2);
        AdBiTracker.peekInstance().setAbVersion3(ab3);
    }


    @Deprecated
    public void setAf7DaysAdLoggingBehavior(int[] loggingTypes,
                                            boolean retCaped,
                                            boolean enable) {
        AdBiTracker.peekInstance().setAf7DaysConfig(loggingTypes, retCaped, enable);
    }

    public static void onConversionDataSuccess(Map<String, Object> data) {
        ConversionDataStore.setConversionData(data);
    }

    /**
     * Does nothing until AdBiTracker has been created by onCreate; otherwise the purchase data
     * goes to the tracker's recordAdClick.
     */
    public static void recordInAppPurchase(float price, int initialLevel, String orderID, String currencyName) {
        if (AdBiTracker.peekInstance() != null) {
            AdBiTracker.peekInstance().recordAdClick(price, initialLevel, orderID, currencyName);
        }
    }

    /**
     * Same as recordInAppPurchase with empty order id and currency name.
     */
    public static void recordInAppPurchaseNoCheck(float price, int initialLevel) {
        if (AdBiTracker.peekInstance() != null) {
            AdBiTracker.peekInstance().recordAdClick(price, initialLevel, "", "");
        }
    }

    /**
     * Stored only here; nothing else in this class writes currSessionID.
     */
    public void setCurrSessionID(String currSessionID) {
        this.currSessionID = currSessionID;
    }
}
