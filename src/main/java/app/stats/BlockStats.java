package app.stats;

import java.util.Stack;

import app.board3.BoardView;

/**
 * Board counts the piece pickers and the play logs read. begin runs when a new offer of three
 * pieces starts, updateBlockStats after each drop has been cleared.
 */
public class BlockStats {
    /** Set by the classic stage once its first offer has begun. */
    public static boolean active;
    /** The board of the offer as bits; written only while logging is on. */
    public static long boardBits;
    /** Empty cells when the offer began: 64 is an empty board. */
    public static int stage;
    /** Pieces placed since the count was last zeroed. */
    public static int placeCount;
    /** Filled cells after the last drop. */
    public static int filledCells;
    /** Edge count of the board, written by BlockDragHandler.refreshBoard while logging is on. */
    public static int edgeCells;

    /**
     * Counts the empty cells of BoardView.instance.blockStates, which the caller has just saved.
     * newGame also zeroes placeCount.
     */
    public static void begin(boolean newGame) {
        if (newGame) {
            placeCount = 0;
        }
        stage = 0;
        int[][] states = BoardView.instance.blockStates;
        for (int i = 0; i < states.length; i++) {
            for (int j = 0; j < states[i].length; j++) {
                if (states[i][j] == 0) {
                    stage++;
                }
            }
        }
    }

    /**
     * Counts one drop and the filled cells of states. The shapes left in the tray are not kept.
     */
    public static void updateBlockStats(Stack<Integer> remaining, int[][] states) {
        placeCount++;
        filledCells = 0;
        for (int i = 0; i < states.length; i++) {
            for (int j = 0; j < states[i].length; j++) {
                if (states[i][j] != 0) {
                    filledCells++;
                }
            }
        }
    }
}
