/*
 * Drives MainActivity's home screen under Robolectric through a GameHost, tapping actors and
 * sending key events, and checks which screen Services reports after each step. It also checks the
 * challenge red-point flag in GameSaveManager and in the myData_AC preferences, the "ui" analytics
 * events the run recorded, and whether the exit dialog is shown or hidden.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.os.Bundle;
import android.view.KeyEvent;

import com.dalvolor.nopuzzle.MainActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.activity.GameSaveManager;
import app.popup.HomeSettingsDialog;
import app.progress.ScoreHud;
import app.service.Services;
import host.GameHost;
import ui.overlay.RateDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Home with the challenge unlocked: classic, challenge and medal each open their screen and log their ui event,
     * and the way back leads home (from the classic game through its settings' home button); the challenge's red
     * point goes once the map was seen; back asks to exit, NO closes it, and so does a second back.
     */
    @Test
    public void buttonsOpenTheirScreensAndBackAsksToExit() {
        // Written before the activity starts, so home reads the flag when it is built and shows
        // the challenge dot.
        RuntimeEnvironment.getApplication().getSharedPreferences("myData_AC", 0).edit()
                .putBoolean("isShowUnLockRedPoint", true).commit();
        GameHost<MainActivity> host = ScreenTaps.startAtHome();
        StartScreen home = (StartScreen) Services.instance.getScreen();
        assertTrue(home.challengeButton.findActor("redpoint").isVisible());
        // Frames are advanced between steps so each screen finishes its entry before the next tap
        // reaches it.
        host.frames(40);

        host.tap(home.startButton);
        assertTrue(Services.instance.getScreen() instanceof app.screen.MenuScreen);
        host.frames(30);
        // The classic game is left through its settings: the pause animation opens
        // HomeSettingsDialog, whose exit panel returns home.
        host.tap(ScoreHud.instance.pauseAnim);
        host.frames(30);
        host.tap(HomeSettingsDialog.current.exitPanel);
        home = (StartScreen) Services.instance.getScreen();
        host.frames(40);

        host.tap(home.challengeButton);
        assertTrue(Services.instance.getScreen() instanceof MenuScreen);
        assertFalse(GameSaveManager.showUnlockRedPoint);
        // The default of true in getBoolean makes this fail unless the key was stored as false,
        // not just removed.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("myData_AC", 0)
                .getBoolean("isShowUnLockRedPoint", true));
        host.frames(30);
        host.key(KeyEvent.KEYCODE_BACK);
        home = (StartScreen) Services.instance.getScreen();
        assertFalse(home.challengeButton.findActor("redpoint").isVisible());
        host.frames(40);

        host.tap(home.badgeButton);
        assertTrue(Services.instance.getScreen() instanceof MedalScreen);
        host.key(KeyEvent.KEYCODE_BACK);
        assertTrue(Services.instance.getScreen() instanceof StartScreen);
        // Exactly three ui events in tap order, so the back presses and the settings exit must log
        // no ui event of their own.
        assertEquals(List.of("classic", "challenge", "medal"), uiEvents());

        host.frames(40);
        // This first back on home shows RateDialog as the exit prompt; NO hides it by fading it to
        // zero alpha while the activity keeps running.
        host.key(KeyEvent.KEYCODE_BACK);
        RateDialog dialog = RateDialog.instance;
        assertFalse(dialog.hidden);
        assertTrue(dialog.isVisible() && dialog.getStage() != null);
        host.frames(20);
        host.tap(dialog.noButton);
        host.frames(20);
        assertTrue(dialog.hidden);
        assertEquals(0, dialog.getColor().a, 0);
        assertTrue(Services.instance.getScreen() instanceof StartScreen);
        assertFalse(host.activity.isFinishing());

        // Back toggles the prompt: one press shows it again, the next hides it.
        host.key(KeyEvent.KEYCODE_BACK);
        assertFalse(RateDialog.instance.hidden);
        host.key(KeyEvent.KEYCODE_BACK);
        assertTrue(RateDialog.instance.hidden);
    }

    /** The "loc" of every Firebase "ui" event logged so far. */
    static List<String> uiEvents() {
        List<String> locs = new ArrayList<>();
        // Each entry pairs an event name with its Bundle; a "ui" event without "loc" adds null,
        // since Bundle.getString returns null for a missing key.
        for (Map.Entry<String, Bundle> event : FirebaseAnalytics.getInstance(null).events) {
            if (event.getKey().equals("ui")) {
                locs.add(event.getValue().getString("loc"));
            }
        }
        return locs;
    }
}
