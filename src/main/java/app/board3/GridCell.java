package app.board3;

import app.asset.GameState;

public class GridCell {
    public static GridCell[][] cells;
    public int row;
    public int col;
    
    public GridCell(int row, int col) {
        this.row = row;
        this.col = col;
    }

    /**
     * Creates the shared gridSize-square grid on the first call only; later calls keep it even
     * if gridSize has since changed.
     */
    public static void initCells() {
        if (cells == null) {
            cells = new GridCell[GameState.gridSize][];
            for (int i = 0; i < GameState.gridSize; i++) {
                cells[i] = new GridCell[GameState.gridSize];
                for (int j = 0; j < GameState.gridSize; j++) {
                    cells[i][j] = new GridCell(i, j);
                }
            }
        }
    }
}
