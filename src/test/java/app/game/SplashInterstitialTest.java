/*
 * At guide step 2, the splash must end with an interstitial shown over the game screen. It is
 * reported as "game_start", is the run's first ad show and saves some revenue, and the menu screen
 * follows it.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.SharedPreferences;

import com.dalvolor.nopuzzle.MainActivity;

import app.activity.GameSaveManager;
import app.asset.GameState;
import app.screen.GameScreen;
import app.screen.MenuScreen;
import app.service.Services;
import host.GameHost;

@RunWith(RobolectricTestRunner.class)
public class SplashInterstitialTest {

    /** A player past the tutorial's first slots gets the "loading" interstitial at the end of the splash. */
    @Test
    public void splashShowsTheLoadingInterstitial() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("myData", 0);
        // Guide step 2 is enough for the splash to show the loading interstitial.
        prefs.edit().putInt("currentGuideStep", 2).commit();
        GameHost<MainActivity> host = new GameHost<>(MainActivity.class);

        assertTrue(host.until(() -> host.activity.interstitialShown, 400));
        assertTrue(Services.instance.getScreen() instanceof GameScreen);
        // The ad's location and revenue are recorded over the next frames.
        host.frames(2);
        assertEquals("game_start", GameState.dateText);
        // This is the first ad shown in the run.
        assertEquals(1, GameSaveManager.valueX);
        assertTrue(prefs.getFloat("TotalAdsMoney_new", 0) > 0);
        assertTrue(host.until(() -> Services.instance.getScreen() instanceof MenuScreen, 100));
    }
}
