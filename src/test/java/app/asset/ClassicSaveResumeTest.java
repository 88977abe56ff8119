/*
 * Writes a saved classic round into the prefs through ClassicPlay and commits it before the game
 * starts, then checks that BoardView, ScoreManager and GameStage come up with that board, score
 * and tray. After one placement it checks the state written back.
 */
package app.asset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dalvolor.nopuzzle.MainActivity;

import app.board3.BoardView;
import app.board3.FlatBase;
import app.screen.ClassicPlay;
import app.screen.GameStage;
import host.GameHost;

@RunWith(RobolectricTestRunner.class)
public class ClassicSaveResumeTest {

    /** A round left unfinished comes back on the next start, board and tray, and is saved again as it is played. */
    @Test
    public void savedRoundResumesAndIsSavedAsPlayed() {
        // The tray arguments 0, 1 and 12 are the shape indices of the three slots; slot 1 is
        // marked placed, which leaves two pieces pending.
        ClassicPlay.tray(ClassicPlay.savedRound("##......", "#.......").putInt("score", 40), 0, 1, 12)
                .putBoolean("offerBlocksHasPut_1", true).putInt("currentBlockNum", 2).commit();
        GameHost<MainActivity> host = ClassicPlay.start();
        GameStage stage = GameStage.instance;

        FlatBase cell = BoardView.instance.blocks[0][1];
        assertEquals(FlatBase.FillState.fillded, cell.fill);
        assertEquals(GameState.TileColor.yellow, cell.side);
        assertEquals(FlatBase.FillState.empty, BoardView.instance.blocks[1][1].fill);
        assertEquals(40, ScoreManager.score);
        assertEquals(0, stage.blocks[0].shapeIndex);
        assertEquals(12, stage.blocks[2].shapeIndex);
        assertTrue(stage.blockPlaced[1]);
        // A piece that was already placed stays hidden in the tray.
        assertFalse(stage.blocks[1].isVisible());
        assertEquals(2, stage.pendingBlocks);

        // Places tray slot 0 at board cell 7,0, and the saved state is read back from the prefs.
        ClassicPlay.place(host, 0, 7, 0);
        assertEquals(1, ClassicPlay.prefs().getInt("singleBlockState_7_0", 0));
        assertEquals(BoardView.instance.blocks[7][0].side.ordinal(), ClassicPlay.prefs().getInt("singleBlockColor_7_0", 0));
        // The resumed cell 0,1 is still saved next to the new one.
        assertEquals(1, ClassicPlay.prefs().getInt("singleBlockState_0_1", 0));
        assertTrue(ClassicPlay.prefs().getBoolean("offerBlocksHasPut_0", false));
        // Slot 2 stays unplaced and keeps its saved shape 12, while the pending count falls from 2
        // to 1.
        assertFalse(ClassicPlay.prefs().getBoolean("offerBlocksHasPut_2", true));
        assertEquals(12, ClassicPlay.prefs().getInt("saved_offertype_2", 0));
        assertEquals(1, ClassicPlay.prefs().getInt("currentBlockNum", 0));
        // The score rises from 40 to 41 and the round is still not lost.
        assertEquals(41, ClassicPlay.prefs().getInt("score", 0));
        assertFalse(ClassicPlay.prefs().getBoolean("isLost", true));
    }
}
