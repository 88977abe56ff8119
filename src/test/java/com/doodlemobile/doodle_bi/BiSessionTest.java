/*
 * Follows a BI session from start through heartbeat to renewal, against a local BI server.
 * Preferences are seeded before the host starts so that the game_start report reads them. The test
 * then drains the BI executor and moves the main looper's clock 61 seconds, which releases both
 * the batched reports and the first heartbeat. Moving SessionManager's last active time ten
 * minutes back before a pause and resume forces a fresh session id.
 */
package com.doodlemobile.doodle_bi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dalvolor.nopuzzle.MainActivity;
import com.google.gson.JsonObject;

import host.GameHost;
import server.BiServer;

@RunWith(RobolectricTestRunner.class)
public class BiSessionTest {

    /**
     * The start opens a session on the BI server and reports game_start with the counts kept in "myData"; a heartbeat
     * follows each minute; a player back within 10 minutes keeps the session, after 10 minutes idle gets a new one.
     * A player first seen under another A/B version is reported in none.
     */
    @Test
    public void sessionOnStartWithHeartbeatRenewedAfterIdle() throws InterruptedException {
        RuntimeEnvironment.getApplication().getSharedPreferences("myData", 0).edit().putInt("TotalGameCount", 7)
                .putInt("TotalDailyCount", 3).putInt("topScore_8", 1234).putInt("af_insert_num", 2).commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("bi_sp", 0).edit().putString("ab_test_v", "1.0_A").commit();
        BiServer bi = BiServer.local();
        GameHost<MainActivity> host = new GameHost<>(MainActivity.class);

        String sessionId = DoodleBI.getInstance().getCurrSessionID();
        assertTrue(bi.await(() -> sessionIds(bi).contains(sessionId)));
        JsonObject request = bi.sessions.get(bi.sessions.size() - 1);
        assertEquals("com.dalvolor.nopuzzle", request.get("packageName").getAsString());
        assertEquals(0, request.getAsJsonObject("session").get("status").getAsInt());

        // Draining first makes sure the delayed sends are already on the looper before its clock
        // jumps.
        drain(DoodleBI.getInstance().executor);
        // 61 seconds passes the first one-minute heartbeat mark as well as the batch's quiet gap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(bi.await(() -> bi.report("game_start") != null && bi.report("bi_session_syn") != null));
        JsonObject gameStart = bi.payload("game_start");
        assertEquals(7, gameStart.get("game_start_times").getAsInt());
        assertEquals(3, gameStart.get("daily_count").getAsInt());
        assertEquals(1234, gameStart.get("high_score").getAsInt());
        assertEquals(2, gameStart.get("ads_insert_count").getAsInt());
        assertEquals("NOAB", bi.report("game_start").get("bi_ab_version").getAsString());
        assertEquals(1, gameStart.get("days_active").getAsInt());
        assertEquals(sessionId, bi.report("bi_session_syn").get("bi_session_id").getAsString());

        host.pause();
        host.resume();
        // An immediate pause and resume is well under ten minutes idle, so the id stays the same.
        assertEquals(sessionId, DoodleBI.getInstance().getCurrSessionID());

        // Exactly 600,000 ms, ten minutes, back is enough to count as idle and start a new
        // session.
        SessionManager.getInstance().setLastActiveTime(System.currentTimeMillis() - 600_000);
        host.pause();
        host.resume();
        String renewed = DoodleBI.getInstance().getCurrSessionID();
        assertNotEquals(sessionId, renewed);
        assertTrue(bi.await(() -> sessionIds(bi).contains(renewed)));
    }

    /**
     * Collects the sessionID of each session request the server received, in arrival order.
     */
    static List<String> sessionIds(BiServer bi) {
        List<String> ids = new ArrayList<>();
        for (JsonObject request : bi.sessions) {
            ids.add(request.getAsJsonObject("session").get("sessionID").getAsString());
        }
        return ids;
    }

    /** Waits until the tasks already handed to the executor have run. */
    static void drain(Executor executor) throws InterruptedException {
        // The latch opens when the queued countDown runs. Waiting more than 10 seconds fails the
        // test instead of hanging it.
        CountDownLatch done = new CountDownLatch(1);
        executor.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }
}
