/*
 * Runs the whole game under Robolectric through GameHost, from the start screen to the challenge
 * map, and checks how ActivityEventManager's fields, the "myData_AC" prefs and the local
 * acData/acTimeInfosData file change for a first run and for a run whose event is finished. Each
 * test calls prefs before it builds the GameHost, so the server URL and flags are already in place
 * when the game starts. The ThemeServer's requests list records the theme zips the game asks for.
 */
package app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dalvolor.nopuzzle.MainActivity;

import app.service.Services;
import app.solver.GameConfig;
import host.GameHost;
import screens.GameScreen;
import screens.MenuScreen;
import screens.StartScreen;
import server.ThemeServer;

@RunWith(RobolectricTestRunner.class)
public class EventRotationTest {

    /** The first run starts event 0 today; a won level saves the event, its level and start for the next start. */
    @Test
    public void firstRunStartsFirstEventAndKeepsIt() throws Exception {
        ThemeServer server = new ThemeServer(Files.createTempDirectory("themes").toFile(), 0);
        // With pastRun false, isFirst is written as true, so the game starts as a first run.
        SharedPreferences ac = prefs(server, false);

        GameHost<MainActivity> host = new GameHost<>(MainActivity.class);
        MenuScreen map = openMap(host);
        // The level button reads "LEVEL 1" because no level of the event has been won yet.
        assertEquals("LEVEL 1", ((Label) map.levelButton.findActor("level_font")).getText().toString());
        assertEquals(0, ActivityEventManager.currAcId);
        // The event's start is stored as today's local midnight, the value midnight() computes.
        assertEquals(midnight(), ActivityEventManager.currStartTime);
        // The time-info file is JSON keyed by event id, so a leading "0" key shows that event 0
        // was written first.
        assertTrue(Gdx.files.local("acData/acTimeInfosData").readString().startsWith("{\"0\":"));

        host.tap(map.levelButton);
        assertTrue(Services.instance.getScreen() instanceof GameScreen);
        // Polls frames, up to 300, until GameScreen's exiting flag clears, so the key press
        // reaches a screen that is ready for it.
        assertTrue(host.until(() -> !GameScreen.exiting, 300));
        host.key(KeyEvent.KEYCODE_Q);
        // After the Q key the test waits for the map to come back and for at least one theme
        // request to reach the server.
        assertTrue(host.until(() -> Services.instance.getScreen() instanceof MenuScreen && server.requests.size() > 0, 300));
        assertFalse(ac.getBoolean("isFirst", true));
        assertEquals(0, ac.getInt("currAcID", -1));
        // One level of event 0 has been won, so the saved level moves from 0 to 1 while the start
        // time stays at today's midnight.
        assertEquals(1, ac.getInt("currAcLevel", -1));
        assertEquals(midnight(), ac.getLong("currAcStartTime", 0));
        // The next event's theme is fetched ahead.
        assertEquals(Arrays.asList("/ac_2.zip"), server.requests);
        // Waits for the download to end so the server is not stopped while the game is still
        // reading from it.
        assertTrue(host.until(() -> !ActivityEventManager.loadingTheme, 100));
        server.stop();
    }

    /** A start after event 0's levels are all done moves to event 1 from today, its theme already downloaded. */
    @Test
    public void finishedEventRotatesToNextOnStart() throws Exception {
        ThemeServer server = new ThemeServer(Files.createTempDirectory("themes").toFile(), 0);
        SharedPreferences ac = prefs(server, true);
        // Level 8, a start three days back (86400000 ms a day) and isLoaded_v3_1 set together
        // describe a finished event 0 whose next theme is already on disk.
        ac.edit().putInt("currAcLevel", 8).putLong("currAcStartTime", midnight() - 3 * 86400000L).putBoolean("isLoaded_v3_1", true).commit();

        GameHost<MainActivity> host = new GameHost<>(MainActivity.class);
        MenuScreen map = openMap(host);
        assertEquals(1, ActivityEventManager.currAcId);
        assertEquals(0, ActivityEventManager.currLevel);
        // The clock restarts at today's midnight and does not carry over the old start.
        assertEquals(midnight(), ActivityEventManager.currStartTime);
        assertEquals("LEVEL 1", ((Label) map.levelButton.findActor("level_font")).getText().toString());
        assertTrue(Gdx.files.local("acData/acTimeInfosData").readString().contains("\"1\":"));
        assertTrue(host.until(() -> server.requests.size() > 0 && !ActivityEventManager.loadingTheme, 100));
        // The only request is for the theme after event 1's, so the already loaded theme is not
        // fetched again; in the first test event 0 fetched /ac_2.zip in the same way.
        assertEquals(Arrays.asList("/ac_3.zip"), server.requests);
        server.stop();
    }

    /** Points the game at the stand-in server and gives the prefs that open the home screen (and of a past run). */
    static SharedPreferences prefs(ThemeServer server, boolean pastRun) {
        // Every theme download goes to this server.
        GameConfig.serverUrl = server.url();
        RuntimeEnvironment.getApplication().getSharedPreferences("myData", 0).edit().putInt("currentGuideStep", 2).commit();
        SharedPreferences ac = RuntimeEnvironment.getApplication().getSharedPreferences("myData_AC", 0);
        // isFirst is the opposite of pastRun.
        ac.edit().putBoolean("isShowChallenge", true).putBoolean("isFirst", !pastRun).commit();
        return ac;
    }

    static MenuScreen openMap(GameHost<?> host) {
        // Waits up to 600 frames for the start screen, then 40 more frames so its actors settle
        // before the tap.
        assertTrue(host.until(() -> Services.instance.getScreen() instanceof StartScreen, 600));
        host.frames(40);
        StartScreen start = (StartScreen) Services.instance.getScreen();
        host.tap(start.challengeButton);
        host.frames(40);
        // The cast fails the test if the challenge button led anywhere other than the map.
        return (MenuScreen) Services.instance.getScreen();
    }

    /**
     * Today at 00:00:00.000 in the default time zone, as epoch milliseconds.
     */
    static long midnight() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTimeInMillis();
    }
}
