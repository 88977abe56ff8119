package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dalvolor.nopuzzle.MainActivity;

import app.actor.SpineActor;
import app.asset.Assets;
import app.asset.ScoreManager;
import app.board3.BoardView;
import app.board3.FlatBase.FillState;
import app.progress.ScoreHud;
import host.GameHost;

@RunWith(RobolectricTestRunner.class)
public class ClassicScoreTest {

    /**
     * A drop scores its cells plus 5·L·(L+1) × combo for L cleared lines; a second clear in a row doubles, shows the
     * combo and a praise word; a drop that empties the board adds 300; the HUD counts up to the score.
     */
    @Test
    public void clearsScoreByLinesAndComboWithBoardClearBonus() {
        ClassicPlay.tray(ClassicPlay.savedRound("#######.", "#######.", "#######.").putInt("score", 150), 0, 1, 12).commit();
        GameHost<MainActivity> host = ClassicPlay.start();

        ClassicPlay.place(host, 0, 2, 7);
        assertEquals(150 + 1 + 10, ScoreManager.score);
        assertEquals(1, BlockDragHandler.comboCount);
        for (int c = 0; c < 8; c++) {
            assertEquals(FillState.empty, BoardView.instance.blocks[2][c].fill);
        }

        ClassicPlay.place(host, 1, 0, 7);
        assertEquals(161 + 2 + 30 * 2 + 300, ScoreManager.score);
        assertEquals(2, BlockDragHandler.comboCount);
        assertEquals(523, ClassicPlay.prefs().getInt("score", 0));
        assertEquals(523, ClassicPlay.prefs().getInt("topScore_8", 0));
        for (int r = 0; r < 8; r++) {
            for (int c = 0; c < 8; c++) {
                assertEquals(FillState.empty, BoardView.instance.blocks[r][c].fill);
            }
        }

        Group front = GameStage.instance.frontLayer;
        assertTrue(host.until(() -> has(front, "COMBO") && has(front, "good"), 90));
        assertTrue(ScoreHud.currentScore < 523);
        assertTrue(host.until(() -> ScoreHud.currentScore == 523, 300));
    }

    /** A combo text label, or a praise word played by the praise spine, in the layer. */
    static boolean has(Group layer, String word) {
        for (Actor actor : layer.getChildren()) {
            if (actor instanceof SpineActor && ((SpineActor) actor).skeletonState.getData() == Assets.guliciSpine
                    && ((SpineActor) actor).animationState.getCurrent(0) != null
                    && ((SpineActor) actor).animationState.getCurrent(0).getAnimation().getName().equals(word)) {
                return true;
            }
            if (actor instanceof Group && ((Group) actor).findActor("di") instanceof Label
                    && ((Label) ((Group) actor).findActor("di")).getText().toString().equals(word)) {
                return true;
            }
        }
        return false;
    }
}
