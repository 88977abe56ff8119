/*
 * Turns cleared rows and columns into board cells and drives the line effects for them. lightCells
 * and updateLights pass the row and column indexes to PlayGround.instance. Both choose a stronger
 * effect when three or more lines clear or the combo streak is at least 4, and both do nothing in
 * small-model mode. bfsLayers builds an ordered list of cell layers spreading out from the cleared
 * lines' start cells. It reuses the three static lists, so each call overwrites the previous
 * result and any caller still holding that result sees the change.
 */
package app.board;

import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.ArrayList;
import java.util.Iterator;

import app.activity.BlockDragController;
import app.asset.GameState;
import app.log.Log2;
import app.board3.GridCell;

public abstract class PathSearch extends Group {
    /**
     * Shared by every bfsLayers call. currentLayer is also the list stored as layer 0 and is never
     * replaced, so every later layer is measured from the start cells.
     */
    public static ArrayList currentLayer = new ArrayList();
    public static ArrayList visited = new ArrayList();
    public static ArrayList layers = new ArrayList();

    /**
     * Each row gives the first cell of that row and each column the first cell of that column. A
     * column is skipped when its cell is already listed, so row 0 with column 0 yields cells[0][0]
     * once; rows are added as given.
     */
    public static ArrayList toCellList(ArrayList rows, ArrayList columns) {
        ArrayList needClear = new ArrayList();
        int rowCount = rows.size();
        int columnCount = columns.size();

        int i;
        for (i = 0; i < rowCount; ++i) {
            int row = (Integer) rows.get(i);
            needClear.add(GridCell.cells[row][0]);
        }

        for (i = 0; i < columnCount; ++i) {
            int column = (Integer) columns.get(i);
            if (!needClear.contains(GridCell.cells[0][column])) {
                needClear.add(GridCell.cells[0][column]);
            }
        }

        return needClear;
    }

    public static void lightCells(ArrayList rows, ArrayList columns) {
        if (GameState.isSmallModel) {
            return;
        }

        int rowCount = rows.size();
        int columnCount = columns.size();
        // flag ends as 1 when rows plus columns reach 3 or comboStreak is at least 4, else 0. One
        // row and one column with streak 2 gives 0; the same lines with streak 4 give 1.
        int flag = 0;
        if (rowCount + columnCount >= 3) {
            flag = 1;
        }

        if (BlockDragController.comboStreak < 4 && flag == 0) {
            flag = 0;
        } else {
            flag = 1;
        }

        int i;
        for (i = 0; i < rowCount; ++i) {
            PlayGround.instance.playRowEffect((Integer) rows.get(i), flag);
        }

        for (i = 0; i < columnCount; ++i) {
            PlayGround.instance.showColumnHit((Integer) columns.get(i), flag);
        }

    }

    public static void updateLights(ArrayList rows, ArrayList columns, int light, boolean lit) {
        if (GameState.isSmallModel) {
            return;
        }

        boolean bigClear = false;
        if (rows.size() + columns.size() >= 3) {
            bigClear = true;
        }

        // Glow level is light minus one unless the clear is big or the streak is at least 4,
        // either of which forces 7. light 3 with one row and streak 0 gives level 2; three rows
        // give 7.
        int level = light - 1;
        if (BlockDragController.comboStreak >= 4) {
            level = 7;
        } else if (bigClear) {
            level = 7;
        }

        int i;
        // Every index 0 to 7 is set, so lines not in the list are switched off at the same level
        // rather than left as they were.
        for (i = 0; i < 8; ++i) {
            if (rows.contains(i)) {
                PlayGround.instance.setRowGlow(i, level, lit);
            } else {
                PlayGround.instance.setRowGlow(i, level, false);
            }
        }

        for (i = 0; i < 8; ++i) {
            if (columns.contains(i)) {
                PlayGround.instance.setColumnGlow(i, level, lit);
            } else {
                PlayGround.instance.setColumnGlow(i, level, false);
            }
        }

    }

