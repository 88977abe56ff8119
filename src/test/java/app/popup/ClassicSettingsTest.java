/*
 * Resumes a saved classic round with score 150 and drives the HUD settings dialog three times. The
 * first opening flips sound and vibration, checks both the GameState fields and the saved prefs,
 * and closes with input back on the board. The second restarts, resetting the score and saving the
 * round as not lost. The third taps home, which shows OverlayUtil.rateDialog as the exit
 * confirmation, and closes it with NO. Each opening waits until the dialog content reaches full
 * scale, so the taps land after its animation.
 */
package app.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.Gdx;
import com.dalvolor.nopuzzle.MainActivity;

import app.asset.GameState;
import app.asset.ScoreManager;
import app.screen.ClassicPlay;
import app.screen.MenuScreen;
import host.GameHost;
import ui.overlay.OverlayUtil;

@RunWith(RobolectricTestRunner.class)
public class ClassicSettingsTest {

    /**
     * Taps the HUD settings button and waits up to 40 frames for the dialog to exist with its
     * content at scale 1.
     */
    static void open(GameHost<?> host) {
        host.tap(435, 30);
        assertTrue(host.until(() -> HomeSettingsDialog.current != null && HomeSettingsDialog.current.content.getScaleX() == 1, 40));
    }

    /** The HUD's settings button: sound and vibration switch and are saved, restart starts anew, home asks to exit. */
    @Test
    public void settingsSwitchSoundAndVibrationRestartAndAskBeforeExit() {
        // Row 0 has seven filled cells; the tray holds three pieces of shape id 0 and is resumed
        // because isLost is false.
        ClassicPlay.tray(ClassicPlay.savedRound("#######."), 0, 0, 0).putInt("score", 150).commit();
        GameHost<MainActivity> host = ClassicPlay.start();
        assertEquals(150, ScoreManager.score);

        open(host);
        // While the dialog is open, the board's secondary input processor takes input.
        assertSame(MenuScreen.instance.secondaryInput, Gdx.input.getInputProcessor());
        // The vibration setting is held in GameState.isTablet, so its starting value is read
        // first.
        boolean vibration = GameState.isTablet;
        host.tap(240, 260);
        host.tap(240, 335);
        assertEquals(0, GameState.uiScale, 0);
        assertEquals(0, ClassicPlay.prefs().getFloat("sound", 1), 0);
        assertEquals(!vibration, GameState.isTablet);
        // The default equals the old value, so this passes only if the new value was written.
        assertEquals(!vibration, ClassicPlay.prefs().getBoolean("vibration", vibration));
        host.tap(410, 170);
        assertTrue(host.until(() -> HomeSettingsDialog.current == null, 30));
        assertSame(MenuScreen.instance.primaryInput, Gdx.input.getInputProcessor());

        open(host);
        host.tap(240, 410);
        // Restart clears the score at once, before the new round is ready.
        assertEquals(0, ScoreManager.score);
        assertTrue(host.until(() -> HomeSettingsDialog.current == null && ClassicPlay.ready(), 120));
        // The default is true, so false here must have been written by the restart.
        assertFalse(ClassicPlay.prefs().getBoolean("isLost", true));

        // home before the challenge is unlocked: the exit confirmation, which NO closes
        open(host);
        host.tap(240, 560);
        assertTrue(host.until(() -> HomeSettingsDialog.current == null, 30));
        // Before the challenge is unlocked, home shows the rate dialog as the exit confirmation
        // instead of leaving.
        assertTrue(OverlayUtil.rateDialog.isVisible() && !OverlayUtil.rateDialog.hidden);
        host.tap(140, 450);
        assertTrue(OverlayUtil.rateDialog.hidden);
        assertSame(MenuScreen.instance.primaryInput, Gdx.input.getInputProcessor());
    }
}
