/*
 * Builds a square grid of green blocks, sized from BoardView.boardSize, and later moves each block
 * onto a board view's cell centres. Call rebuild before syncFrom whenever the board size changes,
 * because syncFrom walks size rows and columns of cells and reads the same indices from the view.
 */
package app.progress;

import app.asset.GameState;
import app.board3.BlockFactory;
import app.board3.BoardView;
import app.board3.FlatBase;
import app.widget.Board;

public class GridBoard extends Board {
    public int size = 0;

    public FlatBase[][] cells;

    public GridBoard() {

        rebuild();
    }


    /**
     * Removes all existing children first, so a rebuild replaces the old grid instead of stacking
     * a second one on it. Cells are indexed as [y][x].
     */
    public void rebuild() {
        clearChildren();
        size = BoardView.boardSize;
        cells = new FlatBase[size][];
        for (int y = 0; y < size; y++) {
            cells[y] = new FlatBase[size];
            for (int x = 0; x < size; x++) {
                cells[y][x] = BlockFactory.createBlock(GameState.TileColor.green);
                addActor(cells[y][x]);
            }
        }
    }

    public void syncFrom(BoardView view) {
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                cells[y][x].placeAt(view.cellCenters[y][x].x, view.cellCenters[y][x].y);
                // Hides each block's base and scales the block by GameState.tuneDecayB.
                cells[y][x].base.setVisible(false);
                cells[y][x].setScale(GameState.tuneDecayB);
            }
        }


    }
}
