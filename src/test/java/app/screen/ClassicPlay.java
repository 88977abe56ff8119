package app.screen;

import android.content.SharedPreferences;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dalvolor.nopuzzle.MainActivity;

import app.board3.BoardView;
import app.board3.FlatBase;
import app.board3.Piece;
import app.service.Services;
import host.GameHost;

/**
 * What the classic-game tests share: the saves they start from (prefs "myData", as GameSaveStore reads them),
 * the start itself, and a finger that drags a tray piece onto a board cell.
 */
public final class ClassicPlay {
    private ClassicPlay() {
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("myData", 0);
    }

    /** Saves for a player past the tutorial; rows are 8 characters, '#' a filled cell (colour 2). */
    public static SharedPreferences.Editor savedRound(String... rows) {
        SharedPreferences.Editor save = prefs().edit().putInt("currentGuideStep", 3);
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < 8; c++) {
                if (rows[r].charAt(c) == '#') {
                    save.putInt("singleBlockState_" + r + "_" + c, 1).putInt("singleBlockColor_" + r + "_" + c, 2);
                }
            }
        }
        return save;
    }

    /** Adds a saved tray of three unplaced pieces, to be resumed (the last game was not lost). */
    public static SharedPreferences.Editor tray(SharedPreferences.Editor save, int... ids) {
        for (int i = 0; i < 3; i++) {
            save.putInt("saved_offertype_" + i, ids[i]).putBoolean("offerBlocksHasPut_" + i, false);
        }
        return save.putInt("currentBlockNum", 3).putBoolean("isLost", false);
    }

    /** Starts the game and plays until the classic board takes a drag with its tray dealt. */
    public static GameHost<MainActivity> start() {
        GameHost<MainActivity> host = new GameHost<>(MainActivity.class);
        host.until(() -> Services.instance.getScreen() instanceof MenuScreen, 600);
        host.until(ClassicPlay::ready, 600);
        return host;
    }

    public static boolean ready() {
        GameStage stage = GameStage.instance;
        if (stage == null || !BlockDragHandler.inputEnabled || stage.pendingBlocks == 0 || BlockDragHandler.animating) {
            return false;
        }
        boolean dealt = false;
        for (int i = 0; i < 3; i++) {
            if (!stage.blockPlaced[i] && (stage.blocks[i] == null || !stage.blocks[i].hasParent())) {
                return false;
            }
            dealt |= !stage.blockPlaced[i];
        }
        return dealt;
    }

    static Vector2 centre(Actor actor) {
        return actor.localToStageCoordinates(new Vector2(0, 0)).add(26.5f, 26.5f);
    }

    /** Lifts the piece in a slot and moves the finger until the piece's first cell is over (row, col); holds. */
    public static float[] hold(GameHost<?> host, int slot, int row, int col) {
        GameStage stage = GameStage.instance;
        float x = stage.slotPositions[slot].x, y = GameHost.HEIGHT - stage.slotPositions[slot].y;
        host.touch(MotionEvent.ACTION_DOWN, x, y);
        host.frames(3);
        Vector2 cell = centre(stage.blocks[slot].blocks[0].base);
        Vector2 tile = centre(BoardView.instance.tileImages[row][col]);
        // the piece follows the finger 1.4 times as far, and snaps on the move after it got there
        float toX = x + (tile.x - cell.x) / 1.4f, toY = y - (tile.y - cell.y) / 1.4f;
        host.touch(MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2);
        host.touch(MotionEvent.ACTION_MOVE, toX, toY);
        host.frames(3);
        host.touch(MotionEvent.ACTION_MOVE, toX, toY);
        return new float[] {toX, toY};
    }

    /** Drags the piece in a slot so that its first cell lands on (row, col), releases, and lets the drop finish. */
    public static void place(GameHost<?> host, int slot, int row, int col) {
        float[] at = hold(host, slot, row, col);
        host.touch(MotionEvent.ACTION_UP, at[0], at[1]);
        host.until(() -> !BlockDragHandler.animating, 60);
        host.frames(2);
    }

    /** Places the piece in a slot at the first spot of the board where it fits; answers false if none. */
    public static boolean placeAnywhere(GameHost<?> host, int slot) {
        Piece piece = GameStage.instance.blocks[slot];
        int[][] shape = Piece.shapeTable[piece.shapeIndex];
        int first = 0;
        while (shape[0][first] == 0) {
            first++;
        }
        for (int r = 0; r + shape.length <= 8; r++) {
            for (int c = 0; c + shape[0].length <= 8; c++) {
                boolean fits = true;
                for (int i = 0; i < shape.length; i++) {
                    for (int j = 0; j < shape[0].length; j++) {
                        fits &= shape[i][j] == 0 || BoardView.instance.blocks[r + i][c + j].fill == FlatBase.FillState.empty;
                    }
                }
                if (fits) {
                    place(host, slot, r, c + first);
                    return true;
                }
            }
        }
        return false;
    }
}
