/*
 * Ends a classic round with F9 and waits for the game-over panel to reach a stage. It then checks
 * that the panel was opened by the interstitial's close callback, that the ad counter grew by one
 * and that the saved ad revenue total rose. Baselines are read after startup, because earlier ads
 * may already have counted.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.dalvolor.nopuzzle.MainActivity;

import app.activity.GameSaveManager;
import app.asset.GameState;
import app.dialog.GameOverPanel;
import app.screen.MenuScreen;
import app.service.Services;
import host.GameHost;

@RunWith(RobolectricTestRunner.class)
public class GameOverInterstitialTest {

    /**
     * A classic round ends (F9, the game's own end check): the interstitial shows and closes, then the game-over
     * panel opens.
     */
    @Test
    public void gameOverShowsTheInterstitialThenThePanel() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("myData", 0);
        prefs.edit().putInt("currentGuideStep", 4).commit();
        GameHost<MainActivity> host = new GameHost<>(MainActivity.class);
        assertTrue(host.until(() -> Services.instance.getScreen() instanceof MenuScreen, 400));
        host.frames(30);
        // The revenue total may already hold the splash ad's money, so later checks compare
        // against this value rather than zero.
        float splashMoney = prefs.getFloat("TotalAdsMoney_new", 0);
        // GameSaveManager.valueX counts ad shows; only the change after this point is checked.
        int adShows = GameSaveManager.valueX;

        host.key(KeyEvent.KEYCODE_F9);

        assertTrue(host.until(() -> GameOverPanel.instance != null && GameOverPanel.instance.getStage() != null, 300));
        // The interstitial is reported under the location "classic".
        assertEquals("classic", GameState.dateText);
        assertFalse(GameOverPanel.instance.isHidden);
        // the panel came from the interstitial's close, which cleared the waiting callback
        assertNull(host.activity.pendingAdCallback);
        assertFalse(host.activity.interstitialShown);
        // Exactly one ad was shown for the game over.
        assertEquals(adShows + 1, GameSaveManager.valueX);
        assertTrue(prefs.getFloat("TotalAdsMoney_new", 0) > splashMoney);
    }
}
