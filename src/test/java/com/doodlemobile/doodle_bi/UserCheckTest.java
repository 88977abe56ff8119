/*
 * Seeds the BI first-open time 25 hours back and has the local BI server answer "USER_NOT", then
 * starts the game. Once the check has run and BI_CHECK_USER_KEY holds 1, an ad callback and a
 * 61-second clock step, which would otherwise send a record and events, leave the server's counts
 * unchanged.
 */
package com.doodlemobile.doodle_bi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.appsflyer.AppsFlyerLib;
import com.dalvolor.nopuzzle.MainActivity;
import com.doodlemobile.helper.AdNetwork;
import com.google.gson.JsonObject;

import host.GameHost;
import server.BiServer;

@RunWith(RobolectricTestRunner.class)
public class UserCheckTest {

    /** A day after the first open the BI code asks the server whether the user exists; "USER_NOT" turns BI traffic off. */
    @Test
    public void userNotTurnsBiTrafficOff() throws InterruptedException {
        SharedPreferences biPrefs = RuntimeEnvironment.getApplication().getSharedPreferences("bi_sp", 0);
        // 25 hours in milliseconds is past the one-day mark that the check waits for.
        biPrefs.edit().putLong("BI_USER_FIRST_TIME_KEY", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();
        BiServer bi = BiServer.local();
        bi.userAnswer = "USER_NOT";
        GameHost<MainActivity> host = new GameHost<>(MainActivity.class);

        assertTrue(bi.await(() -> !UserExistenceChecker.getInstance().shouldReport()));
        assertEquals(1, bi.userChecks.size());
        JsonObject check = bi.userChecks.get(0);
        assertEquals("com.dalvolor.nopuzzle", check.get("packageName").getAsString());
        assertEquals(AppsFlyerLib.getInstance().getAppsFlyerUID(host.activity), check.get("appId").getAsString());
        assertTrue(bi.await(() -> biPrefs.getInt("BI_CHECK_USER_KEY", 0) == 1));

        // Records sent before the check stay counted; only growth after this point would show
        // traffic.
        int adRecords = bi.adRecords.size();
        AdBiTracker.getInstance().onAdRewarded(AdNetwork.Admob, 0.01f, "unit", "", "", "");
        // Draining each executor and stepping the clock gives any pending send its chance to reach
        // the server before the counts are compared.
        BiSessionTest.drain(AdBiTracker.getInstance().executor);
        BiSessionTest.drain(DoodleBI.getInstance().executor);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        BiSessionTest.drain(DoodleBI.getInstance().executor);
        BiSessionTest.drain(EventLogger.getInstance().executor);
        assertEquals(adRecords, bi.adRecords.size());
        assertEquals(0, bi.events.size());
    }
}
