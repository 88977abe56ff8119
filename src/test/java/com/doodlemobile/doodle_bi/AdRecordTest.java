/*
 * Runs the game against a local BI server and follows ad records from the ad helper's callbacks to
 * the server's adRecords list. The server's adRecordStatus decides whether a send is taken. While
 * it answers 503, each new callback sends its record together with the ones still held. Once it
 * answers 200, the held batch goes out and the pending-record preference empties. bi.await waits
 * until the server has seen the expected requests, since sends happen off the test thread.
 */
package com.doodlemobile.doodle_bi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.appsflyer.AppsFlyerLib;
import com.dalvolor.nopuzzle.MainActivity;
import com.doodlemobile.helper.AdNetwork;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.solver.GameConfig;
import host.GameHost;
import server.BiServer;

@RunWith(RobolectricTestRunner.class)
public class AdRecordTest {

    /**
     * The ad helper's callbacks reach the BI server as ad records; records the server refuses are kept and sent again
     * with the next one, the newest five of them, until one send is taken. A behavior that the app adds hears each
     * one.
     */
    @Test
    public void adRecordsAreSentAndTheNewestFiveKeptUntilTaken() {
        BiServer bi = BiServer.local();
        GameHost<MainActivity> host = new GameHost<>(MainActivity.class);

        // The interstitial loaded at the start.
        assertTrue(bi.await(() -> bi.adRecords.size() == 1));
        JsonObject request = bi.adRecords.get(0);
        assertEquals("com.dalvolor.nopuzzle", request.get("appID").getAsString());
        assertEquals(AppsFlyerLib.getInstance().getAppsFlyerUID(host.activity), request.get("afID").getAsString());
        JsonObject loaded = request.getAsJsonArray("records").get(0).getAsJsonObject();
        assertEquals(8, loaded.get("version").getAsInt());
        assertEquals(2, loaded.get("adNetwork").getAsInt());
        assertEquals(0, loaded.get("status").getAsInt());
        assertTrue(loaded.get("loaded").getAsBoolean());
        assertEquals(0.0025f, loaded.get("price").getAsFloat(), 1e-6f);
        assertEquals("YOUR_FACEBOOK_PLACEMENT_ID", loaded.get("unitId").getAsString());
        assertEquals(DoodleBI.getInstance().getCurrSessionID(), loaded.get("sessionId").getAsString());
        assertEquals(GameConfig.channel, loaded.get("appKey").getAsString());

        // From here every send is refused, so each rewarded record is kept for the next send.
        bi.adRecordStatus = 503;
        for (int i = 1; i <= 6; i++) {
            AdBiTracker.getInstance().onAdRewarded(AdNetwork.Admob, 0.01f, "unit" + i, "", "", "");
        }
        // That makes seven requests: the load record plus six refused sends, the last of which
        // carries all six rewards.
        assertTrue(bi.await(() -> bi.adRecords.size() == 7));
        assertEquals(6, bi.adRecords.get(6).getAsJsonArray("records").size());
        bi.adRecordStatus = 200;
        List<Boolean> heard = new ArrayList<>();
        // The behavior is added only now, so it hears the seventh reward alone, as one onAdShow
        // call with true.
        DoodleBI.getInstance().addAdditionalAdEventLoggingBehavior(new DoodleBI.AdditionalAdEventBehavior() {
            @Override
            public void onAdShow(boolean showLoaded) {
                heard.add(showLoaded);
            }
        });
        AdBiTracker.getInstance().onAdRewarded(AdNetwork.Admob, 0.01f, "unit7", "", "", "");
        assertEquals(Arrays.asList(true), heard);
        assertTrue(bi.await(() -> bi.adRecords.size() == 8));
        List<String> units = new ArrayList<>();
        List<Integer> attempts = new ArrayList<>();
        for (JsonElement record : bi.adRecords.get(7).getAsJsonArray("records")) {
            units.add(record.getAsJsonObject().get("unitId").getAsString());
            attempts.add(record.getAsJsonObject().get("attempt").getAsInt());
            assertEquals(1, record.getAsJsonObject().get("status").getAsInt());
        }
        // Only the newest five held records go with unit7: unit1, the oldest, has been dropped.
        assertEquals(Arrays.asList("unit2", "unit3", "unit4", "unit5", "unit6", "unit7"), units);
        // attempt falls with age. unit2 was sent five times before, once in each refused request
        // from the second through the sixth, while unit7 is on its first send.
        assertEquals(Arrays.asList(5, 4, 3, 2, 1, 0), attempts);
        SharedPreferences biPrefs = host.activity.getSharedPreferences("bi_sp", 0);
        // Once a send is taken, the held records are cleared to an empty string rather than left
        // absent, which would read as the "-" default.
        assertTrue(bi.await(() -> biPrefs.getString("AD_REQ_PENDING_RECORD_KEY2", "-").isEmpty()));
    }
}
