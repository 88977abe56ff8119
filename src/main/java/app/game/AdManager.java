/*
 * Connects the game's ad requests to DoodleHelper and the activity, and counts interstitials for
 * analytics. Both interstitial paths, showInterstitial and logAdEvent, log conversion events
 * through Services.eventTracker, bump the shown count with countInterstitialShown, show the ad and
 * set MainActivity.skipResume. countInterstitialShown feeds trackInterstitialImpressions, which
 * compares the shared GameState counter and GameState.dragX against fixed tiers and sends each
 * tier's AppsFlyer event once, marked in GameState.unlockedDays. GameState.isPaused blocks video
 * readiness, banners and the logAdEvent path.
 */
package app.game;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.badlogic.gdx.Gdx;
import com.dalvolor.nopuzzle.MainActivity;
import com.doodlemobile.helper.DoodleHelper;

import app.asset.AdCallbacks;
import app.asset.GameState;
import app.ad.AdCallback;
import app.service.Services;
import app.solver.GameConfig;

import java.util.HashMap;
import java.util.Map;

public class AdManager extends AdCallbacks {

    public AdManager() {

    }

    @Override
    public String getAdId() {
        // Returns the device model string rather than a per-install id, so two devices of the same
        // model get the same value.
        String machgetID = Build.MODEL;
        System.out.println("checkPhone: " + machgetID);
        return machgetID;

    }

    @Override
    public boolean isVideoReady() {
        if (GameState.isPaused) return false;
        // Cooldown: after the tutorial, readiness is refused for 30 seconds past the inherited
        // timestamp. The timestamp < now check leaves out a timestamp in the future, which would
        // give a negative elapsed. E.g. a timestamp 10 s ago gives elapsed 10000 and false; one 31
        // s ago passes on.
        long elapsed = System.currentTimeMillis() - timestamp;
        if (GameConfig.tutorialDone && elapsed <= 30 * 1000 && timestamp < System.currentTimeMillis()) {
            System.out.println("AD_CD_Time --- " + elapsed);
            return false;
        }
        // The ask event is logged every time the cooldown passes, before and regardless of the
        // DoodleHelper.isVideoReady() result.
        Services.eventTracker.onGameStart();

        return DoodleHelper.isVideoReady();
    }

    @Override
    public boolean isAdLoaded() {
        return DoodleHelper.isAdLoaded();
    }

    /** An interstitial is up and its close has not come back yet (the flush clears both). */
    public boolean isShowing() {
        return MainActivity.instance.interstitialShown && MainActivity.instance.pendingAdCallback != null;
    }

