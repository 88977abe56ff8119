/*
 * Feeds scores to the event uploader and reads back the gameover_ltv_in events recorded on the
 * AppsFlyer instance. Milestones already sent must not be sent again, by the same uploader or by a
 * new one that reads the local uploadedEvents file. A rewarded video's Firebase event must carry
 * GameState.dateText as its loc.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.appsflyer.AppsFlyerLib;
import com.badlogic.gdx.Gdx;
import com.dalvolor.nopuzzle.MainActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import android.os.Bundle;

import app.asset.GameState;
import app.service.Services;
import host.GameHost;

@RunWith(RobolectricTestRunner.class)
public class EventUploaderTest {

    /**
     * The uploader's milestone keys reach AppsFlyer once each, also for the next start (its uploadedEvents file); the
     * reporter's events reach Firebase (a rewarded video's revenue).
     */
    @Test
    public void milestonesAreSentOnceAndReporterEventsReachFirebase() {
        GameHost<MainActivity> host = new GameHost<>(MainActivity.class);

        // Score 12 with LTV 33 two days in: score tier 10, LTV tiers 25 and 30, day tiers 3, 5 and 7.
        Services.eventUploader.onScore(12, 33f, 2 * 86_400_000L);
        List<String> expected = Arrays.asList("gameover_10_25_in3", "gameover_10_25_in5", "gameover_10_25_in7",
                "gameover_10_30_in3", "gameover_10_30_in5", "gameover_10_30_in7");
        assertEquals(expected, milestones());
        // Score 14 with LTV 31 falls in the same tiers (10, and 25 and 30), so every key is
        // already sent and the list must stay unchanged.
        Services.eventUploader.onScore(14, 31f, 2 * 86_400_000L);
        // A new uploader, as after a restart, must learn the sent keys from uploadedEvents and add
        // nothing.
        new EventUploader().onScore(12, 33f, 3 * 86_400_000L);
        assertEquals(expected, milestones());
        assertTrue(Gdx.files.local("uploadedEvents").readString().contains("gameover_10_30_in7"));

        // The ad reporter reads GameState.dateText as the video's location.
        GameState.dateText = "revive";
        Services.adManager.showVideo();
        // The reporting happens over the following frames, not inside showVideo.
        host.frames(2);
        assertEquals("revive", firebase("ad_rewarded").getString("loc"));
    }

    /**
     * Collects the sub values of the recorded gameover_ltv_in events in the order they were sent,
     * so duplicates would show up as extra entries.
     */
    static List<String> milestones() {
        List<String> subs = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> event : AppsFlyerLib.getInstance().events) {
            if (event.getKey().equals("gameover_ltv_in")) {
                subs.add((String) event.getValue().get("sub"));
            }
        }
        return subs;
    }

    /**
     * Returns the parameters of the first recorded Firebase event with the given name, or null if
     * none was logged.
     */
    static Bundle firebase(String name) {
        for (Map.Entry<String, Bundle> event : FirebaseAnalytics.getInstance(null).events) {
            if (event.getKey().equals(name)) {
                return event.getValue();
            }
        }
        return null;
    }
}
