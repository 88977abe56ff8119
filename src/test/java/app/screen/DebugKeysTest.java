/*
 * Presses the classic board's debug keys through the host and reads the game's static score state
 * after each one, so the order matters. Two F1 presses build a score, F12 then starts a round that
 * keeps that score as the best, and F9 ends the new round.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dalvolor.nopuzzle.MainActivity;

import app.asset.ScoreManager;
import app.progress.ScoreHud;
import host.GameHost;

@RunWith(RobolectricTestRunner.class)
public class DebugKeysTest {

    /** The debug keys on the classic board: F1 adds 100 shown on the HUD, F12 starts anew, F9 ends the game. */
    @Test
    public void debugKeysScoreRestartAndEndTheGame() {
        ClassicPlay.savedRound().commit();
        GameHost<MainActivity> host = ClassicPlay.start();

        host.key(KeyEvent.KEYCODE_F1);
        host.key(KeyEvent.KEYCODE_F1);
        assertEquals(200, ScoreManager.score);
        assertTrue(host.until(() -> ScoreHud.currentScore == 200, 60));

        host.key(KeyEvent.KEYCODE_F12);
        // The running score drops to zero while topScore keeps the 200 reached before the restart.
        assertEquals(0, ScoreManager.score);
        assertEquals(200, ScoreManager.topScore);

        host.key(KeyEvent.KEYCODE_F9);
        assertTrue(GameStage.instance.noMoreGroup.hasParent());
        assertTrue(ClassicPlay.prefs().getBoolean("isLost", false));
    }
}
