package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dalvolor.nopuzzle.MainActivity;

import app.asset.GameState;
import app.asset.ScoreManager;
import app.board3.BoardView;
import app.board3.FlatBase.FillState;
import app.screen.ClassicPlay;
import app.screen.GameStage;
import host.GameHost;
import ui.overlay.OverlayUtil;

@RunWith(RobolectricTestRunner.class)
public class ClassicGameOverTest {

    /**
     * When no piece left fits the game ends: the tray greys, the board is revealed, the interstitial is shown, then the
     * panel counts the score up beside the best; restart starts a new game with the best kept, and the rate dialog
     * comes up as the panel goes, once the player has played long enough (a player from before the time count).
     */
    @Test
    public void noFitEndsTheGameAndRestartKeepsTheBest() {
        ClassicPlay.tray(ClassicPlay.savedRound("#.#.#.#.", ".#.#.#.#", "#.#.#.#.", ".#.#.#.#", "#.#.#.#.", ".#.#.#.#",
                "#.#.#.#.", ".#.#.#.#").putInt("score", 150).putInt("topScore_8", 400).putInt("last_topScore_8", 400), 0, 12, 12)
                .commit();
        GameHost<MainActivity> host = ClassicPlay.start();
        GameStage stage = GameStage.instance;
        int interstitials = GameState.tapBonusCount;

        ClassicPlay.place(host, 0, 0, 1);
        assertTrue(stage.noMoreGroup.hasParent());
        assertTrue(stage.blocks[1].blocks[0].overlay.isVisible());
        assertTrue(ClassicPlay.prefs().getBoolean("isLost", false));

        assertTrue(host.until(() -> GameOverPanel.instance != null && !GameOverPanel.instance.isAnimating
                && GameOverPanel.instance.restartButton.getScaleX() == 1, 400));
        GameOverPanel panel = GameOverPanel.instance;
        assertEquals(interstitials + 1, GameState.tapBonusCount);
        assertTrue(BoardView.instance.root.getScaleY() == 0);
        assertEquals(151, panel.displayedScore);
        assertEquals(400, panel.displayedBest);

        host.tap(240, GameHost.HEIGHT / 2f + 220);
        assertTrue(host.until(() -> GameOverPanel.instance == null, 40));
        assertTrue(host.until(() -> ClassicPlay.ready() && stage.pendingBlocks == 3, 120));
        assertEquals(0, ScoreManager.score);
        assertEquals(400, ScoreManager.topScore);
        assertEquals(400, ClassicPlay.prefs().getInt("topScore_8", 0));
        assertFalse(ClassicPlay.prefs().getBoolean("isLost", true));
        assertEquals(FillState.empty, BoardView.instance.blocks[0][0].fill);
        assertTrue(OverlayUtil.dialogLayer.isVisible() && !OverlayUtil.dialogLayer.hidden);
    }
}
