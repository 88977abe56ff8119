/*
 * Reports ad loads, displays, clicks and rewards to a BI server, and sends the same revenue to
 * several analytics counters kept in SharedPreferences. Ad SDK callbacks come in through the
 * AdEventListener methods and reach recordAdRevenue. recordAdRevenue queues a server record on a
 * single background thread, then updates the revenue caches, the seven-day ad count and the
 * lifetime value on the calling thread. On the background thread, recordAdShow merges the new
 * record with any unsent ones, posts them as JSON, and then clears or re-saves the backlog. init
 * must run first, because it creates the shared singleton with its HTTP client, preferences and
 * device identifiers.
 */
package com.doodlemobile.doodle_bi;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.doodlemobile.doodle_bi.ad.AdRecordRequest;
import com.doodlemobile.helper.AdEventListener;
import com.doodlemobile.helper.AdNetwork;
import com.doodlemobile.helper.DoodleHelper;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import device.CountryHelper;
import device.DeviceInfo;

public class AdBiTracker implements AdEventListener {
    /**
     * The single shared instance, null until init runs; getInstance and peekInstance both just
     * return it.
     */
    public static AdBiTracker instance;
    public String abVersion1;
    public String abVersion2;
    public String abVersion3;
    /**
     * Ad counts at which LogAf7DaysAd fires; while this is null, checkAf7Days only writes a log
     * line.
     */
    public int[] af7DaysThresholds = null;
    /**
     * Holds DoodleBI.AdditionalAdEventBehavior objects in an untyped list; they are cast back when
     * notified.
     */
    public List additionalBehaviors = new ArrayList();
    public String appKey = "";
    /**
     * volatile because the init task sets it on the executor thread, while other threads may read
     * it.
     */
    public volatile String androidId = null;
    public OkHttpClient httpClient;
    /**
     * One worker thread runs the init ID lookup and then each queued record strictly in order, so
     * only one task at a time reads and rewrites the pending backlog in prefs.
     */
    public final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Set together with countOnShow by setAf7DaysConfig: countOnLoad lets a call with loaded true
     * raise the seven-day count, countOnShow lets a call with loaded false raise it.
     */
    public boolean countOnLoad = false;
    public boolean countOnShow = false;
    /**
     * Passed as the day value of each record made from an ad callback.
     */
    public int dayIndex = 0;
    /**
     * When false, recordAdClick and recordAdRevenue skip the server record, but recordAdRevenue
     * still updates all local counters.
     */
    public boolean enabled = true;
    public String packageName = null;
    public String afId = null;
    public String country = null;
    /**
     * volatile for the same reason as androidId; EventLogger.logEvent reads it from another
     * thread.
     */
    public volatile String userId = null;
    /**
     * The bi_sp preferences, holding the pending backlog, the revenue caches, the seven-day count
     * and the LTV values.
     */
    public SharedPreferences prefs = null;
    public String recordUrl;

    public static AdBiTracker getInstance() {
        return instance;
    }

    public static AdBiTracker peekInstance() {
        return instance;
    }

