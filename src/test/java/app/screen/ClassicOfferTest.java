package app.screen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dalvolor.nopuzzle.MainActivity;

import app.asset.ScoreManager;
import app.board3.BoardView;
import app.board3.Piece;
import app.solver.BestSolver;
import host.GameHost;

@RunWith(RobolectricTestRunner.class)
public class ClassicOfferTest {

    /**
     * After a lost game the saved round is not resumed: a new game starts on a prefilled board with a tray from the
     * solver; once its three pieces are placed the next three are dealt and saved.
     */
    @Test
    public void lostGameStartsFreshAndPlacedTrayIsDealtAgain() {
        ClassicPlay.savedRound("#######.", "#######.").putInt("score", 150).commit();
        GameHost<MainActivity> host = ClassicPlay.start();
        GameStage stage = GameStage.instance;

        assertEquals(0, ScoreManager.score);
        assertArrayEquals(new int[8], BoardView.instance.blockStates[0]);
        assertEquals(1, BestSolver.outBlocks);
        Piece[] first = stage.blocks.clone();
        for (int i = 0; i < 3; i++) {
            assertFalse(stage.blockPlaced[i]);
            assertTrue(ClassicPlay.placeAnywhere(host, i));
        }

        assertTrue(host.until(() -> ClassicPlay.ready() && stage.pendingBlocks == 3, 120));
        assertEquals(2, BestSolver.outBlocks);
        for (int i = 0; i < 3; i++) {
            assertNotSame(first[i], stage.blocks[i]);
            assertFalse(stage.blockPlaced[i]);
            assertEquals(stage.blocks[i].shapeIndex, ClassicPlay.prefs().getInt("saved_offertype_" + i, -1));
            assertFalse(ClassicPlay.prefs().getBoolean("offerBlocksHasPut_" + i, true));
        }
    }
}
