package app.solver;

/**
 * The 8x8 board as one long. Cell (row, col) is bit 63 - (row * 8 + col), so row 0 column 0 is the
 * highest bit and a shape mask built with setBit moves to (row, col) with mask >>> (row * 8 + col).
 * A set bit is a filled cell. The solvers name the same operations in several ways, so several
 * methods below share one body.
 */
public abstract class BitBoard {
    // Keeps bit q only where bits q + 1 and q lie in one row (q % 8 != 7).
    private static final long NOT_ROW_END = ~0x8080808080808080L;
    private static final long ROW = 0xFFL;
    private static final long COLUMN = 0x0101010101010101L;

    public static long setBit(long bits, int index) {
        return bits | (1L << (63 - index));
    }

    /** Any non-zero state (filled, or pre during a drag) counts as filled. */
    public static long toBits(int[][] states) {
        long bits = 0;
        for (int r = 0; r < 8; r++) {
            for (int c = 0; c < 8; c++) {
                if (states[r][c] != 0) {
                    bits = setBit(bits, r * 8 + c);
                }
            }
        }
        return bits;
    }

    public static long toBitBoard(int[][] states) { return toBits(states); }

    public static long fromGrid(int[][] states) { return toBits(states); }

    public static long maskOf(int[][] states) { return toBits(states); }

    public static long encode(int[][] states) { return toBits(states); }

    public static long encodeState(int[][] states) { return toBits(states); }

    public static long packState(int[][] states) { return toBits(states); }

    public static long pack16x16(int[][] states) { return toBits(states); }

    public static long collectEdges(int[][] states) { return toBits(states); }

    /** True when the shifted piece covers no filled cell. */
    public static boolean fits(long board, long piece) {
        return (board & piece) == 0;
    }

    public static boolean canPlace(long board, long piece) { return fits(board, piece); }

    public static long place(long board, long piece) {
        return board | piece;
    }

    public static long placeAt(long board, long piece) { return place(board, piece); }

    public static long mergeBits(long board, long piece) { return place(board, piece); }

    /** Full rows plus full columns. */
    public static int countFullLines(long board) {
        int lines = 0;
        for (int i = 0; i < 8; i++) {
            long row = ROW << (8 * (7 - i));
            long column = COLUMN << (7 - i);
            if ((board & row) == row) {
                lines++;
            }
            if ((board & column) == column) {
                lines++;
            }
        }
        return lines;
    }

    public static int cellCount(long board) { return countFullLines(board); }

    public static int clearableCount(long board) { return countFullLines(board); }

    /** Empties every full row and column at once, so a crossing cell goes with both. */
    public static long clearLines(long board) {
        long cleared = 0;
        for (int i = 0; i < 8; i++) {
            long row = ROW << (8 * (7 - i));
            long column = COLUMN << (7 - i);
            if ((board & row) == row) {
                cleared |= row;
            }
            if ((board & column) == column) {
                cleared |= column;
            }
        }
        return board & ~cleared;
    }

    public static long clearRows(long board) { return clearLines(board); }

    /** Sides where a filled cell meets an empty one, across rows and columns inside the board. */
    public static int edgeOf(long board) {
        int across = Long.bitCount((board ^ (board >>> 1)) & NOT_ROW_END);
        int down = Long.bitCount((board ^ (board >>> 8)) & 0x00FFFFFFFFFFFFFFL);
        return across + down;
    }

    public static int edgeCount(long board) { return edgeOf(board); }

    public static int edgeScore(long board) { return edgeOf(board); }

    public static int countSides(long board) { return edgeOf(board); }

    public static int countEdges(long board) { return edgeOf(board); }

    /** Filled cells. */
    public static int countCells(long board) {
        return Long.bitCount(board);
    }

    public static int popCount(long board) { return countCells(board); }

    public static int blockOf(long board) { return countCells(board); }

    public static int blockSum(long board) { return countCells(board); }
}