    /**
     * Builds the singleton only on the first call; later calls are ignored even with other
     * arguments. The advertising ID lookup blocks, so it runs on the executor. It is queued first,
     * so it finishes before any record task queued afterwards runs. If the lookup fails, adsInfo
     * stays null, the NullPointerException is caught and userId stays null; androidId is still
     * set.
     */
    public static void init(final Context context, String afId, String adRecordUrl, String appKey) {
        if (instance == null) {
            instance = new AdBiTracker();
            instance.recordUrl = adRecordUrl;
            instance.httpClient = new OkHttpClient();
            instance.packageName = context.getPackageName();
            instance.afId = afId;
            instance.country = CountryHelper.getCountry(context);
            instance.prefs = context.getSharedPreferences("bi_sp", 0);
            instance.appKey = appKey;
            getInstance().executor.execute(new Runnable() {
                @Override
                public void run() {
                    AdvertisingIdClient.Info adsInfo = null;
                    try {
                        if (false) {
                            throw (GooglePlayServicesRepairableException) null;
                        }
                        adsInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    } catch (GooglePlayServicesNotAvailableException connectionResult) {
                        connectionResult.printStackTrace();
                    } catch (GooglePlayServicesRepairableException repairableException) {
                        repairableException.printStackTrace();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                    try {
                        getInstance().userId = adsInfo.getId();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    AdBiTracker.setAndroidId(AdBiTracker.getInstance(), Settings.System.getString(context.getContentResolver(), "android_id"));
                }
            });
        }
    }

    /**
     * Keeps only the five newest records before saving, so the backlog never grows past five:
     * seven records become subList(2, 7). The whole request, identifiers included, is stored as
     * one JSON string.
     */
    public final void savePendingRecords(AdRecordRequest req) {
        Gson gson = new Gson();
        if (req.getRecords().size() > 5) {
            req.setRecords(req.getRecords().subList(req.getRecords().size() - 5, req.getRecords().size()));
        }
        String recordDataJson = gson.toJson(req, new TypeToken<AdRecordRequest>() {}.getType());
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("AD_REQ_PENDING_RECORD_KEY2", recordDataJson);
        editor.apply();
    }

    /**
     * Adds positive prices to TAIJI_TROAS_CACHE and logs only once the running sum reaches 0.01,
     * then resets it to zero. Example: a cache of 0.004 plus a price of 0.003 stores 0.007; a next
     * price of 0.005 makes 0.012, which is logged and cleared. Zero or negative prices are
     * ignored.
     */
    public final void flushTaichiTroas(float adPrice) {
        if (adPrice > 0.0f) {
            float cache = this.prefs.getFloat("TAIJI_TROAS_CACHE", 0.0f) + adPrice;
            if (((double) cache) >= 0.01d) {
                DoodleBI.getInstance().LogTaichiTroasFirebaseAdRevenueEvent(cache);
                this.prefs.edit().putFloat("TAIJI_TROAS_CACHE", 0.0f).apply();
            } else {
                this.prefs.edit().putFloat("TAIJI_TROAS_CACHE", cache).apply();
            }
        }
    }

    /**
     * Same batching as flushTaichiTroas with a 0.2 threshold: 0.15 cached plus 0.08 logs 0.23 and
     * resets FBVO_TROAS_CACHE.
     */
    public final void flushFbvoTroas(float adPrice) {
        if (adPrice > 0.0f) {
            float cache = this.prefs.getFloat("FBVO_TROAS_CACHE", 0.0f) + adPrice;
            if (cache >= 0.2f) {
                DoodleBI.getInstance().LogFbvoAppsflyerAdRevenueEvent(cache);
                this.prefs.edit().putFloat("FBVO_TROAS_CACHE", 0.0f).apply();
            } else {
                this.prefs.edit().putFloat("FBVO_TROAS_CACHE", cache).apply();
            }
        }
    }

    /**
     * Forwards only positive prices; zero or negative prices only produce a logcat line.
     */
    public final void logFirebaseAdRevenue(float adPrice) {
        Log.d("BI_FIREBASE", "ad price is " + adPrice);
        if (adPrice > 0.0f) {
            Log.d("BI_FIREBASE", "firebase log");
            DoodleBI.getInstance().LogAroFirebaseAdRevenueEvent(adPrice);
            return;
        }
        Log.d("BI_FIREBASE", "no no no log");
    }

    /**
     * Unlike the other revenue loggers, this passes any price, zero included, straight through.
     */
    public final void logAfAdRevenue(float adPrice) {
        DoodleBI.getInstance().LogAfAdViewRevenueEvent(adPrice);
    }

    /**
     * Counts ads only within 604,800,000 ms (seven days) of the first open. A call adds at most
     * one, because loaded is either true or false: a load counts only with countOnLoad, a non-load
     * only with countOnShow. When nothing is added, it returns without writing. Each threshold
     * equal to the new count fires LogAf7DaysAd. With thresholds {3, 5}, a step from 4 to 5 logs
     * 5, and a threshold listed twice would log twice.
     */
    public void checkAf7Days(boolean loaded) {
        int adCount = 0;
        if (this.af7DaysThresholds == null) {
            DoodleHelper.log(DoodleHelper.logger, "AdShowRecorder", "af7DaysAdThreshold is null");
        } else if (System.currentTimeMillis() - UserExistenceChecker.getInstance().getFirstOpenTime() <= 604800000L) {
            adCount = this.prefs.getInt("AF_7_DAYS_AD_CACHE", 0);
            if (loaded && this.countOnLoad) {
                adCount++;
            }
            if (!loaded && this.countOnShow) {
                adCount++;
            }
            if (adCount == this.prefs.getInt("AF_7_DAYS_AD_CACHE", 0)) {
                DoodleHelper.log(DoodleHelper.logger, "AdShowRecorder", "no increment " + loaded + " " + this.countOnLoad + " " + this.countOnShow);
                return;
            }
            for (int af7DaysAdThreshold : this.af7DaysThresholds) {
                if (af7DaysAdThreshold == adCount) {
                    DoodleBI.getInstance().LogAf7DaysAd(af7DaysAdThreshold);
                }
            }
            this.prefs.edit().putInt("AF_7_DAYS_AD_CACHE", adCount).apply();
            DoodleHelper.log(DoodleHelper.logger, "AdShowRecorder", "finish " + adCount + " " + loaded + " " + this.countOnLoad + " " + this.countOnShow);
        }
    }

    /**
     * Adds the price, whatever its sign, to the running lifetime value stored as dd_ltv.
     */
    public final void addLtv(float price) {
        float ddLtv = price + this.prefs.getFloat("dd_ltv", 0.0f);
        this.prefs.edit().putFloat("dd_ltv", ddLtv).apply();
    }

    public final void logLtv7Days() {
        logLtvForDays(7);
    }

    /**
     * Works only within days × 86,400,000 ms of the first open (604,800,000 ms for 7). It
     * truncates the lifetime value to whole cents and walks the thresholds 10, 20, … up to 500,
     * stopping at the first one above the value. Example: dd_ltv 0.237 gives 23 cents, so 10 and
     * 20 are checked, and only those not reported before are sent.
     */
    public final void logLtvForDays(int days) {
        if (System.currentTimeMillis() - UserExistenceChecker.getInstance().getFirstOpenTime() > 86400000 * days) {
            return;
        }
        int ltvCents = (int) (getDdLtv() * 100.0f);
        for (int threshold = 10; threshold <= 500 && ltvCents >= threshold; threshold += 10) {
            if (!markLtvLogged(days, threshold)) {
                DoodleBI.getInstance()._LogLtv(threshold, days);
            }
        }
    }

    /**
     * Test-and-set on a per-days, per-threshold flag with a key such as dd_7d_ltv_20. It returns
     * the previous value and sets the flag to true, so only the first call for a pair returns
     * false. Locale.US keeps the key's digits the same under any device locale.
     */
    public final boolean markLtvLogged(int days, int threshold) {
        String key = String.format(Locale.US, "dd_%dd_ltv_%d", new Object[]{Integer.valueOf(days), Integer.valueOf(threshold)});
        boolean res = this.prefs.getBoolean(key, false);
        if (!res) {
            this.prefs.edit().putBoolean(key, true).apply();
        }
        return res;
    }

    public float getDdLtv() {
        return this.prefs.getFloat("dd_ltv", 0.0f);
    }

    public void setAppKey(String key) {
        this.appKey = key;
    }

    public void setDayIndex(int index) {
        this.dayIndex = index;
    }

    public void setAbVersion1(String ab) {
        this.abVersion1 = ab;
    }

    public void setAbVersion2(String ab) {
        this.abVersion2 = ab;
    }

    public void setAbVersion3(String ab) {
        this.abVersion3 = ab;
    }

    public void setAf7DaysConfig(int[] ads, boolean countOnLoad, boolean countOnShow) {
        this.af7DaysThresholds = ads;
        this.countOnLoad = countOnLoad;
        this.countOnShow = countOnShow;
    }

    /**
     * Sends a click record with network null; because clicked is true, recordAdShow stores both
     * the network code and the status as -1. The adCount argument goes into the price slot, and
     * loaded is true.
     */
    public void recordAdClick(float adCount, int day, String ab1, String ab2) {
        if (this.enabled) {
            queueRecord(true, false, day, null, adCount, "", "", true, "", "", ab1, ab2);
        }
    }

    public void addAdditionalBehavior(DoodleBI.AdditionalAdEventBehavior b) {
        this.additionalBehaviors.add(b);
    }

    /**
     * Calls onEvent with the placement on each registered behavior in insertion order; an empty
     * list only produces a log line.
     */
    public void notifyAdditionalBehaviors(String placement) {
        if (this.additionalBehaviors.isEmpty()) {
            DoodleHelper.log(DoodleHelper.logger, "AdShowRecorder", "additionalAdEventBehaviors is empty");
            return;
        }
        Iterator iterator = this.additionalBehaviors.iterator();
        while (iterator.hasNext()) {
            DoodleBI.AdditionalAdEventBehavior behavior = (DoodleBI.AdditionalAdEventBehavior) iterator.next();
            behavior.onEvent(placement);
        }
    }

    /**
     * Same loop as notifyAdditionalBehaviors, but calls onAdShow.
     */
    public void notifyAdditionalBehaviorsOnShow(boolean showLoaded) {
        if (this.additionalBehaviors.isEmpty()) {
            DoodleHelper.log(DoodleHelper.logger, "AdShowRecorder", "additionalAdEventBehaviors is empty");
            return;
        }
        Iterator iterator = this.additionalBehaviors.iterator();
        while (iterator.hasNext()) {
            DoodleBI.AdditionalAdEventBehavior behavior = (DoodleBI.AdditionalAdEventBehavior) iterator.next();
            behavior.onAdShow(showLoaded);
        }
    }

    /**
     * When UserExistenceChecker says not to report, the record is dropped, not stored for later.
     * Otherwise the call returns at once, and the network work runs on the executor through
     * AdRecordRunnable.
     */
    public final void queueRecord(boolean clicked, boolean showLoaded, int day, AdNetwork network, float price, String unitId, String adId, boolean loaded, String requestId, String adSourceName, String abVersion1, String abVersion2) {
        if (UserExistenceChecker.getInstance().shouldReport()) {
            this.executor.execute(new AdRecordRunnable(this, clicked, showLoaded, day, network, price, unitId, adId, loaded, requestId, adSourceName, abVersion1, abVersion2));
        }
    }

    /**
     * Static entry point used by AdRecordRunnable; this method and recordAdShowDirect only forward
     * to recordAdShow.
     */
    public static void dispatchRecord(AdBiTracker tracker, boolean clicked, boolean showLoaded, int day, AdNetwork adNetwork, float price, String unitId, String adId, boolean loaded, String requestId, String adSourceName, String abVersion1, String abVersion2) {
        tracker.recordAdShowDirect(clicked, showLoaded, day, adNetwork, price, unitId, adId, loaded, requestId, adSourceName, abVersion1, abVersion2);
    }

    public final void recordAdShowDirect(boolean clicked, boolean showLoaded, int day, AdNetwork network, float price, String unitId, String adId, boolean loaded, String requestId, String adSourceName, String abVersion1, String abVersion2) {
        recordAdShow(clicked, showLoaded, day, network, price, unitId, adId, loaded, requestId, adSourceName, abVersion1, abVersion2);
    }

    /**
     * Runs on the executor thread and blocks on HTTP. Maps the network to a code: Admob 0,
     * UnityAds 1, Facebook and FacebookBidder 2, IronSource 3, Vungle 4, MAX 5, any other or null
     * -100. The status is 1 or 0 from showLoaded, and a click sets both values to -1.
     */
    public final void recordAdShow(boolean clicked, boolean showLoaded, int day, AdNetwork network, float price, String unitId, String adId, boolean loaded, String requestId, String adSourceName, String abVersion1, String abVersion2) {
        int adNetwork;
        int status;
        DoodleHelper.log(DoodleHelper.logger, "AdShowRecorder", "\u8bb0\u5f55\u5e7f\u544a 1");
        if (clicked) {
            adNetwork = -1;
            status = -1;
        } else if (network != null) {
            switch (network) {
                case Admob:
                    status = showLoaded ? 1 : 0;
                    adNetwork = 0;
                    break;
                case UnityAds:
                    status = showLoaded ? 1 : 0;
                    adNetwork = 1;
                    break;
                case IronSource:
                    status = showLoaded ? 1 : 0;
                    adNetwork = 3;
                    break;
                case Vungle:
                    status = showLoaded ? 1 : 0;
                    adNetwork = 4;
                    break;
                case Facebook:
                case FacebookBidder:
                    status = showLoaded ? 1 : 0;
                    adNetwork = 2;
                    break;
                case MAX:
                    status = showLoaded ? 1 : 0;
                    adNetwork = 5;
                    break;
                default:
                    status = showLoaded ? 1 : 0;
                    adNetwork = -100;
                    break;
            }
        } else {
            status = showLoaded ? 1 : 0;
            adNetwork = -100;
        }
        boolean isEmulator = DeviceInfo.isEmulator;
        int sdkLevel = Build.VERSION.SDK_INT;
        // The AB values passed in go to the constructor, while the setters below add the three
        // tracker-wide AB fields.
        AdRecordRequest.AdRecordSingle single = new AdRecordRequest.AdRecordSingle(8, adNetwork, status, day, this.country, price, unitId, adId, loaded, DoodleBI.getInstance().getCurrSessionID(), this.appKey, requestId, adSourceName, abVersion1, abVersion2, isEmulator, sdkLevel);
        single.setAbVersion_1(this.abVersion1);
        single.setAbVersion_2(this.abVersion2);
        single.setAbVersion_3(this.abVersion3);
        // Identifiers are refreshed on every send, so backlog records go out with the current
        // androidId and userId.
        AdRecordRequest req = loadPendingRequest();
        req.setAndroidID(this.androidId);
        req.setUserID(this.userId);
        req.setAfID(this.afId);
        req.setAppID(this.packageName);
        // Each older record's attempt count rises by one for every new post that carries it.
        for (AdRecordRequest.AdRecordSingle recordSingle : req.getRecords()) {
            recordSingle.setAttempt(recordSingle.getAttempt() + 1);
        }
        req.getRecords().add(single);
        Gson gson = new Gson();
        String recordDataJson = gson.toJson(req, new TypeToken<AdRecordRequest>() {}.getType());
        DoodleHelper.log(DoodleHelper.logger, "AdShowRecorder", "\u8bb0\u5f55\u5e7f\u544a " + recordDataJson);
        try {
            Request httpRequest = new Request.Builder().url(this.recordUrl).post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), recordDataJson)).build();
            Response response = this.httpClient.newCall(httpRequest).execute();
            // Any non-200 answer keeps the whole batch, new record included, for the next send,
            // trimmed to the five newest.
            if (response.code() != 200) {
                DoodleHelper.log(DoodleHelper.logger, "AdShowRecorder", "\u8bb0\u5f55\u5e7f\u544a \u5931\u8d25" + response.toString());
                response.close();
                savePendingRecords(req);
                return;
            }
            DoodleHelper.log(DoodleHelper.logger, "AdShowRecorder", "\u8bb0\u5f55\u5e7f\u544a \u6210\u529f" + response.toString());
            response.close();
            // On success the backlog is dropped, because every record in it was just posted.
            clearPendingRecords();
        } catch (Exception e) {
            e.printStackTrace();
            DoodleHelper.log(DoodleHelper.logger, "AdShowRecorder", "\u8bb0\u5f55\u5e7f\u544a \u5931\u8d25ex");
            savePendingRecords(req);
        }
    }

    public final void clearPendingRecords() {
        SharedPreferences.Editor editor = this.prefs.edit();
        // An empty string is what loadPendingRequest reads as no backlog.
        editor.putString("AD_REQ_PENDING_RECORD_KEY2", "");
        editor.apply();
    }

    /**
     * Returns a new empty request when nothing is stored; otherwise it parses the JSON written by
     * savePendingRecords.
     */
    public final AdRecordRequest loadPendingRequest() {
        String jsonReq = this.prefs.getString("AD_REQ_PENDING_RECORD_KEY2", "");
        Gson gson = new Gson();
        if (jsonReq.length() > 0) {
            return (AdRecordRequest) gson.fromJson(jsonReq, new TypeToken<AdRecordRequest>() {}.getType());
        }
        return new AdRecordRequest();
    }

    /**
     * Central handler for ad callbacks. Its clicked argument becomes showLoaded (status 1 or 0),
     * checkAf7Days' loaded flag and onAdShow's argument, while the record's own clicked slot is
     * always false. The local steps run on the caller's thread whether or not enabled is set.
     * addLtv runs before logLtv7Days, so the current price counts toward the thresholds.
     */
    public void recordAdRevenue(boolean clicked, int day, AdNetwork network, final float price, String unitId, String adId, final boolean loaded, String requestId, final String adSourceName) {
        if (this.enabled) {
            queueRecord(false, clicked, day, network, price, unitId, adId, loaded, requestId, adSourceName, "", "");
        }
        flushTaichiTroas(price);
        logFirebaseAdRevenue(price);
        flushFbvoTroas(price);
        logAfAdRevenue(price);
        checkAf7Days(clicked);
        notifyAdditionalBehaviorsOnShow(clicked);
        addLtv(price);
        logLtv7Days();
    }

    /**
     * Facebook and FacebookBidder clicks are skipped entirely. Passes true, so the record gets
     * status 1 and checkAf7Days applies its countOnLoad rule. Only MAX passes adSource as the
     * source name.
     */
    @Override
    public void onAdClicked(AdNetwork adNetwork, float revenue, String _placement_id, String echpm, String rinfo, String adSource) {
        if (adNetwork != AdNetwork.Facebook && adNetwork != AdNetwork.FacebookBidder) {
            String networkName = "";
            if (adNetwork == AdNetwork.MAX) {
                networkName = adSource;
            }
            recordAdRevenue(true, this.dayIndex, adNetwork, revenue, _placement_id, echpm, false, rinfo, networkName);
        }
    }

    @Override
    public void onAdDismissed(AdNetwork adNetwork) {
    }

    /**
     * Passes true like onAdClicked, but for every network, with loaded true and an empty source
     * name.
     */
    @Override
    public void onAdRewarded(AdNetwork adNetwork, float revenue, String _placement_id, String echpm, String rinfo, String adSource) {
        recordAdRevenue(true, this.dayIndex, adNetwork, revenue, _placement_id, echpm, true, rinfo, "");
    }

    @Override
    public void onAdStarted(AdNetwork adNetwork) {
    }

    /**
     * Passes false as the first argument, so the record gets status 0 and checkAf7Days applies its
     * countOnShow rule; the record's loaded value is true.
     */
    @Override
    public void onAdLoaded(AdNetwork adNetwork, float revenue, String _placement_id, String echpm, String rinfo, String adSource) {
        recordAdRevenue(false, this.dayIndex, adNetwork, revenue, _placement_id, echpm, true, rinfo, "");
    }

    /**
     * Same Facebook filtering and MAX source handling as onAdClicked, but passes false like
     * onAdLoaded, and the record's loaded value is false.
     */
    @Override
    public void onAdDisplayed(AdNetwork adNetwork, float revenue, String _placement_id, String echpm, String rinfo, String adSource) {
        if (adNetwork != AdNetwork.Facebook && adNetwork != AdNetwork.FacebookBidder) {
            String networkName = "";
            if (adNetwork == AdNetwork.MAX) {
                networkName = adSource;
            }
            recordAdRevenue(false, this.dayIndex, adNetwork, revenue, _placement_id, echpm, false, rinfo, networkName);
        }
    }

    /**
     * Static setter called from the init task; returns the value it stored.
     */
    public static String setAndroidId(AdBiTracker tracker, String androidId) {
        tracker.androidId = androidId;
        return androidId;
    }
}
