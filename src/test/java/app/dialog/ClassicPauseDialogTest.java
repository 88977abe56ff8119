/*
 * Starts a resumed classic round on a small device model, then checks that the HUD button opens
 * the pause dialog through the toast layer, that its sound switch zeroes the saved volume, and
 * that continue hides it and hands input back to the board.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import com.badlogic.gdx.Gdx;
import com.dalvolor.nopuzzle.MainActivity;

import app.asset.GameState;
import app.screen.ClassicPlay;
import app.screen.MenuScreen;
import host.GameHost;
import ui.overlay.OverlayUtil;

@RunWith(RobolectricTestRunner.class)
public class ClassicPauseDialogTest {

    /** On a small model (one the activity lists) the HUD's button opens the pause dialog: sound switches, continue closes. */
    @Test
    public void smallModelPausesWithSoundAndContinue() {
        ShadowBuild.setModel("Nexus 9");
        // No rows are given, so the save holds only the tutorial step and the board starts empty.
        ClassicPlay.savedRound().commit();
        GameHost<MainActivity> host = ClassicPlay.start();
        assertTrue(GameState.isSmallModel);

        host.tap(435, 30);
        assertTrue(host.until(() -> PauseDialog.current != null && !PauseDialog.current.hidden, 30));
        // The pause dialog is shown as OverlayUtil's toast layer.
        assertSame(OverlayUtil.toastLayer, PauseDialog.current);
        // Lets the opening animation finish so the next taps hit the buttons.
        host.frames(20);
        host.tap(74, 345);
        assertEquals(0, GameState.uiScale, 0);
        assertEquals(0, ClassicPlay.prefs().getFloat("sound", 1), 0);
        host.tap(295, 345);
        assertTrue(host.until(() -> PauseDialog.current.hidden, 30));
        // Once the dialog closes, the board's primary input processor takes input again.
        assertSame(MenuScreen.instance.primaryInput, Gdx.input.getInputProcessor());
        assertFalse(GameState.hasRated);
    }
}
