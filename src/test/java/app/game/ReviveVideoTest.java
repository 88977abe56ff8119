/*
 * Enters a challenge level from the home screen and map, sets its progress to half the goal, and
 * ends it with W to raise the revive popup. Tapping continue must play a rewarded video, count one
 * more ad show, mark the round as a revive and deal new offer pieces. The game must still be
 * running 150 frames later.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.view.KeyEvent;

import com.dalvolor.nopuzzle.MainActivity;

import app.activity.GameSaveManager;
import app.activity.RoundState;
import app.game2.GameStage;
import app.popup.AimDialog;
import app.popup.RevivePopup;
import app.service.Services;
import host.GameHost;
import screens.GameScreen;
import screens.MenuScreen;
import screens.StartScreen;

@RunWith(RobolectricTestRunner.class)
public class ReviveVideoTest {

    /**
     * A level halfway to its goal runs out of moves (W, the level's own end key): the revive popup's continue plays
     * the rewarded video, whose reward revives the level with new pieces.
     */
    @Test
    public void reviveGoesThroughTheRewardedVideo() {
        // variant B of the A/B split (version114AB_2) loads the revive popup's countdown animation
        RuntimeEnvironment.getApplication().getSharedPreferences("myData", 0).edit()
                .putInt("currentGuideStep", 4).putBoolean("version114AB_2", true).commit();
        // The challenge flag makes the home screen offer the challenge button that leads to the
        // map.
        RuntimeEnvironment.getApplication().getSharedPreferences("myData_AC", 0).edit().putBoolean("isShowChallenge", true).commit();
        GameHost<MainActivity> host = new GameHost<>(MainActivity.class);
        assertTrue(host.until(() -> Services.instance.getScreen() instanceof StartScreen, 400));
        host.frames(60);
        host.tap(((StartScreen) Services.instance.getScreen()).challengeButton);
        assertTrue(host.until(() -> Services.instance.getScreen() instanceof MenuScreen, 60));
        host.frames(40);
        host.tap(((MenuScreen) Services.instance.getScreen()).levelButton);
        // Play has begun only once the level's aim dialog has closed.
        assertTrue(host.until(() -> GameSaveManager.onGame && AimDialog.current == null, 300));

        GameStage stage = GameStage.instance;
        // Sets the current count to half the level's target, for example 20 of 40.
        stage.currentLevel.num = stage.levelModel.num / 2;
        // A copy of the offers, so the pieces dealt after the revive can be told apart.
        Object[] offers = stage.offers.clone();
        host.key(KeyEvent.KEYCODE_W);
        assertTrue(host.until(() -> RevivePopup.instance != null, 120));
        host.frames(30);
        // Ad count just before the video, so exactly one more show is expected.
        int adShows = GameSaveManager.valueX;
        host.tap(RevivePopup.instance.continueButton);

        assertTrue(host.until(() -> GameSaveManager.onGame, 60));
        // The popup clears its instance when it closes.
        assertEquals(RevivePopup.instance, null);
        // The rewarded video is reported under the location "level_revive".
        assertEquals("level_revive", app.asset.GameState.dateText);
        assertEquals(adShows + 1, GameSaveManager.valueX);
        assertEquals("revive", RoundState.currRoundType);
        assertFalse(Arrays.equals(offers, stage.offers));
        // Runs on for a while to check that the revived level stays in play and does not end
        // again.
        host.frames(150);
        assertTrue(Services.instance.getScreen() instanceof GameScreen);
        assertTrue(GameSaveManager.onGame);
    }
}