    @Override
    public void hideBanner() {
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String appPackageName = MainActivity.instance.getPackageName(); // getPackageName() from Context or Activity object
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + appPackageName));
                    MainActivity.instance.startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();

                }catch (OutOfMemoryError outOfMemoryError){
                    outOfMemoryError.printStackTrace();
                    throw  outOfMemoryError;
                }
            }
        });
    }

    @Override
    public void onAdResult(AdCallback ac) {
        super.onAdResult(ac);
        // Keeps the callback on MainActivity after the superclass has processed it; isShowing
        // treats a non-null value there as an interstitial still waiting for its close.
        MainActivity.instance.pendingAdCallback = ac;
    }

    @Override
    public void setSoundEnabled(boolean enabled) {
        // While paused, DoodleHelper.showBanner always gets false, whatever enabled asks for.
        if(GameState.isPaused) {
            DoodleHelper.showBanner(false);
            Gdx.app.log("ad", "isAdProtect");
        }else {
            Gdx.app.log( "showBanner", "showBanner");

            DoodleHelper.showBanner(enabled);
        }

    }

    @Override
    public void showInterstitial() {
        Gdx.app.log("ad", "showFullScreenAds");
        System.out.println("myk show FullScreen");
        // Logs, counts and sets skipResume around the DoodleHelper.showInterstitial() call. Unlike logAdEvent, this path
        // ignores GameState.isPaused.
        Services.eventTracker.onContinue();
        countInterstitialShown();
        DoodleHelper.showInterstitial();
        // Here skipResume is set after DoodleHelper.showInterstitial(), whereas logAdEvent sets it
        // before the show call.
        MainActivity.skipResume = true;
        Services.eventTracker.logAds();
    }

    @Override
    public void logAdEvent(String event) {
        Gdx.app.log("ad", "showFullScreenAds " + event);
        System.out.println("myk show FullScreen" + event);

        // When paused nothing is logged to the tracker, counted or shown; only the log lines above
        // record the request.
        if (GameState.isPaused) {
            Gdx.app.log("ad", "isAdProtect");

        } else {
            // Logs the ads_type stage event game_start ahead of the same conversion, count and
            // show steps that showInterstitial uses.
            Services.eventTracker.onStageEvent("game_start");
            Services.eventTracker.onContinue();
            MainActivity.skipResume = true;
            countInterstitialShown();
            DoodleHelper.showInterstitial();
            Services.eventTracker.logAds();
        }

    }

    @Override
    public void showVideo() {
        super.showVideo();
        // Same check as isAdLoaded. When it fails, DoodleHelper.loadVideo() runs instead and onReset is not logged.
        if (DoodleHelper.isAdLoaded()) {
            System.out.println("myk show video");
            DoodleHelper.showVideo();
            MainActivity.skipResume = true;
            Services.eventTracker.onReset();
        }else {
            DoodleHelper.loadVideo();
        }
    }


    /**
     * The count in GameState.tapBonusCount and the tier check advance before both gates, so they
     * keep moving while the events below are gated off. Events go out only within threeDayMillis
     * of GameState.sessionTotal and once GameConfig.sessionCount is at least 50.
     */
    public final void countInterstitialShown(){
        GameState.tapBonusCount +=1;
        trackInterstitialImpressions();
        if (System.currentTimeMillis() - GameState.sessionTotal > GameState.threeDayMillis) return;

        if (GameConfig.sessionCount < 50) return;

        try {
            Map<String, Object> afEventValue = new HashMap<>();
            afEventValue.put("type", "interstital");
            // dd_ad_show is sent for every interstitial that passes both gates.
            AppsFlyerLib.getInstance().logEvent(MainActivity.instance.getApplicationContext(), "dd_ad_show", afEventValue);
            Map<String, Object> af7DEventValue = new HashMap<>();
            af7DEventValue.put("sub", "1");
            Bundle bundle = new Bundle();
            bundle.putString("loc", "reached");
            // Milestones fire only when the count is exactly 5, 10 or 25, so a value passed while
            // gated off is not sent at a later count. E.g. count 10 sends
            // ad_impression_interstitial10 to MainActivity.analytics and to AppsFlyer.
            if(GameState.tapBonusCount ==5 || GameState.tapBonusCount == 10 || GameState.tapBonusCount == 25){
                MainActivity.analytics.logEvent("ad_impression_interstitial"+GameState.tapBonusCount, bundle);
                AppsFlyerLib.getInstance().logEvent(MainActivity.instance.getApplicationContext(), "ad_impression_interstitial"+GameState.tapBonusCount, af7DEventValue);
            }


        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Same session gate as countInterstitialShown but with the shorter GameState.dayMillis window.
     * The three arrays below are parallel by index, and the loop bound of 15 must match their
     * length.
     */
    public final void trackInterstitialImpressions() {
        if (System.currentTimeMillis() - GameState.sessionTotal > GameState.dayMillis) return;
        if (GameConfig.sessionCount < 50) return;

        try {
            String[] unlockDescriptions = {
                    "ad_impression_interstitial6_007",
                    "ad_impression_interstitial6_008",
                    "ad_impression_interstitial6_009",
                    "ad_impression_interstitial6_010",
                    "ad_impression_interstitial6_011",
                    "ad_impression_interstitial6_012",
                    "ad_impression_interstitial12_014",
                    "ad_impression_interstitial12_021",
                    "ad_impression_interstitial12_028",
                    "ad_impression_interstitial12_030",
                    "ad_impression_interstitial18_021",
                    "ad_impression_interstitial18_028",
                    "ad_impression_interstitial18_030",
                    "ad_impression_interstitial18_035",
                    "ad_impression_interstitial18_042"
            };

            // 每个阶梯对应的次数阈值
            int[] requiredInterstitialCounts = {6, 6, 6, 6, 6, 6, 12, 12, 12, 12, 18, 18, 18, 18, 18};
            // 每个阶梯对应的倍率阈值
            float[] multiplierThresholds = {0.07f, 0.08f, 0.09f, 0.1f, 0.11f, 0.12f, 0.14f, 0.21f, 0.28f, 0.3f, 0.21f, 0.28f, 0.3f, 0.35f, 0.42f};

            Map<String, Object> eventValues = new HashMap<>();
            eventValues.put("sub", "1");

            // Each tier needs both conditions and fires once, flagged in GameState.unlockedDays.
            // E.g. count 12 with dragX 0.2: tiers 0 to 5 (count 6, thresholds up to 0.12) and tier
            // 6 (12, 0.14) fire; tier 7 needs 0.21 and waits.
            for (int i = 0; i < 15; i++) {
                // 检查是否已经发送过该事件
                if (!GameState.unlockedDays[i]) {
                    // 检查次数和倍率是否满足条件
                    if (GameState.tapBonusCount >= requiredInterstitialCounts[i]
                            && GameState.dragX >= multiplierThresholds[i]) {

                        // 标记为已发送
                        GameState.unlockedDays[i] = true;

                        // 发送事件
                        AppsFlyerLib.getInstance().logEvent(
                                MainActivity.instance.getApplicationContext(),
                                unlockDescriptions[i],
                                eventValues
                        );
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
