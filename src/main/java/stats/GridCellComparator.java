package stats;

import java.util.Comparator;

import app.board3.GridCell;

/**
 * Row-major order, top row first: the order of a piece's blocks.
 */
public class GridCellComparator implements Comparator<GridCell> {
    @Override
    public int compare(GridCell a, GridCell b) {
        if (a.row != b.row) {
            return Integer.compare(a.row, b.row);
        }
        return Integer.compare(a.col, b.col);
    }
}
