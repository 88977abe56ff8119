/*
 * Walks from the splash to the classic board and back, checking DoodleHelper.bannerShown on each
 * screen. It also opens the rate dialog with the A key, taps its OK button, and reads the intent
 * Robolectric recorded as started. The saved tutorial step and challenge flag make the home screen
 * show its start button. Screen changes are awaited by polling Services.instance over frames.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.KeyEvent;

import com.dalvolor.nopuzzle.MainActivity;
import com.doodlemobile.helper.DoodleHelper;

import app.screen.MenuScreen;
import app.service.Services;
import host.GameHost;
import screens.StartScreen;
import ui.overlay.OverlayUtil;

@RunWith(RobolectricTestRunner.class)
public class BannerAndRateTest {

    /** The classic board shows the banner, the home screen hides it; the rate dialog's button opens the store page. */
    @Test
    public void bannerFollowsTheScreensAndRateOpensTheStorePage() {
        // Guide step 4 skips the tutorial, so the start button leads straight to the classic
        // board.
        RuntimeEnvironment.getApplication().getSharedPreferences("myData", 0).edit().putInt("currentGuideStep", 4).commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("myData_AC", 0).edit().putBoolean("isShowChallenge", true).commit();
        GameHost<MainActivity> host = new GameHost<>(MainActivity.class);
        assertTrue(host.until(() -> Services.instance.getScreen() instanceof StartScreen, 400));
        // Lets the home screen settle before its button is tapped.
        host.frames(60);
        host.tap(((StartScreen) Services.instance.getScreen()).startButton);
        assertTrue(host.until(() -> Services.instance.getScreen() instanceof MenuScreen, 60));
        assertTrue(DoodleHelper.bannerShown);

        // The A key brings up the rate dialog, whose OK button sits on OverlayUtil's dialog layer.
        host.key(KeyEvent.KEYCODE_A);
        host.frames(30);
        host.tap(OverlayUtil.getDialogLayer().okButton);
        // The intent the OK button fired is the next activity start Robolectric recorded for the
        // application.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + host.activity.getPackageName(), intent.getDataString());

        // Back leaves the board for the home screen, where the banner must be hidden again.
        host.key(KeyEvent.KEYCODE_BACK);
        assertTrue(host.until(() -> Services.instance.getScreen() instanceof StartScreen, 30));
        assertFalse(DoodleHelper.bannerShown);
    }
}
