/*
 * Times the BI event batch on the main looper's clock. After four seconds of start-up, the test
 * shows an interstitial so that one more event joins the batch. Four seconds later the batch is
 * still held, and it goes out after the fifth. idle drains the BI executors around each step of
 * the clock, so their queued work is done before any count is read.
 */
package com.doodlemobile.doodle_bi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.appsflyer.AppsFlyerLib;
import com.dalvolor.nopuzzle.MainActivity;
import com.google.gson.JsonObject;

import app.service.Services;
import app.solver.GameConfig;
import host.GameHost;
import server.BiServer;

@RunWith(RobolectricTestRunner.class)
public class BiEventBatchTest {

    /** Game events wait in one batch until 5 s pass without another, then reach the BI server with the player's ids. */
    @Test
    public void eventsAreSentTogetherFiveSecondsAfterTheLast() throws InterruptedException {
        BiServer bi = BiServer.local();
        GameHost<MainActivity> host = new GameHost<>(MainActivity.class);
        ShadowLooper main = shadowOf(Looper.getMainLooper());

        // Four seconds stay under the five-second quiet gap, so the start events are still held
        // when ad_show joins them.
        idle(main, 4);
        Services.adManager.showInterstitial();
        host.frames(2);
        idle(main, 4);
        assertEquals(0, bi.events.size());
        idle(main, 1);
        assertEquals(1, bi.events.size());
        // All four events, including both game_start entries, arrive in the one report that was
        // sent.
        assertEquals(Arrays.asList("abTest", "game_start", "game_start", "ad_show"), bi.eventNames());
        assertEquals("interstitial", bi.payload("ad_show").get("ad_type").getAsString());
        assertEquals("FacebookBidder", bi.payload("ad_show").get("ad_provider").getAsString());

        JsonObject report = bi.events.get(0);
        assertEquals("record_event", report.get("doodle_event").getAsString());
        assertEquals("com.dalvolor.nopuzzle", report.get("app_id").getAsString());
        assertEquals(DoodleBI.getInstance().getCurrSessionID(), report.get("bi_session_id").getAsString());
        assertEquals(AppsFlyerLib.getInstance().getAppsFlyerUID(host.activity), report.get("bi_af_id").getAsString());
        assertEquals(GameConfig.channel, report.get("bi_ab_version").getAsString());
        assertEquals(Build.VERSION.SDK_INT, report.get("bi_os_api_version").getAsInt());
        // The heap is reported in megabytes: maxMemory divided by 1048576, which is 1024·1024.
        assertEquals(Runtime.getRuntime().maxMemory() / 1048576, report.get("bi_jvm_heap_size").getAsLong());
    }

    /** Lets the main looper's clock run on, with the BI code's own threads done before and after. */
    static void idle(ShadowLooper main, int seconds) throws InterruptedException {
        // Draining first lets queued BI work schedule its delayed sends before the clock moves.
        // Draining afterwards lets the work that the clock step released finish on both executors.
        BiSessionTest.drain(DoodleBI.getInstance().executor);
        main.idleFor(Duration.ofSeconds(seconds));
        BiSessionTest.drain(DoodleBI.getInstance().executor);
        BiSessionTest.drain(EventLogger.getInstance().executor);
    }
}