    /**
     * Layer 0 holds the start cells. These are the first cell of each line when only one list is
     * non-empty, or the row and column crossings when both are. With both lists empty every layer
     * is empty. The result always has gridSize layers.
     */
    public static ArrayList bfsLayers(ArrayList horizontalPath, ArrayList verticalPath) {
        // Runs before any GridCell.cells entry is read.
        GridCell.initCells();
        if (layers != null) {
            layers.clear();
        }

        int hSize = horizontalPath.size();
        int vSize = verticalPath.size();
        if (currentLayer != null) {
            currentLayer.clear();
        }

        if (visited != null) {
            visited.clear();
        }

        GridCell start;
        // Also taken when both lists are empty, in which case the crossing branch below is
        // skipped.
        if (vSize == 0 || hSize == 0) {
            ArrayList firstOrderCells = toCellList(horizontalPath, verticalPath);
            Log2.log("start_ar.size() : " + firstOrderCells.size());
            Iterator iterator = firstOrderCells.iterator();

            while (iterator.hasNext()) {
                start = (GridCell) iterator.next();
                currentLayer.add(start);
                visited.add(start);
            }

            layers.add(currentLayer);
        }

        int i;
        int j;
        // With both lists non-empty, the start cells are every crossing of a listed row and a
        // listed column, scanned over gridSize by gridSize.
        if (hSize > 0 && vSize > 0) {
            for (i = 0; i < GameState.gridSize; ++i) {
                for (j = 0; j < GameState.gridSize; ++j) {
                    if (horizontalPath.contains(i) && verticalPath.contains(j)) {
                        currentLayer.add(GridCell.cells[i][j]);
                        visited.add(GridCell.cells[i][j]);
                    }
                }
            }

            layers.add(currentLayer);
        }

        // Each later layer holds the cells at distance i from the starting cells
        for (i = 1; i < GameState.gridSize; ++i) {
            ArrayList nextWave = new ArrayList();

            // Distance i is applied to each start cell directly rather than to the previous wave,
            // so layer i holds cells exactly i steps from a start cell. With only row 2 listed the
            // start is cells[2][0] and layer i is cells[2][i]; with only column 3, layer i is
            // cells[i][3].
            for (j = 0; j < currentLayer.size(); ++j) {
                int oldCellX = ((GridCell) currentLayer.get(j)).row;
                int oldCellY = ((GridCell) currentLayer.get(j)).col;
                GridCell newCell;
                // Listed columns spread along the column by changing the row, and listed rows
                // spread along the row by changing the column; with both lists set, crossings
                // spread both ways.
                if (vSize != 0) {
                    // visited keeps a cell reached from two start cells from appearing in two
                    // layers.
                    if (oldCellX + i < GameState.gridSize && !visited.contains(GridCell.cells[oldCellX + i][oldCellY])) {
                        newCell = GridCell.cells[oldCellX + i][oldCellY];
                        nextWave.add(newCell);
                        visited.add(newCell);
                    }

                    if (oldCellX - i >= 0 && !visited.contains(GridCell.cells[oldCellX - i][oldCellY])) {
                        newCell = GridCell.cells[oldCellX - i][oldCellY];
                        nextWave.add(newCell);
                        visited.add(newCell);
                    }
                }

                if (hSize != 0) {
                    if (oldCellY + i < GameState.gridSize && !visited.contains(GridCell.cells[oldCellX][oldCellY + i])) {
                        newCell = GridCell.cells[oldCellX][oldCellY + i];
                        nextWave.add(newCell);
                        visited.add(newCell);
                    }

                    if (oldCellY - i >= 0 && !visited.contains(GridCell.cells[oldCellX][oldCellY - i])) {
                        newCell = GridCell.cells[oldCellX][oldCellY - i];
                        nextWave.add(newCell);
                        visited.add(newCell);
                    }
                }
            }

            layers.add(nextWave);
        }

        return layers;
    }


}
