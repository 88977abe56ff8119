/*
 * Finds where a piece shape can sit on an 8x8 grid of cell values, where 0 means empty, as lists
 * of Vector2 cells holding the row in x and the column in y. findSolutions anchors the shape at
 * each empty cell through tracePlacement and filters the result with dropBlocked. intersect then
 * reduces a list of placements to the cells they all share. findPlayableIds runs that chain for
 * each id in pieceSizes against the live board and keeps the ids that have a shared cell.
 */
package app.solver;

import app.board3.BoardView;
import app.board3.Piece;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class PlacementSearch {
    /**
     * Each value is used as a shape id by findPlayableIds.
     */
    public static int[] pieceSizes = new int[]{10, 12, 21};

    /**
     * Returns null rather than an empty list when no anchor yields an in-bounds placement free of
     * filled cells, because dropBlocked maps an empty list to null.
     */
    public static List findSolutions(int[][] piece, int[][] blocks) {
        List placements = new ArrayList();
        if (blocks == null)
            blocks = BoardView.instance.blockStates;
        for (int i = 0; i < blocks.length; i++) {
            for (int j = 0; j < blocks[i].length; j++) {
                if (blocks[i][j] == 0) {
                    List trace = tracePlacement(i, j, piece);
                    if (trace != null)
                        placements.add(trace);
                }
            }
        }

        // This filter reads the same grid that supplied the anchor cells.
        placements = dropBlocked(placements, blocks);
        return placements;
    }

    // Cells that occur in every placement of the list.
    public static List intersect(List placements) {
        if (placements == null || placements.isEmpty()) {
            return null;
        } else {
            List solutions = new ArrayList();
            List first = (List) placements.get(0);
            if (first != null) {
                Iterator cellIt = first.iterator();
                while (cellIt.hasNext()) {
                    Vector2 cell = (Vector2) cellIt.next();
                    // count is summed over every placement, the first included, so three
                    // placements that each contain (4,3) give 3 == size and keep it. A null first
                    // placement gives an empty list.
                    int count = 0;
                    Iterator placementIt = placements.iterator();
                    while (placementIt.hasNext()) {
                        List plac = (List) placementIt.next();
                        Iterator otherIt = plac.iterator();
                        while (otherIt.hasNext()) {
                            Vector2 pCell = (Vector2) otherIt.next();
                            if (pCell.x == cell.x && pCell.y == cell.y) {
                                count++;
                            }
                        }
                    }
                    if (count == placements.size()) {
                        solutions.add(cell);
                    }
                }
            }

            return solutions;
        }
    }

    /**
     * Keeps placements whose cells are all empty on the given grid. Null cells are skipped, and a
     * null or empty placement is kept. Returns null for a null or empty input.
     */
    public static List dropBlocked(List placements, int[][] grid) {
        if (placements == null || placements.isEmpty()) {
            return null;
        } else {
            List solutions = new ArrayList();
            Iterator placementIt = placements.iterator();
            while (placementIt.hasNext()) {
                List placement = (List) placementIt.next();
                boolean allowed = true;
                if (placement != null && !placement.isEmpty()) {
                    Iterator cellIt = placement.iterator();
                    while (cellIt.hasNext()) {
                        Vector2 cell = (Vector2) cellIt.next();
                        // Index order is [row][column], matching the Vector2(row, col) built by
                        // tracePlacement.
                        if (cell != null && grid[(int) cell.x][(int) cell.y] != 0) {
                            allowed = false;
                            break;
                        }
                    }
                }

                if (allowed) {
                    solutions.add(placement);
                }
            }
            return solutions;
        }
    }

    // Maps the filled cells of the shape onto the board, anchored by the first filled cell at (row, col);
    // returns null when any cell falls off the 8x8 board.
    public static List tracePlacement(int row, int col, int[][] shape) {
        List result = null;
        if (shape != null && shape.length > 0) {
            List cells = new ArrayList();
            int count = 0;
            boolean isFirstHit = true;
            int firstCol = 0;
            // The scan runs row by row, so the anchor is the first filled cell in reading order;
            // each later cell goes to row + y and column col + x - firstCol.
            for (int y = 0; y < shape.length; y++) {
                for (int x = 0; x < shape[0].length; x++) {
                    if (shape[y][x] == 1) {
                        count++;
                        if (isFirstHit) {
                            cells.add(new Vector2(row, col));
                            isFirstHit = false;
                            firstCol = x;
                        } else {
                            int targetRow = row + y;
                            if (targetRow <= 7) {
                                // leftCol and rightCol both equal col + x - firstCol, so these
                                // checks keep that column within 0..7. Dropped cells make the
                                // count test below return null. Example: shape {{0,1},{1,1}} at
                                // (3,4) sets firstCol to 1 and yields (3,4), (4,3) and (4,4).
                                int leftCol = (col - (firstCol - x));
                                if (leftCol >= 0) {
                                    int rightCol = col + (x - firstCol);
                                    if (rightCol <= 7) {
                                        if (x < firstCol) {
                                            cells.add(new Vector2(targetRow, leftCol));
                                        } else if (x > firstCol) {
                                            cells.add(new Vector2(targetRow, rightCol));
                                        } else {
                                            cells.add(new Vector2(targetRow, col));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The two are equal only when no cell was dropped.
            if (count == cells.size()) {
                result = cells;
            }
        }
        return result;
    }

    /**
     * Points Piece.activeShapes at the full table before each lookup, so the ids index that table.
     * An id is kept only when placements exist and intersect returns at least one cell.
     */
    public static List findPlayableIds() {
        ArrayList<Integer> playableIds = new ArrayList<Integer>();
        for (int i = 0; i < pieceSizes.length; i++) {
            int size = pieceSizes[i];
            Piece.activeShapes = Piece.shapeTable;
            int[][] piece = Piece.activeShapes[size];
            List sols = findSolutions(piece, null);
            if (sols != null && !sols.isEmpty()) {
                List common = intersect(sols);
                if (common != null && !common.isEmpty()) {
                    playableIds.add(size);
                }
            }
        }
        return playableIds;
    }
}
