package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dalvolor.nopuzzle.MainActivity;

import app.asset.GameState;
import app.board3.BoardView;
import app.board3.FlatBase.FillState;
import app.board3.Piece;
import host.GameHost;

@RunWith(RobolectricTestRunner.class)
public class ClassicDragTest {

    /** A tray piece lifts and follows the finger, previews its cells, is placed on free cells and goes back elsewhere. */
    @Test
    public void pieceIsLiftedPreviewedPlacedOrReturned() {
        ClassicPlay.tray(ClassicPlay.savedRound("#######.", "#######."), 0, 8, 12).commit();
        GameHost<MainActivity> host = ClassicPlay.start();
        GameStage stage = GameStage.instance;
        BlockDragHandler drag = MenuScreen.instance.gestureHandler;

        // lift: pressed in its slot, the piece rises 127 above the tray to the drag scale
        Piece square = stage.blocks[1];
        host.touch(MotionEvent.ACTION_DOWN, stage.slotPositions[1].x, GameHost.HEIGHT - stage.slotPositions[1].y);
        host.frames(3);
        assertEquals(stage.slotPositions[1].y + 127, square.getY(), 0.01f);
        assertEquals(GameState.normalScale, square.getScaleX(), 0.01f);
        host.touch(MotionEvent.ACTION_UP, stage.slotPositions[1].x, GameHost.HEIGHT - stage.slotPositions[1].y);
        host.frames(3);

        // preview: held over free cells, they are marked and the ghost shows where it snaps
        float[] at = ClassicPlay.hold(host, 1, 4, 4);
        assertEquals(FillState.pre, BoardView.instance.blocks[4][4].fill);
        assertEquals(FillState.pre, BoardView.instance.blocks[5][5].fill);
        assertTrue(drag.ghostBlock.isVisible());
        host.touch(MotionEvent.ACTION_UP, at[0], at[1]);
        host.until(() -> !BlockDragHandler.animating, 60);
        for (int[] cell : new int[][] {{4, 4}, {4, 5}, {5, 4}, {5, 5}}) {
            assertEquals(FillState.fillded, BoardView.instance.blocks[cell[0]][cell[1]].fill);
        }
        assertTrue(stage.blockPlaced[1]);
        assertEquals(2, stage.pendingBlocks);

        // a 3x3 square over the filled rows has nowhere to go: it returns to its slot at tray scale
        Piece big = stage.blocks[2];
        ClassicPlay.place(host, 2, 0, 3);
        host.frames(5);
        assertFalse(stage.blockPlaced[2]);
        assertEquals(stage.slotPositions[2].x, big.getX(), 0.01f);
        assertEquals(stage.slotPositions[2].y, big.getY(), 0.01f);
        assertEquals(0.5f, big.getScaleX(), 0.01f);
        assertEquals(FillState.fillded, BoardView.instance.blocks[0][3].fill);
        assertEquals(FillState.empty, BoardView.instance.blocks[2][3].fill);
    }
}
