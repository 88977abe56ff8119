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
import app.solver.BitBoard;
import app.solver.BlockSearch;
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

        // The edge layer built again holds one block a cell, not the old ones as well.
        BoardView.instance.borderBoard.rebuild();
        assertEquals(64, BoardView.instance.borderBoard.getChildren().size);
    }

    /**
     * The offer searches on crowded boards: a clear-required search weighs every spot of the piece after the one that
     * clears, and a mutex round where no large piece fits deals the default pieces.
     */
    @Test
    public void offerSearchesOnCrowdedBoards() {
        ClassicPlay.start();
        int[][] rows = new int[8][8];
        rows[0] = new int[] {1, 1, 0, 0, 0, 0, 0, 0};
        rows[7] = new int[] {0, 1, 1, 1, 1, 1, 1, 1};
        // Only the single block, in the gap of the last row, clears; the square then fits best under the two blocks.
        BlockSearch.requireClear = true;
        BlockSearch.blockMode = false;
        BlockSearch.ifFillBlock = false;
        BlockSearch.maxEdge = Integer.MAX_VALUE;
        BlockSearch.searchMaxEdge(new int[] {0, 8}, BitBoard.toBits(rows), 0, 2, 0);
        assertEquals(5, BitBoard.edgeOf(BlockSearch.candidateState));

        for (int i = 0; i < 64; i++) {
            rows[i / 8][i % 8] = (i / 8 + i % 8) % 2;
        }
        assertArrayEquals(new int[] {1, 1, 3}, BlockSearch.offerNewBlockForMutex(BitBoard.toBits(rows)));
    }
}
