package game.playground;

import java.util.ArrayList;

import app.asset.GameState;
import app.board.PathSearch;
import app.screen.BlockDragHandler;

/**
 * The classic board's line effects on PlayGround, and the clear order of the cells of the full
 * rows and columns (the layers of PathSearch.bfsLayers).
 */
public abstract class ScoreCalculator {

    /**
     * Shows the frame on each listed row and column and hides it on the others. The colour is
     * light - 1, or the rainbow (7) for three or more lines or a combo of 4 or more.
     */
    public static void applyScores(ArrayList rows, ArrayList columns, int light, boolean lit) {
        if (GameState.isSmallModel) {
            return;
        }
        int level = light - 1;
        if (BlockDragHandler.comboCount >= 4 || rows.size() + columns.size() >= 3) {
            level = 7;
        }
        for (int i = 0; i < 8; ++i) {
            PlayGround.instance.showTopFrame(i, level, lit && rows.contains(i));
            PlayGround.instance.showSideFrame(i, level, lit && columns.contains(i));
        }
    }

    /**
     * Plays the clear mark of each listed row and column: the coloured one for three or more lines
     * or a combo of 4 or more.
     */
    public static void prepareGroups(ArrayList rows, ArrayList columns) {
        if (GameState.isSmallModel) {
            return;
        }
        int mark = (rows.size() + columns.size() >= 3 || BlockDragHandler.comboCount >= 4) ? 1 : 0;
        for (int i = 0; i < rows.size(); ++i) {
            PlayGround.instance.showTopMark((Integer) rows.get(i), mark);
        }
        for (int i = 0; i < columns.size(); ++i) {
            PlayGround.instance.showSideHint((Integer) columns.get(i), mark);
        }
    }

    public static ArrayList findGroups(ArrayList rows, ArrayList columns) {
        return PathSearch.bfsLayers(rows, columns);
    }

    public static ArrayList buildGroups(ArrayList rows, ArrayList columns) {
        return PathSearch.bfsLayers(rows, columns);
    }

    public static ArrayList buildLineGroups(ArrayList rows, ArrayList columns) {
        return PathSearch.bfsLayers(rows, columns);
    }
}
