/*
 * Drives the new-player guide through a game hosted under Robolectric. Each pass of the loop waits
 * for the guide overlay to close, checks the one piece offered in the middle slot, drops it at
 * that step's target cell and waits for the board to take the next scripted layout. After the
 * third drop the test checks that normal play has taken over, with three open slots whose shape
 * indices are also saved in preferences.
 */
package app.screen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dalvolor.nopuzzle.MainActivity;

import app.board3.BoardView;
import app.tutorial.NewPlayerGuide;
import host.GameHost;

@RunWith(RobolectricTestRunner.class)
public class ClassicTutorialTest {

    /** A new player plays the guide's three steps, each a single piece in slot 1, then gets a tray of three. */
    @Test
    public void newPlayerPlaysTheThreeGuideStepsThenNormalPlay() {
        GameHost<MainActivity> host = ClassicPlay.start();
        GameStage stage = GameStage.instance;
        // pieces[step] and target[step] go together: step 0 drops shape 0 at row 3, column 2, step
        // 1 drops shape 7 at row 4, column 2, and step 2 drops shape 8 at row 3, column 3.
        int[] pieces = {0, 7, 8};
        int[][] target = {{3, 2}, {4, 2}, {3, 3}};
        // There are only two layouts because just the first two steps lead to another guide board;
        // after the third the board is checked as clear instead.
        int[][][] layouts = {NewPlayerGuide.stage1Layout, NewPlayerGuide.stage2Layout};
        for (int step = 0; step < 3; step++) {
            assertEquals(step, NewPlayerGuide.guideSlot);
            assertTrue(host.until(() -> !NewPlayerGuide.guideShowing && ClassicPlay.ready(), 200));
            assertEquals(pieces[step], stage.blocks[1].shapeIndex);
            // Slots 0 and 2 count as already placed, so the middle piece is the only one the
            // player can drag.
            assertTrue(stage.blockPlaced[0] && !stage.blockPlaced[1] && stage.blockPlaced[2]);

            ClassicPlay.place(host, 1, target[step][0], target[step][1]);

            assertEquals(step + 1, NewPlayerGuide.guideSlot);
            assertEquals(step + 1, ClassicPlay.prefs().getInt("currentGuideStep", 0));
            if (step < 2) {
                int[][] next = layouts[step];
                // next is copied into a local so the lambda captures a fixed array instead of
                // reading the changing loop variable.
                assertTrue(host.until(() -> Arrays.deepEquals(BoardView.instance.blockStates, next), 120));
            }
        }
        // the guide is over: the board is clear and an offer of three comes from the solver
        assertFalse(NewPlayerGuide.active);
        assertTrue(host.until(() -> ClassicPlay.ready() && stage.pendingBlocks == 3, 200));
        for (int i = 0; i < 3; i++) {
            assertFalse(stage.blockPlaced[i]);
            assertEquals(stage.blocks[i].shapeIndex, ClassicPlay.prefs().getInt("saved_offertype_" + i, -1));
        }
        // A row of eight zeros shows that the guide's cells are gone before normal play begins.
        assertArrayEquals(new int[8], BoardView.instance.blockStates[3]);
    }
}
