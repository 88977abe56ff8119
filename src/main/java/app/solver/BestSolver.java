/*
 * Picks a piece for the next offer by trying placements on a 64-bit board, and keeps the shared
 * solver and score statistics in static fields. solve converts the grid with BitBoard.fromGrid and
 * sets minEdge and maxBlock through resetExtremes. For each candidate id it then runs search,
 * which leaves its best leaf in bestEdge, bestBlock, bestPieces and bestState, and calls
 * updateBest, which promotes that leaf into bestChoice and bestStateLong. updateHighScoreRate
 * works apart from the search and turns scores, scoreKinds and emptyCells into avgScore,
 * scoreRatio and highScoreMore.
 */
package app.solver;

import app.asset.GameState;
import app.board3.Piece;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class BestSolver {
    /**
     * When true, an equal edge count is settled in favour of more blocks, both in search and in
     * updateBest.
     */
    public static boolean searching;

    public static boolean enabled = true;
    public static int pieceCount;
    public static int entropy;
    public static int emptyCells;

    public static int[] scores = new int[10];
    /**
     * Kind for each slot; updateHighScoreRate counts the value 3 as high across all ten slots,
     * including slots whose score is zero.
     */
    public static int[] scoreKinds = new int[10];
    public static int avgScore;
    public static float scoreRatio;
    public static boolean highScoreMore;
    public static boolean hasSolution;
    public static String intervene = "";
    public static int outBlocks;
    public static String statusText;
    public static String detailText;
    public static int bestRound = -1;
    /** Round type of the current offer and of the one before ("currRoundType", "lastRoundType"). */
    public static String lastStatus = "none";
    public static String lastInfo = "none";
    /** Mode of the last round and how many rounds in a row had it. */
    public static int lastRoundMode;
    public static int sameModeCount;

    public static int[] currentPieces = new int[2];
    public static int[] candidateIds = new int[2];
    public static int[] placedPieces = new int[2];
    public static int[] bestPieces = new int[3];
    public static int[] bestChoice = new int[3];

    public static int[] noPiece = new int[]{-1, -1, -1};
    public static int counter = 0;
    public static boolean finished = false;
    public static int capacity = 48;
    public static ArrayList solutionList = new ArrayList();
    public static boolean cacheReady = false;

    /**
     * Best leaf of the latest search. solve resets bestEdge for each candidate but leaves
     * bestBlock as it is.
     */
    public static int bestBlock;
    public static int bestEdge;
    public static long bestStateLong;
    public static long bestState;

    /**
     * Averages the non-zero scores with integer division: 100, 200 and 301 give 601 / 3 = 200.
     * With 40 empty cells, scoreRatio is then 0.2. highScoreMore is set when kind-3 slots make up
     * at least 30% of the non-zero count, so two of three gives 0.67 and true. When every score is
     * zero, avgScore and scoreRatio keep their old values and the flag stays false.
     */
    public static void updateHighScoreRate() {
        int total = 0;
        int count = 0;
        for (int i = 0; i < 10; i++) {
            int score = scores[i];
            if (score != 0) {
                count++;
                total += score;
            }
        }
        highScoreMore = false;
        if (count != 0) {
            avgScore = total / count;
            scoreRatio = (float) emptyCells / (float) avgScore;
            int highCount = 0;
            for (int i = 0; i < 10; i++) {
                if (scoreKinds[i] == 3) {
                    highCount++;
                }
            }
            float rate = (float) highCount / (float) count;
            System.out.println("highScoreMore rate : " + rate);
            if (rate >= 0.3f) {
                highScoreMore = true;
            }
        }
        System.out.println("highScoreMore : " + highScoreMore);
    }

    // Places pieces[index..size) at every fitting position and keeps the final state with the fewest edges.
    public static void search(int[] pieces, long baseState, int index, int size, int count) {
        int lastEdge;
        int lastBlock;
        boolean same;
        if (index >= size) {
            lastEdge = BitBoard.edgeOf(baseState);
            lastBlock = BitBoard.blockOf(baseState);
            // A tie on edges wins only while searching, and only with more blocks than the stored
            // best.
            same = searching && lastEdge == bestEdge && bestBlock < lastBlock;
            if (lastEdge < bestEdge || same) {
                bestBlock = lastBlock;
                bestEdge = lastEdge;
                // Cloned because solve keeps rewriting the same choice array for the next
                // candidate.
                bestPieces = pieces.clone();
                bestState = baseState;
            }
        } else {
            int id = pieces[index];
            int[][] piece = Piece.shapeTable[id];
            // minRemaining reads activeShapes, so each search points it back at the full shape
            // table.
            Piece.activeShapes = Piece.shapeTable;
            int w = piece.length;
            int h = piece[0].length;
            long mask = Piece.shapeMasks[id];
            // Offsets run from the last row and column at which the shape still fits down to 0;
            // piece.length is the row count and piece[0].length the column count.
            for (int r = GameState.gridSize - w; r >= 0; r--) {
                for (int c = GameState.gridSize - h; c >= 0; c--) {
                    // The board uses eight bits per row, so the mask moves by r*8+c: r=2, c=3
                    // shifts it right by 19.
                    long shifted = mask >>> r * 8 + c;
                    if (BitBoard.canPlace(baseState, shifted)) {
                        long next = BitBoard.placeAt(baseState, shifted);
                        search(pieces, next, index + 1, size, count);
                    }
                }
            }
        }
    }

    /**
     * Returns the lowest edge count reachable by placing one piece anywhere on state, or 5000 when
     * no position fits. The size comes from Piece.activeShapes and the bits from Piece.shapeMasks,
     * so both must index the same ids.
     */
    public static int minRemaining(long state, int id) {
        int[][] piece = Piece.activeShapes[id];
        int w = piece.length;
        int h = piece[0].length;
        long mask = Piece.shapeMasks[id];
        int min = 5000;
        for (int r = GameState.gridSize - w; r >= 0; r--) {
            for (int c = GameState.gridSize - h; c >= 0; c--) {
                long shifted = mask >>> r * 8 + c;
                if (BitBoard.canPlace(state, shifted)) {
                    long next = BitBoard.placeAt(state, shifted);
                    int edge = BitBoard.edgeOf(next);
                    if (edge < min) min = edge;
                }
            }
        }
        return min;
    }

    public static int minEdge;
    public static int maxBlock;

    /**
     * With flag set, only minEdge changes, to Integer.MAX_VALUE, so any result beats it. Otherwise
     * minEdge starts at Integer.MIN_VALUE and maxBlock at 0, so higher edge counts win.
     */
    public static void resetExtremes(boolean flag) {
        if (flag) {
            minEdge = Integer.MAX_VALUE;
        } else {
            minEdge = Integer.MIN_VALUE;
            maxBlock = 0;
        }
    }

    /**
     * Tries each of nine fixed ids in slot 2 of a three-slot array and returns the winning triple
     * in shuffled order. Slots 0 and 1 are never searched and stay 0, so the result holds the
     * chosen id and two zeros. If no candidate wins, the bestChoice left by an earlier call, or
     * the initial zeros, is returned.
     */
    public static int[] solve(int[][] blocks, boolean flag) {
        int[] choice = {0, 0, 0};
        long t0 = System.currentTimeMillis();
        resetExtremes(flag);
        long state = BitBoard.fromGrid(blocks);
        List ids = new ArrayList();
        ids.add(1);
        ids.add(2);
        ids.add(3);
        ids.add(4);
        ids.add(5);
        ids.add(8);
        ids.add(14);
        ids.add(26);
        ids.add(27);
        System.out.println("listSize---------->" + ids.size());
        Iterator idIt = ids.iterator();
        while (idIt.hasNext()) {
            Object id = idIt.next();
            choice[2] = (Integer) id;
            // Reset for each id so that search compares only this candidate's leaves; updateBest
            // then compares across ids.
            bestEdge = Integer.MAX_VALUE;
            search(choice, state, 2, 3, 0);
            updateBest(flag);
        }
        System.out.println("resStateLong------->" + Long.toBinaryString(bestStateLong));
        System.out.println("use time : " + (System.currentTimeMillis() - t0));
        ArrayList shuffled = new ArrayList();
        shuffled.add(bestChoice[0]);
        shuffled.add(bestChoice[1]);
        shuffled.add(bestChoice[2]);
        Collections.shuffle(shuffled);
        choice[0] = (Integer) shuffled.get(0);
        choice[1] = (Integer) shuffled.get(1);
        choice[2] = (Integer) shuffled.get(2);
        return choice.clone();
    }

    // Keeps the best search result: the lowest edge count when flag is set, the highest below 64 otherwise;
    // while searching, equal edge counts prefer more blocks.
    public static void updateBest(boolean flag) {
        if (flag) {
            // The tie branch runs first, so on equal edges with more blocks the triple is taken
            // even though the strict check below fails.
            if (searching && minEdge == bestEdge && maxBlock < bestBlock) {
                maxBlock = bestBlock;
                bestChoice = bestPieces;
                bestStateLong = bestState;
                System.out.println("change max!!!!!" + bestChoice[0] + "  " + bestChoice[1] + "  " + bestChoice[2]);
                System.out.println("change maxEdge!!!!!" + bestEdge);
                System.out.println("change maxBlock!!!!!" + bestBlock);
            }
            // Strict improvement: minEdge 12 and bestEdge 9 take the new triple. A candidate with
            // no fitting position leaves bestEdge at Integer.MAX_VALUE and never passes this
            // check.
            if (minEdge > bestEdge) {
                maxBlock = bestBlock;
                minEdge = bestEdge;
                bestChoice = bestPieces;
                bestStateLong = bestState;
                System.out.println("change min!!!!!" + bestChoice[0] + "  " + bestChoice[1] + "  " + bestChoice[2]);
                System.out.println("change minEdge!!!!!" + bestEdge);
                System.out.println("change maxBlock!!!!!" + bestBlock);
            }
        } else {
            if (searching && minEdge == bestEdge && maxBlock < bestBlock) {
                maxBlock = bestBlock;
                bestChoice = bestPieces;
                bestStateLong = bestState;
                System.out.println("change max!!!!!" + bestChoice[0] + "  " + bestChoice[1] + "  " + bestChoice[2]);
                System.out.println("change maxEdge!!!!!" + bestEdge);
                System.out.println("change maxBlock!!!!!" + bestBlock);
            }
            // Since minEdge starts at Integer.MIN_VALUE here, the first result below 64 is taken
            // and later ones only if higher: edges 10 then 20 end on 20, and 70 is refused. This
            // branch leaves maxBlock alone.
            if (minEdge < bestEdge && bestEdge < 64) {
                minEdge = bestEdge;
                bestChoice = bestPieces;
                bestStateLong = bestState;
                System.out.println("change max!!!!!" + bestChoice[0] + "  " + bestChoice[1] + "  " + bestChoice[2]);
                System.out.println("change maxEdge!!!!!" + bestEdge);
            }
        }
    }

}
