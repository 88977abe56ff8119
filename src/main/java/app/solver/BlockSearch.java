/*
 * Chooses the three piece ids offered each round in a block-placement game whose board is packed
 * into a long, with 8 bits per row. blbSelect scores the current board with calculateWeights. It
 * then picks a round type from elapsed time, score ratio and a random draw, and hands off to one
 * strategy: blbRound, blbAlterRound, preMinusAverage, blbNoUnique, blbMutex or randomNotDie. The
 * strategies run recursive searches that try every offset of each piece. Those searches leave
 * their best leaf in maxEdge, maxBlock, candidateIds and candidateState, and updateBest promotes
 * it into bestEdge, bestBlock, resultIds and resStateLong. finishRound then labels, shuffles and
 * records the triple. All of this state is static and shared, so one selection must finish before
 * another starts, and each search needs its score fields reset first.
 */
package app.solver;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import app.activity.GameSaveManager;
import app.activity.RandomHolder;
import app.asset.CsvDataLoader;
import app.asset.GameState;
import app.asset.ScoreManager;
import app.board3.BoardView;
import app.board3.Piece;
import app.service.Services;
import app.stats.BlockStats;

public abstract class BlockSearch {
    /**
     * Ids dropped by value from the pools of blbRound and blbAlterRound. blbSelect fills it from
     * PlacementSearch.findPlayableIds before any strategy runs. Both methods call isEmpty on it,
     * so it must already be set if they are called directly.
     */
    public static List<Integer> excludeIds;
    /**
     * Set by searchAny when it reaches a full sequence. randomNotDie clears it before every triple
     * it tests.
     */
    public static boolean success;
    /**
     * Set by blbNoUnique when searchUnique finds a pair and cleared at the start of blbSelect.
     */
    public static boolean uniqueFound;
    /**
     * Result flag of searchPlaceAll. Callers must clear it before each search, because a true
     * value makes the search return at once.
     */
    public static boolean allCanPut;
    /**
     * Result flag of searchMutex. Callers set it to true first, and the search clears it as soon
     * as both pieces have been placed.
     */
    public static boolean hasMutex;
    /**
     * Lowest leaf score found by the current searchMaxEdge or searchBlbA call. Callers set it to
     * Integer.MAX_VALUE before each call, and it stays there if no leaf was accepted.
     */
    public static int maxEdge;
    /**
     * blockOf of the leaf held in candidateState. blbRound and blbAlterRound zero it before each
     * search.
     */
    public static int maxBlock;
    /**
     * Board of the accepted leaf. After searchMaxEdge full lines have been cleared on it; after
     * searchBlbA they are still set.
     */
    public static long candidateState;
    /**
     * Board of the best result across searches, written by updateBest. searchAny and randomNotDie
     * also overwrite it.
     */
    public static long resStateLong;
    /**
     * Best score across searches. resetBest sets its start value according to the mode.
     */
    public static int bestEdge;
    public static int bestBlock;
    /**
     * Board left by the best pair; the third-piece search starts from it.
     */
    public static long partialState;
    public static boolean first = true;
    public static int roundMode;
    /**
     * Set by blbRound when its triple equals the previous one. The next blbRound drops ids 31 and
     * 32 and clears it, and finishRound clears it for every mode except 3.
     */
    public static boolean ifContinueousBLb;
    /**
     * Chooses whether searchMaxEdge scores leaves with blockOf (true) or edgeOf (false).
     * preMinusAverage sets or flips it, and blbSelect reads it when building labels.
     */
    public static boolean blockMode;
    /**
     * Enables the block-count tie-break in searchMaxEdge, searchBlbA and updateBest. blbRound sets
     * it; blbSelect and blbAlterRound clear it.
     */
    public static boolean ifFillBlock;
    /**
     * Read only by preMinusAverage, where it restricts the pool to pieces that fit on the starting
     * board.
     */
    public static boolean placeableOnly;
    /**
     * When set, searchMaxEdge discards leaves reached without a clearing placement in the current
     * call.
     */
    public static boolean requireClear;
    /**
     * Up to the last three recorded triples, oldest first, filled by record.
     */
    public static LinkedList<int[]> lastLLBlocksId;
    /**
     * Created lazily by record, which appends ids that occur three or more times in the window.
     */
    public static ArrayList<Integer> removeList;
    /**
     * calculateWeights result for the current round; blbSelect compares it with 200, 310 and 430.
     */
    public static int changeFactorScore;
    /**
     * Copy of GameConfig.enableSound taken at the start of blbSelect; it gates round type 5.
     */
    public static boolean ifSpeciRound;
    public static int[] pairIds = new int[2];
    public static int[] candidateIds = new int[3];
    /**
     * Current best triple. Several methods point it at their local ids array, so writes to that
     * array show through it until updateBest or searchUnique replaces it with a clone.
     */
    public static int[] resultIds = new int[3];
    /**
     * Copy of the previous finished triple. sameIds sorts it in place when blbRound compares
     * against it.
     */
    public static int[] lastResultIds = {-1, -1, -1};
    public static int resRound = 0;
    public static boolean ifMinEdgeVersion = false;
    public static int edgeThreshold = 48;
    public static boolean ifBlbAh = true;

    // Takes over the candidate of the last search when it beats the best result so far.
    public static void updateBest(boolean minMode) {
        // In min mode a strictly lower maxEdge always wins and takes its block count along, while
        // a tie wins only with ifFillBlock and more blocks. Example: bestEdge 14 and a candidate
        // maxEdge of 11 means the candidate is taken. If the search accepted no leaf, maxEdge is
        // still Integer.MAX_VALUE, which is never below bestEdge, so nothing changes.
        if (minMode) {
            if (ifFillBlock && bestEdge == maxEdge) {
                if (bestBlock < maxBlock) {
                    bestBlock = maxBlock;
                    // resultIds takes the candidateIds reference itself. The searches store a
                    // fresh clone in candidateIds on every acceptance, so later writes to the
                    // caller's ids array do not reach it.
                    resultIds = candidateIds;
                    resStateLong = candidateState;
                    PrintStream out = System.out;
                    out.println("change max!!!!!" + resultIds[0] + "  " + resultIds[1] + "  " + resultIds[2]);
                    out.println("change maxEdge!!!!!" + maxEdge);
                    out.println("change maxBlock!!!!!" + maxBlock);
                }
            }
            if (bestEdge > maxEdge) {
                bestBlock = maxBlock;
                bestEdge = maxEdge;
                resultIds = candidateIds;
                resStateLong = candidateState;
                PrintStream out = System.out;
                out.println("change min!!!!!" + resultIds[0] + "  " + resultIds[1] + "  " + resultIds[2]);
                out.println("change minEdge!!!!!" + maxEdge);
                out.println("change maxBlock!!!!!" + maxBlock);
            }
        } else {
            // Max mode keeps the candidate whose per-search minimum is highest, provided it is
            // below 64. The 64 cap also rejects the Integer.MAX_VALUE left by a search with no
            // accepted leaf. Example: bestEdge 20 and maxEdge 26 means the candidate is taken;
            // maxEdge 64 is ignored.
            if (ifFillBlock && bestEdge == maxEdge) {
                if (bestBlock < maxBlock) {
                    bestBlock = maxBlock;
                    resultIds = candidateIds;
                    resStateLong = candidateState;
                    PrintStream out = System.out;
                    out.println("change max!!!!!" + resultIds[0] + "  " + resultIds[1] + "  " + resultIds[2]);
                    out.println("change maxEdge!!!!!" + maxEdge);
                    out.println("change maxBlock!!!!!" + maxBlock);
                }
            }
            if (bestEdge < maxEdge && maxEdge < 64) {
                bestEdge = maxEdge;
                resultIds = candidateIds;
                resStateLong = candidateState;
                PrintStream out = System.out;
                out.println("change max!!!!!" + resultIds[0] + "  " + resultIds[1] + "  " + resultIds[2]);
                out.println("change maxEdge!!!!!" + maxEdge);
            }
        }
    }

    /**
     * Finalises a chosen triple. It updates the repeated-mode counters in BestSolver, sets
     * lastStatus to a label for the mode, reports a level-start event, shuffles the three ids in
     * place and records them. The returned array is the same object as ids.
     */
    public static int[] finishRound(int[] ids, int mode) {
        // Every mode other than 3, which is blbRound's mode, ends the repeat streak, so the next
        // blbRound keeps ids 31 and 32 in its pool.
        if (mode != 3) {
            ifContinueousBLb = false;
        }
        // sameModeCount counts consecutive rounds with the same mode and starts at 1 for a new
        // mode. For example, modes 3, 3, 10 give counts 1, 2, 1.
        if (mode == BestSolver.lastRoundMode) {
            BestSolver.sameModeCount++;
        } else {
            BestSolver.lastRoundMode = mode;
            BestSolver.sameModeCount = 0;
            BestSolver.sameModeCount = 1;
        }
        // Mode 4 copies BestSolver.intervene, so its label carries suffixes such as _hc or _none
        // added by blbNoUnique. Unknown modes leave the lastStatus that was set before the call.
        switch (mode) {
            case 0:
                BestSolver.lastStatus = "random";
                break;
            case 1:
                BestSolver.lastStatus = "increase_clear_" + (blockMode ? "block" : "side");
                break;
            case 2:
                BestSolver.lastStatus = "increase_place_" + (blockMode ? "block" : "side");
                break;
            case 3:
                BestSolver.lastStatus = "reduction_side";
                break;
            case 4:
                BestSolver.lastStatus = BestSolver.intervene;
                break;
            case 5:
                BestSolver.lastStatus = "szmini";
                break;
            case 6:
                BestSolver.lastStatus = "cutCombo";
                break;
            case 7:
                BestSolver.lastStatus = "blbPlus";
                break;
            case 8:
                BestSolver.lastStatus = "hc";
                break;
            case 9:
                BestSolver.lastStatus = "random_nodie";
                break;
            case 10:
                BestSolver.lastStatus = "blbE";
                break;
            default:
                break;
        }
        // The event reads lastStatus, so the switch above has to run before this report.
        Services.eventReporter.trackLevelStart("classic", GameState.lastLevel, BestSolver.outBlocks, "" + BestSolver.outBlocks,
                BlockStats.stage, "" + BlockStats.stage, BestSolver.lastStatus, ScoreManager.score,
                ScoreManager.topScore, "vb");
        PrintStream out = System.out;
        out.println("lastRoundType:" + BestSolver.lastInfo);
        out.println("currRoundType:" + BestSolver.lastStatus);
        // The shuffle makes slot order independent of the strategy, which otherwise puts its
        // chosen pieces in fixed slots; for example, offerNewBlockForMutex always puts the mutex
        // pair in slots 1 and 2.
        ArrayList<Integer> list = new ArrayList<>();
        list.add(ids[0]);
        list.add(ids[1]);
        list.add(ids[2]);
        Collections.shuffle(list);
        ids[0] = list.get(0);
        ids[1] = list.get(1);
        ids[2] = list.get(2);
        // A clone is stored so that later changes to the returned array do not alter the triple
        // blbRound compares against next round.
        lastResultIds = ids.clone();
        record(ids);
        return ids;
    }

    /**
     * Scores how fragmented the board is and how far the stage is from 32; blbSelect splits the
     * result into bands at 200, 310 and 430. Many filled cells next to gaps raise the score. Many
     * placements for pieces 10, 21 and 12 lower it.
     */
    public static int calculateWeights() {
        int stage = BlockStats.stage;
        // The board is converted once per count. Each count is the number of offsets at which that
        // piece fits.
        int fill10Pos = countPlacements(10, BitBoard.toBits(BoardView.instance.blockStates));
        int fill21Pos = countPlacements(21, BitBoard.toBits(BoardView.instance.blockStates));
        int fill12Pos = countPlacements(12, BitBoard.toBits(BoardView.instance.blockStates));
        int[][] board = BoardView.instance.blockStates;
        // filled cells times empty cells next to filled ones, per row
        int rowScore = 0;
        // gridSize must be at least 2, because the edge columns read the neighbour one cell in.
        // Example: row [1,1,0,0,0,0,0,0] gives filled 2 and neighbours 1, since only the gap at
        // column 2 touches a filled cell, so it adds 2. A single empty cell between two filled
        // cells adds 2 neighbours on its own.
        for (int row = 0; row < GameState.gridSize; row++) {
            int filled = 0;
            int neighbours = 0;
            for (int col = 0; col < GameState.gridSize; col++) {
                int[] cells = board[row];
                if (cells[col] != 0) {
                    filled++;
                } else if (col == 0) {
                    if (cells[col + 1] != 0) {
                        neighbours++;
                    }
                } else if (col == GameState.gridSize - 1) {
                    if (cells[col - 1] != 0) {
                        neighbours++;
                    }
                } else {
                    if (cells[col + 1] != 0) {
                        neighbours++;
                    }
                    if (cells[col - 1] != 0) {
                        neighbours++;
                    }
                }
            }
            rowScore += filled * neighbours;
        }
        // the same per column
        int colScore = 0;
        for (int col = 0; col < GameState.gridSize; col++) {
            int filled = 0;
            int neighbours = 0;
            for (int row = 0; row < GameState.gridSize; row++) {
                if (board[row][col] != 0) {
                    filled++;
                } else if (row == 0) {
                    if (board[row + 1][col] != 0) {
                        neighbours++;
                    }
                } else if (row == GameState.gridSize - 1) {
                    if (board[row - 1][col] != 0) {
                        neighbours++;
                    }
                } else {
                    if (board[row + 1][col] != 0) {
                        neighbours++;
                    }
                    if (board[row - 1][col] != 0) {
                        neighbours++;
                    }
                }
            }
            colScore += filled * neighbours;
        }
        int lineScore = rowScore + colScore;
        // Example: fill12Pos 2, fill10Pos 7 and fill21Pos 4 give 4 + 10 + 2 + 3 + 1 + 3 = 23,
        // using integer division. With fill12Pos 5 the value is 25 whatever the other counts are.
        int fill12CountOnePos;
        if (fill12Pos >= 3) {
            fill12CountOnePos = fill12Pos + 20;
        } else {
            fill12CountOnePos = fill12Pos * 2 + 10 + fill10Pos / 3 + 3 + fill21Pos / 3 + 3;
        }
        // The stage term is quadratic around 32. At stage 40 it subtracts 64 / 5 = 12. Below 32 it
        // adds instead, divided by 5 when piece 12 fits somewhere and by 2 when it fits nowhere,
        // so stage 22 adds 20 or 50.
        int score;
        if (stage >= 32) {
            int over = stage - 32;
            score = lineScore - fill12CountOnePos - over * over / 5;
        } else if (fill12Pos > 0) {
            int under = stage - 32;
            score = lineScore - fill12CountOnePos + under * under / 5;
        } else {
            int under = stage - 32;
            score = lineScore - fill12CountOnePos + under * under / 2;
        }
        // Example: lineScore 40, fill12CountOnePos 25, stage 22 with piece 12 placeable gives 40 -
        // 25 + 20 + 246 = 281, which lands in blbSelect's 201..310 band.
        score += 246;
        return score;
    }

    /**
     * Depth-first search that places ids[0], ids[1] and ids[2] in that order, clearing lines after
     * each placement that passes the cellCount test. It sets allCanPut as soon as one complete
     * sequence exists. The first call passes index 0. The flag is checked after every child, so
     * the whole recursion unwinds at the first success.
     */
    public static void searchPlaceAll(long state, int[] ids, int index) {
        if (index >= 3) {
            allCanPut = true;
            return;
        }
        if (allCanPut) {
            return;
        }
        int curId = ids[index];
        // Piece.activeShapes is set to shapeTable on every call as a side effect. Only the shape's
        // bounding box is used here, to keep i + rows and j + cols within gridSize.
        int[][] shape = (Piece.activeShapes = Piece.shapeTable)[curId];
        int rows = shape.length;
        int cols = shape[0].length;
        long bits = Piece.shapeMasks[curId];
        for (int i = GameState.gridSize - rows; i >= 0; i--) {
            for (int j = GameState.gridSize - cols; j >= 0; j--) {
                // The shift is by i * 8 + j, since + binds tighter than >>>. Each board row takes
                // 8 bits, so this moves the mask down i rows and across j columns. For a 2x2 piece
                // on an 8-wide board, i and j each run from 6 down to 0, giving 49 offsets.
                long placedBits = bits >>> i * 8 + j;
                if (BitBoard.fits(state, placedBits)) {
                    long curState = BitBoard.mergeBits(state, placedBits);
                    // clearLines runs only when BitBoard.cellCount of the merged board is
                    // positive, the same test filterClearable uses to decide that a move clears.
                    if (BitBoard.cellCount(curState) > 0) {
                        curState = BitBoard.clearLines(curState);
                    }
                    searchPlaceAll(curState, ids, index + 1);
                }
                if (allCanPut) {
                    return;
                }
            }
        }
    }

    // hasMutex stays true only if the two pieces can not both be placed
    public static void searchMutex(long state, int[] ids, int index) {
        // Reaching slot 2 means ids[0] and then ids[1] were both placed, so the pair is not
        // exclusive. Callers must set hasMutex to true first; otherwise the method returns at once
        // and reports no mutex. Only the order ids[0] then ids[1] is tried.
        if (index == 2) {
            hasMutex = false;
            return;
        }
        if (!hasMutex) {
            return;
        }
        int curId = ids[index];
        int[][] shape = (Piece.activeShapes = Piece.shapeTable)[curId];
        int rows = shape.length;
        int cols = shape[0].length;
        long bits = Piece.shapeMasks[curId];
        for (int i = GameState.gridSize - rows; i >= 0; i--) {
            for (int j = GameState.gridSize - cols; j >= 0; j--) {
                long placedBits = bits >>> i * 8 + j;
                if (BitBoard.fits(state, placedBits)) {
                    long curState = BitBoard.mergeBits(state, placedBits);
                    if (BitBoard.cellCount(curState) > 0) {
                        curState = BitBoard.clearLines(curState);
                    }
                    searchMutex(curState, ids, index + 1);
                }
                if (!hasMutex) {
                    return;
                }
            }
        }
    }

    /**
     * Tries every offset of ids[index] through ids[maxIndex - 1] from state, clearing lines after
     * each placement. At each leaf it keeps the lowest score in maxEdge, together with its ids and
     * board. The score is blockOf in blockMode and edgeOf otherwise. cleared becomes 1 once a
     * placement on the current path has triggered clearLines; callers pass 0.
     */
    public static void searchMaxEdge(int[] ids, long state, int index, int maxIndex, int cleared) {
        if (index >= maxIndex) {
            BitBoard.edgeOf(state);
            int curEdge;
            if (blockMode) {
                curEdge = BitBoard.blockOf(state);
            } else {
                curEdge = BitBoard.edgeOf(state);
            }
            int curBlock = BitBoard.blockOf(state);
            boolean ifChangeBlock;
            // With ifFillBlock, a leaf that ties the lowest score so far wins when it holds more
            // blocks. Otherwise only a lower score counts, and keeps its count. A tie without more
            // blocks keeps the leaf found first, which comes from the highest offsets since the
            // loops count down.
            if (ifFillBlock && curEdge == maxEdge) {
                ifChangeBlock = maxBlock < curBlock;
            } else {
                ifChangeBlock = false;
            }
            boolean ifChangeEdge = curEdge < maxEdge;
            // The requireClear filter runs after the comparisons but before anything is stored, so
            // a rejected leaf changes nothing.
            if (requireClear && cleared != 1) {
                return;
            }
            if (ifChangeEdge || ifChangeBlock) {
                maxBlock = curBlock;
                maxEdge = curEdge;
                // The clone is needed because the callers' loops keep writing into ids after the
                // search returns.
                candidateIds = ids.clone();
                candidateState = state;
            }
            return;
        }
        int curId = ids[index];
        int[][] shape = (Piece.activeShapes = Piece.shapeTable)[curId];
        int rows = shape.length;
        int cols = shape[0].length;
        long bits = Piece.shapeMasks[curId];
        // inherited keeps the parent's flag, so a clear in one branch does not mark sibling
        // offsets; cleared is restored after each child.
        int inherited = cleared;
        for (int i = GameState.gridSize - rows; i >= 0; i--) {
            for (int j = GameState.gridSize - cols; j >= 0; j--) {
                long placedBits = bits >>> i * 8 + j;
                if (BitBoard.fits(state, placedBits)) {
                    long curState = BitBoard.mergeBits(state, placedBits);
                    if (BitBoard.cellCount(curState) > 0) {
                        curState = BitBoard.clearLines(curState);
                        cleared = 1;
                    }
                    searchMaxEdge(ids, curState, index + 1, maxIndex, cleared);
                    cleared = inherited;
                }
            }
        }
    }

    // Same as searchMaxEdge, but full lines are not cleared between placements.
    public static void searchBlbA(int[] ids, long state, int index, int maxIndex, int cleared) {
        // Leaves are scored with edgeOf whatever blockMode is. The stored board keeps its full
        // lines: blbAlterRound clears them itself between steps, while blbRound hands the
        // uncleared board to its third-piece search. cleared is only passed down.
        if (index >= maxIndex) {
            int curEdge = BitBoard.edgeOf(state);
            int curBlock = BitBoard.blockOf(state);
            boolean ifChangeBlock = ifFillBlock && curEdge == maxEdge && maxBlock < curBlock;
            if (curEdge < maxEdge || ifChangeBlock) {
                maxBlock = curBlock;
                maxEdge = curEdge;
                candidateIds = ids.clone();
                candidateState = state;
            }
            return;
        }
        int curId = ids[index];
        int[][] shape = (Piece.activeShapes = Piece.shapeTable)[curId];
        int rows = shape.length;
        int cols = shape[0].length;
        long bits = Piece.shapeMasks[curId];
        for (int i = GameState.gridSize - rows; i >= 0; i--) {
            for (int j = GameState.gridSize - cols; j >= 0; j--) {
                long placedBits = bits >>> i * 8 + j;
                if (BitBoard.fits(state, placedBits)) {
                    searchBlbA(ids, BitBoard.mergeBits(state, placedBits), index + 1, maxIndex, cleared);
                }
            }
        }
    }

    /**
     * Places ids[index..maxIndex-1] with line clears, then checks lastIds in list order. It
     * returns true at the first id that fits on the resulting board and writes a clone of ids,
     * with that id in slot 2, to resultIds. The search stops at the first such leaf, so the
     * outcome depends on offset order and on the order of lastIds. An empty lastIds always gives
     * false.
     */
    public static boolean searchUnique(int[] ids, long state, int index, int maxIndex, List<Integer> lastIds) {
        if (index >= maxIndex) {
            for (Integer lastId : lastIds) {
                int value = lastId;
                if (currentBlockHasPutPoint(value, state)) {
                    resultIds = ids.clone();
                    resultIds[2] = value;
                    return true;
                }
            }
            return false;
        }
        int curId = ids[index];
        int[][] shape = (Piece.activeShapes = Piece.shapeTable)[curId];
        int rows = shape.length;
        int cols = shape[0].length;
        long bits = Piece.shapeMasks[curId];
        for (int i = GameState.gridSize - rows; i >= 0; i--) {
            for (int j = GameState.gridSize - cols; j >= 0; j--) {
                long placedBits = bits >>> i * 8 + j;
                if (BitBoard.fits(state, placedBits)) {
                    long curState = BitBoard.mergeBits(state, placedBits);
                    if (BitBoard.cellCount(curState) > 0) {
                        curState = BitBoard.clearLines(curState);
                    }
                    if (searchUnique(ids, curState, index + 1, maxIndex, lastIds)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // Number of positions where the piece fits on the board.
    public static int countPlacements(int curId, long state) {
        // Counts offsets rather than cells. For example, a 1x1 piece on an empty board with
        // gridSize 8 gives 64.
        int[][] shape = (Piece.activeShapes = Piece.shapeTable)[curId];
        int rows = shape.length;
        int count = 0;
        int cols = shape[0].length;
        long bits = Piece.shapeMasks[curId];
        for (int i = GameState.gridSize - rows; i >= 0; i--) {
            for (int j = GameState.gridSize - cols; j >= 0; j--) {
                if (BitBoard.fits(state, bits >>> i * 8 + j)) {
                    count++;
                }
            }
        }
        return count;
    }

    // Pieces that can be placed so that a line gets full.
    public static List<Integer> filterClearable(long state, List<Integer> ids) {
        // Keeps input order and duplicates. Each id is added once, at the first offset where the
        // merged board passes the cellCount test, and the labelled continue then moves to the next
        // id.
        List<Integer> result = new ArrayList<>();
        outer:
        for (Integer id : ids) {
            int curId = id;
            int[][] shape = (Piece.activeShapes = Piece.shapeTable)[curId];
            int rows = shape.length;
            int cols = shape[0].length;
            long bits = Piece.shapeMasks[curId];
            for (int i = GameState.gridSize - rows; i >= 0; i--) {
                for (int j = GameState.gridSize - cols; j >= 0; j--) {
                    long placedBits = bits >>> i * 8 + j;
                    if (BitBoard.fits(state, placedBits) && BitBoard.cellCount(BitBoard.mergeBits(state, placedBits)) > 0) {
                        result.add(id);
                        continue outer;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the ids that fit at one or more offsets on state, in input order, stopping at the
     * first fitting offset of each. The result is a new list, so callers can add to it.
     */
    public static List<Integer> filterPlaceable(List<Integer> ids, long state) {
        List<Integer> result = new ArrayList<>();
        outer:
        for (Integer id : ids) {
            int curId = id;
            int[][] shape = (Piece.activeShapes = Piece.shapeTable)[curId];
            int rows = shape.length;
            int cols = shape[0].length;
            long bits = Piece.shapeMasks[curId];
            for (int i = GameState.gridSize - rows; i >= 0; i--) {
                for (int j = GameState.gridSize - cols; j >= 0; j--) {
                    if (BitBoard.fits(state, bits >>> i * 8 + j)) {
                        result.add(id);
                        continue outer;
                    }
                }
            }
        }
        return result;
    }

    // Pieces that fit somewhere but can not fill a line anywhere.
    public static List<Integer> filterPlaceableNoClear(long state, List<Integer> ids) {
        // canPut records that some offset fits. Any fitting offset that passes the cellCount test
        // drops the id at once, even if other offsets fit without clearing.
        List<Integer> result = new ArrayList<>();
        outer:
        for (Integer id : ids) {
            int curId = id;
            int[][] shape = (Piece.activeShapes = Piece.shapeTable)[curId];
            int rows = shape.length;
            boolean canPut = false;
            int cols = shape[0].length;
            long bits = Piece.shapeMasks[curId];
            for (int i = GameState.gridSize - rows; i >= 0; i--) {
                for (int j = GameState.gridSize - cols; j >= 0; j--) {
                    long placedBits = bits >>> i * 8 + j;
                    if (BitBoard.fits(state, placedBits)) {
                        if (BitBoard.cellCount(BitBoard.mergeBits(state, placedBits)) > 0) {
                            continue outer;
                        }
                        canPut = true;
                    }
                }
            }
            if (canPut) {
                result.add(id);
            }
        }
        return result;
    }

    /**
     * The complement of filterPlaceable on the same state: an id is kept only if no offset fits.
     * blbNoUnique uses these as third pieces that can only fit after earlier placements clear
     * lines.
     */
    public static List<Integer> filterUnplaceable(List<Integer> ids, long state) {
        List<Integer> result = new ArrayList<>();
        outer:
        for (Integer id : ids) {
            int curId = id;
            int[][] shape = (Piece.activeShapes = Piece.shapeTable)[curId];
            int rows = shape.length;
            int cols = shape[0].length;
            long bits = Piece.shapeMasks[curId];
            for (int i = GameState.gridSize - rows; i >= 0; i--) {
                for (int j = GameState.gridSize - cols; j >= 0; j--) {
                    if (BitBoard.fits(state, bits >>> i * 8 + j)) {
                        continue outer;
                    }
                }
            }
            result.add(id);
        }
        return result;
    }

    /**
     * Maps the ratio of current score to best score, and the best score itself, to a cell of
     * GameSaveManager.positionData, which needs 8 rows of 4 entries. Ratio bands end at 0.27,
     * 0.38, 0.61, 0.72, 0.88, 1.0 and 1.11. Score bands end at 1499, 2999 and 5999, with column 3
     * for anything higher. Example: score 1200 against best 2000 gives ratio 0.6, so row 2, and
     * column 1.
     */
    public static int lookupTable(float utilizationRate, int score) {
        int scoreIndex = 3;
        int utilizationRateIndex = utilizationRate <= 0.27F ? 0
                : utilizationRate <= 0.38F ? 1
                : utilizationRate <= 0.61F ? 2
                : utilizationRate <= 0.72F ? 3
                : utilizationRate <= 0.88F ? 4
                : utilizationRate <= 1.0F ? 5
                : utilizationRate <= 1.11F ? 6 : 7;
        if (score <= 1499) {
            scoreIndex = 0;
        } else if (score <= 2999) {
            scoreIndex = 1;
        } else if (score <= 5999) {
            scoreIndex = 2;
        }
        return GameSaveManager.positionData[utilizationRateIndex][scoreIndex];
    }

    // Keeps the last three results and bans ids that showed up three times in them.
    public static void record(int[] ids) {
        // Example: with [5,5,2] and [5,7,8] in the window, id 5 counts 3 and is appended. The
        // check runs on every call, so an id that stays at 3 or more is appended again each time;
        // nothing here removes entries from removeList.
        if (lastLLBlocksId == null) {
            lastLLBlocksId = new LinkedList<>();
        }
        // A clone is stored so that later writes to ids do not change the window.
        lastLLBlocksId.addLast(ids.clone());
        // The window holds at most three triples, so at most nine ids are counted.
        if (lastLLBlocksId.size() > 3) {
            lastLLBlocksId.removeFirst();
        }
        HashMap<Integer, Integer> counts = new HashMap<>();
        for (int i = 0; i < lastLLBlocksId.size(); i++) {
            for (int k = 0; k < 3; k++) {
                int id = lastLLBlocksId.get(i)[k];
                if (counts.containsKey(id)) {
                    counts.put(id, counts.get(id) + 1);
                } else {
                    counts.put(id, 1);
                }
            }
        }
        for (Integer id : counts.keySet()) {
            int value = id;
            if (counts.get(id) >= 3) {
                if (removeList == null) {
                    removeList = new ArrayList<>();
                }
                removeList.add(id);
                System.out.println("removeList add blockid : " + value);
            }
        }
    }

    /**
     * Compares the two triples as multisets by sorting both arrays in place, so the callers'
     * arrays lose their slot order. For example, {3,1,1} and {1,3,1} compare equal.
     */
    public static boolean sameIds(int[] ids, int[] otherIds) {
        Arrays.sort(ids);
        Arrays.sort(otherIds);
        return Arrays.equals(ids, otherIds);
    }

    /**
     * Clears the per-game round bookkeeping in BestSolver and BlockPicker and sets the reminder
     * gap from the top score: 120 s for 3000 or more, 90 s for 1500 to 2999, and 60 s below that.
     * blbSelect later compares GameState.animProgress against this gap in seconds.
     */
    public static void resetSomeState() {
        BestSolver.outBlocks = 0;
        BestSolver.lastInfo = "none";
        BestSolver.lastStatus = "none";
        BestSolver.lastRoundMode = 0;
        BestSolver.sameModeCount = 0;
        first = true;
        ifBlbAh = true;
        BlockPicker.updateCount = 0;
        BestSolver.hasSolution = false;
        int rankScore = ScoreManager.topScore;
        if (rankScore >= 3000) {
            GameState.reminderGapMillis = 120000L;
        } else if (rankScore >= 1500) {
            GameState.reminderGapMillis = 90000L;
        } else {
            GameState.reminderGapMillis = 60000L;
        }
    }

    /**
     * Sets the starting best so that the first accepted candidate wins: Integer.MAX_VALUE in min
     * mode, Integer.MIN_VALUE in max mode. Only max mode resets bestBlock; min-mode callers that
     * rely on block ties zero it themselves.
     */
    public static void resetBest(boolean minMode) {
        if (minMode) {
            bestEdge = Integer.MAX_VALUE;
        } else {
            bestEdge = Integer.MIN_VALUE;
            bestBlock = 0;
        }
    }

    /**
     * Returns at the first fitting offset; it is the same test filterPlaceable applies to a single
     * id.
     */
    public static boolean currentBlockHasPutPoint(int curId, long state) {
        int[][] shape = (Piece.activeShapes = Piece.shapeTable)[curId];
        int rows = shape.length;
        int cols = shape[0].length;
        long bits = Piece.shapeMasks[curId];
        for (int i = GameState.gridSize - rows; i >= 0; i--) {
            for (int j = GameState.gridSize - cols; j >= 0; j--) {
                if (BitBoard.fits(state, bits >>> i * 8 + j)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds the triple one piece at a time. For each slot it tries each candidate alone with
     * searchBlbA and keeps the one whose best placement leaves the lowest edgeOf score. It then
     * clears full lines on that board and moves to the next slot. Later slots are chosen with the
     * earlier pieces already placed, but with no lookahead.
     */
    public static int[] blbAlterRound(int[][] board, boolean minMode) {
        long state = BitBoard.toBits(board);
        List<Integer> list = new ArrayList<>(CsvDataLoader.allBlockIds);
        if (!excludeIds.isEmpty()) {
            for (Integer removeId : excludeIds) {
                // removeId is an Integer, so List.remove(Object) removes the first equal element
                // rather than the element at that index.
                list.remove(removeId);
            }
        }
        // When BestSolver.outBlocks is 1, the pool is limited at the start to pieces that fit on
        // the starting board.
        if (BestSolver.outBlocks == 1) {
            list = filterPlaceable(list, state);
        }
        // Block-count ties are off, so only edgeOf decides in updateBest.
        ifFillBlock = false;
        int[] ids = {1, 1, 1};
        // one piece per step, each on the board left by the best previous step
        for (int round = 0; round < 3; round++) {
            resetBest(minMode);
            long s = System.currentTimeMillis();
            // Pieces that can clear are preferred. With 6 or fewer of them it falls back to any
            // placeable piece, then to placeable small pieces, and finally to id 1, which is added
            // without a fit check.
            List<Integer> listCur = filterClearable(state, list);
            if (listCur.size() <= 6) {
                listCur = filterPlaceable(list, state);
                if (listCur.isEmpty()) {
                    listCur = filterPlaceable(new ArrayList<>(CsvDataLoader.smallBlockIds), state);
                    if (listCur.isEmpty()) {
                        listCur.add(1);
                    }
                }
            }
            System.out.println("listSize---------->" + listCur.size());
            Collections.shuffle(listCur);
            bestBlock = 0;
            for (Integer id : listCur) {
                int value = id;
                // A third piece equal to both earlier ones is skipped. If every candidate is
                // skipped, slot 2 keeps the value carried over from the previous step.
                if (round == 2 && value == ids[0] && value == ids[1]) {
                    continue;
                }
                ids[round] = value;
                // Each candidate gets a fresh search score. bestEdge carries across the candidates
                // of one step and is reset only when the step starts.
                maxEdge = Integer.MAX_VALUE;
                maxBlock = 0;
                searchBlbA(ids, state, round, round + 1, 0);
                updateBest(minMode);
            }
            PrintStream out = System.out;
            out.println("use time : " + (System.currentTimeMillis() - s));
            out.println("resStateLong------->" + Long.toBinaryString(resStateLong));
            // resStateLong is the winning candidate's uncleared board. Clearing it here gives the
            // next step the board with completed lines removed.
            state = BitBoard.clearLines(resStateLong);
            // A clone, so that the next step's writes into ids do not alter resultIds while it is
            // the stored best.
            ids = resultIds.clone();
        }
        return resultIds.clone();
    }

    /**
     * Entry point for one round. It resets the per-round flags, computes changeFactorScore and
     * derives a round type. It starts from three random ids and usually replaces them with one
     * strategy's output, chosen by round type, the changeFactorScore band and a uniform random
     * draw. roundMode carries the choice to finishRound for labelling.
     */
    public static int[] blbSelect() {
        changeFactorScore = calculateWeights();
        System.out.println("calculateWeights : " + changeFactorScore);
        placeableOnly = false;
        requireClear = false;
        ifFillBlock = false;
        uniqueFound = false;
        BestSolver.hasSolution = false;
        // The previous round's label moves to lastInfo before the defaults are set; strategies may
        // overwrite intervene later.
        BestSolver.lastInfo = BestSolver.lastStatus;
        BestSolver.lastStatus = "random";
        BestSolver.intervene = "random";
        int[] resultIds = {1, 1, 1};
        roundMode = 0;
        float curTime = GameState.animProgress;
        ifSpeciRound = GameConfig.enableSound;
        int roundType;
        // Round type 5 comes first while BestSolver.outBlocks is below 5, and only when
        // GameConfig.enableSound is set.
        if (BestSolver.outBlocks < 5 && ifSpeciRound) {
            roundType = 5;
        } else {
            // Example with a 60 s gap: animProgress 45 gives type 1. At 75, (75 - 60) % 60 = 15
            // falls in the first half of a 60 s cycle, so it gives type 4 once and type 2 after
            // that. At 100 the value is 40, which gives type 3 and re-arms ifBlbAh, so the next
            // first half again yields one type 4 round.
            long curRemindTime = GameState.reminderGapMillis;
            if (curTime <= curRemindTime / 1000.0F) {
                roundType = 1;
            } else if ((curTime - curRemindTime / 1000.0F) % 60.0F <= 30.0F) {
                if (ifBlbAh) {
                    ifBlbAh = false;
                    roundType = 4;
                } else {
                    roundType = 2;
                }
            } else {
                ifBlbAh = true;
                roundType = 3;
            }
        }
        BestSolver.bestRound = roundType;
        // These random ids are the result whenever no branch below replaces them, for example when
        // lookupTable returns something other than 1, 3, 5 or 6. roundMode then stays 0 and the
        // round is labelled random.
        for (int i = 0; i < 3; i++) {
            resultIds[i] = BlockPicker.randomId();
        }
        // excludeIds must be set here, before blbRound or blbAlterRound run, since both read it.
        excludeIds = PlacementSearch.findPlayableIds();
        // At stage 64 no strategy runs. Only the third id is redrawn, up to 5 times, while all
        // three match.
        if (BlockStats.stage == 64) {
            int test = 0;
            while (resultIds[2] == resultIds[0] && resultIds[2] == resultIds[1] && test < 5) {
                resultIds[2] = BlockPicker.randomId();
                test++;
            }
            BestSolver.intervene = "random";
            System.out.println("dev_________random");
        } else {
            // One draw decides among the strategies in every branch below. The thresholds are
            // cumulative, so 0.3 and 0.6 split the draw into shares of 30%, 30% and 40%.
            float controlRate = RandomHolder.getRandom().nextFloat();
            // Type 1: a score of 200 or less gives blbRound 70% of the time and the clearing
            // preMinusAverage otherwise. 201..310 gives blbAlterRound. Higher scores give
            // blbRound.
            if (roundType == 1) {
                if (changeFactorScore <= 200) {
                    if (controlRate <= 0.7F) {
                        BestSolver.intervene = "blb";
                        resultIds = blbRound(BoardView.instance.blockStates, true);
                        System.out.println("dev_________遍历边");
                        roundMode = 3;
                    } else {
                        // requireClear and placeableOnly must be set before the call because
                        // preMinusAverage reads them. intervene is built after the call because
                        // preMinusAverage may flip blockMode.
                        requireClear = true;
                        placeableOnly = true;
                        resultIds = preMinusAverage(BoardView.instance.blockStates, false);
                        BestSolver.intervene = "sz" + (blockMode ? " k" : " b") + " kxc";
                        System.out.println("dev_________熵增可消除");
                        roundMode = 1;
                    }
                } else if (changeFactorScore <= 310) {
                    BestSolver.intervene = "blbE";
                    resultIds = blbAlterRound(BoardView.instance.blockStates, true);
                    System.out.println("dev_________填空消除");
                    roundMode = 10;
                } else if (changeFactorScore <= 430) {
                    BestSolver.intervene = "blb";
                    resultIds = blbRound(BoardView.instance.blockStates, true);
                    System.out.println("dev_________遍历边");
                    roundMode = 3;
                } else {
                    BestSolver.intervene = "blb";
                    resultIds = blbRound(BoardView.instance.blockStates, true);
                    System.out.println("dev_________遍历边");
                    roundMode = 3;
                }
            } else if (roundType == 2) {
                // Type 2 uses the ratio of the current score to the best round, with 2000 taken
                // when ScoreManager.bestRound is 0 or less. Example: score 1500 with no best round
                // gives 0.75, so row 4, and column 1.
                int bestScore = ScoreManager.bestRound;
                if (bestScore <= 0) {
                    bestScore = 2000;
                }
                int wayId = lookupTable((float) ScoreManager.score / bestScore, bestScore);
                // wayId 1 uses blbRound in every band except the 70/30 split at 200 or less. wayId
                // 3, 5 and 6 mix blbAlterRound, preMinusAverage, blbMutex, blbNoUnique and
                // randomNotDie, with shares that differ by band.
                if (wayId == 1) {
                    if (changeFactorScore <= 200) {
                        if (controlRate <= 0.7F) {
                            BestSolver.intervene = "blb";
                            resultIds = blbRound(BoardView.instance.blockStates, true);
                            System.out.println("dev_________遍历边");
                            roundMode = 3;
                        } else {
                            requireClear = true;
                            placeableOnly = true;
                            resultIds = preMinusAverage(BoardView.instance.blockStates, false);
                            BestSolver.intervene = "sz" + (blockMode ? " k" : " b") + " kxc";
                            System.out.println("dev_________熵增可消除");
                            roundMode = 1;
                        }
                    } else if (changeFactorScore <= 310) {
                        BestSolver.intervene = "blb";
                        resultIds = blbRound(BoardView.instance.blockStates, true);
                        System.out.println("dev_________遍历边");
                        roundMode = 3;
                    } else if (changeFactorScore <= 430) {
                        BestSolver.intervene = "blb";
                        resultIds = blbRound(BoardView.instance.blockStates, true);
                        System.out.println("dev_________遍历边");
                        roundMode = 3;
                    } else {
                        BestSolver.intervene = "blb";
                        resultIds = blbRound(BoardView.instance.blockStates, true);
                        System.out.println("dev_________遍历边");
                        roundMode = 3;
                    }
                } else if (wayId == 3) {
                    if (changeFactorScore <= 200) {
                        if (controlRate <= 0.3F) {
                            BestSolver.intervene = "blbE";
                            resultIds = blbAlterRound(BoardView.instance.blockStates, true);
                            System.out.println("dev_________填空消除");
                            roundMode = 10;
                        } else if (controlRate <= 0.6F) {
                            requireClear = true;
                            placeableOnly = true;
                            resultIds = preMinusAverage(BoardView.instance.blockStates, false);
                            BestSolver.intervene = "sz" + (blockMode ? " k" : " b") + " kxc";
                            System.out.println("dev_________熵增可消除");
                            roundMode = 1;
                        } else {
                            BestSolver.intervene = "random_nodie";
                            resultIds = randomNotDie(BoardView.instance.blockStates);
                            System.out.println("dev_________特殊随机");
                            roundMode = 9;
                        }
                    } else if (changeFactorScore <= 310) {
                        if (controlRate <= 0.3F) {
                            BestSolver.intervene = "blbE";
                            resultIds = blbAlterRound(BoardView.instance.blockStates, true);
                            System.out.println("dev_________填空消除");
                            roundMode = 10;
                        } else if (controlRate <= 0.6F) {
                            BestSolver.intervene = "hc";
                            resultIds = blbMutex(BoardView.instance.blockStates);
                            System.out.println("dev_________互斥");
                            roundMode = 8;
                        } else {
                            BestSolver.intervene = "random_nodie";
                            resultIds = randomNotDie(BoardView.instance.blockStates);
                            System.out.println("dev_________特殊随机");
                            roundMode = 9;
                        }
                    } else if (changeFactorScore <= 430) {
                        if (controlRate <= 0.3F) {
                            BestSolver.intervene = "blbE";
                            resultIds = blbAlterRound(BoardView.instance.blockStates, true);
                            System.out.println("dev_________填空消除");
                            roundMode = 10;
                        } else {
                            BestSolver.intervene = "wy";
                            roundMode = 4;
                            resultIds = blbNoUnique(BoardView.instance.blockStates);
                            System.out.println("dev_________唯一解");
                        }
                    } else if (controlRate <= 0.3F) {
                        BestSolver.intervene = "blb";
                        resultIds = blbRound(BoardView.instance.blockStates, true);
                        System.out.println("dev_________遍历边");
                        roundMode = 3;
                    } else {
                        BestSolver.intervene = "random_nodie";
                        resultIds = randomNotDie(BoardView.instance.blockStates);
                        System.out.println("dev_________特殊随机");
                        roundMode = 9;
                    }
                } else if (wayId == 5) {
                    if (changeFactorScore <= 200) {
                        if (controlRate <= 0.3F) {
                            BestSolver.intervene = "blbE";
                            resultIds = blbAlterRound(BoardView.instance.blockStates, true);
                            System.out.println("dev_________填空消除");
                            roundMode = 10;
                        } else if (controlRate <= 0.6F) {
                            requireClear = true;
                            placeableOnly = true;
                            resultIds = preMinusAverage(BoardView.instance.blockStates, false);
                            BestSolver.intervene = "sz" + (blockMode ? " k" : " b") + " kxc";
                            System.out.println("dev_________熵增可消除");
                            roundMode = 1;
                        } else {
                            BestSolver.intervene = "random_nodie";
                            resultIds = randomNotDie(BoardView.instance.blockStates);
                            System.out.println("dev_________特殊随机");
                            roundMode = 9;
                        }
                    } else if (changeFactorScore <= 310) {
                        if (controlRate <= 0.3F) {
                            BestSolver.intervene = "blbE";
                            resultIds = blbAlterRound(BoardView.instance.blockStates, true);
                            System.out.println("dev_________填空消除");
                            roundMode = 10;
                        } else if (controlRate <= 0.6F) {
                            BestSolver.intervene = "hc";
                            resultIds = blbMutex(BoardView.instance.blockStates);
                            System.out.println("dev_________互斥");
                            roundMode = 8;
                        } else {
                            BestSolver.intervene = "random_nodie";
                            resultIds = randomNotDie(BoardView.instance.blockStates);
                            System.out.println("dev_________特殊随机");
                            roundMode = 9;
                        }
                    } else if (changeFactorScore <= 430) {
                        if (controlRate <= 0.4F) {
                            BestSolver.intervene = "blbE";
                            resultIds = blbAlterRound(BoardView.instance.blockStates, true);
                            System.out.println("dev_________填空消除");
                            roundMode = 10;
                        } else if (controlRate <= 0.7F) {
                            BestSolver.intervene = "hc";
                            resultIds = blbMutex(BoardView.instance.blockStates);
                            System.out.println("dev_________互斥");
                            roundMode = 8;
                        } else {
                            requireClear = true;
                            placeableOnly = true;
                            resultIds = preMinusAverage(BoardView.instance.blockStates, false);
                            BestSolver.intervene = "sz" + (blockMode ? " k" : " b") + " kxc";
                            System.out.println("dev_________熵增可消除");
                            roundMode = 1;
                        }
                    } else if (controlRate <= 0.3F) {
                        BestSolver.intervene = "blb";
                        resultIds = blbRound(BoardView.instance.blockStates, true);
                        System.out.println("dev_________遍历边");
                        roundMode = 3;
                    } else {
                        BestSolver.intervene = "random_nodie";
                        resultIds = randomNotDie(BoardView.instance.blockStates);
                        System.out.println("dev_________特殊随机");
                        roundMode = 9;
                    }
                } else if (wayId == 6) {
                    if (changeFactorScore <= 200) {
                        if (controlRate <= 0.3F) {
                            BestSolver.intervene = "blbE";
                            resultIds = blbAlterRound(BoardView.instance.blockStates, true);
                            System.out.println("dev_________填空消除");
                            roundMode = 10;
                        } else if (controlRate <= 0.6F) {
                            requireClear = true;
                            placeableOnly = true;
                            resultIds = preMinusAverage(BoardView.instance.blockStates, false);
                            BestSolver.intervene = "sz" + (blockMode ? " k" : " b") + " kxc";
                            System.out.println("dev_________熵增可消除");
                            roundMode = 1;
                        } else {
                            BestSolver.intervene = "random_nodie";
                            resultIds = randomNotDie(BoardView.instance.blockStates);
                            System.out.println("dev_________特殊随机");
                            roundMode = 9;
                        }
                    } else if (changeFactorScore <= 310) {
                        if (controlRate <= 0.3F) {
                            BestSolver.intervene = "blbE";
                            resultIds = blbAlterRound(BoardView.instance.blockStates, true);
                            System.out.println("dev_________填空消除");
                            roundMode = 10;
                        } else if (controlRate <= 0.6F) {
                            BestSolver.intervene = "hc";
                            resultIds = blbMutex(BoardView.instance.blockStates);
                            System.out.println("dev_________互斥");
                            roundMode = 8;
                        } else {
                            BestSolver.intervene = "random_nodie";
                            resultIds = randomNotDie(BoardView.instance.blockStates);
                            System.out.println("dev_________特殊随机");
                            roundMode = 9;
                        }
                    } else if (changeFactorScore <= 430) {
                        if (controlRate <= 0.4F) {
                            BestSolver.intervene = "blbE";
                            resultIds = blbAlterRound(BoardView.instance.blockStates, true);
                            System.out.println("dev_________填空消除");
                            roundMode = 10;
                        } else if (controlRate <= 0.7F) {
                            BestSolver.intervene = "wy";
                            roundMode = 4;
                            resultIds = blbNoUnique(BoardView.instance.blockStates);
                            System.out.println("dev_________唯一解");
                        } else {
                            requireClear = true;
                            placeableOnly = true;
                            resultIds = preMinusAverage(BoardView.instance.blockStates, false);
                            BestSolver.intervene = "sz" + (blockMode ? " k" : " b") + " kxc";
                            System.out.println("dev_________熵增可消除");
                            roundMode = 1;
                        }
                    } else if (controlRate <= 0.3F) {
                        BestSolver.intervene = "blb";
                        resultIds = blbRound(BoardView.instance.blockStates, true);
                        System.out.println("dev_________遍历边");
                        roundMode = 3;
                    } else {
                        BestSolver.intervene = "random_nodie";
                        resultIds = randomNotDie(BoardView.instance.blockStates);
                        System.out.println("dev_________特殊随机");
                        roundMode = 9;
                    }
                }
            } else if (roundType == 3) {
                // Type 3 favours blbAlterRound: 70% at 200 or less, always in 201..310, and 80%
                // above that. blbMutex takes the rest above 310, and the clearing preMinusAverage
                // takes the rest at 200 or less.
                if (changeFactorScore <= 200) {
                    if (controlRate <= 0.7F) {
                        BestSolver.intervene = "blbE";
                        resultIds = blbAlterRound(BoardView.instance.blockStates, true);
                        System.out.println("dev_________填空消除");
                        roundMode = 10;
                    } else {
                        requireClear = true;
                        placeableOnly = true;
                        resultIds = preMinusAverage(BoardView.instance.blockStates, false);
                        BestSolver.intervene = "sz" + (blockMode ? " k" : " b") + " kxc";
                        System.out.println("dev_________熵增可消除");
                        roundMode = 1;
                    }
                } else if (changeFactorScore <= 310) {
                    BestSolver.intervene = "blbE";
                    resultIds = blbAlterRound(BoardView.instance.blockStates, true);
                    System.out.println("dev_________填空消除");
                    roundMode = 10;
                } else if (controlRate <= 0.8F) {
                    BestSolver.intervene = "blbE";
                    resultIds = blbAlterRound(BoardView.instance.blockStates, true);
                    System.out.println("dev_________填空消除");
                    roundMode = 10;
                } else {
                    BestSolver.intervene = "hc";
                    resultIds = blbMutex(BoardView.instance.blockStates);
                    System.out.println("dev_________互斥");
                    roundMode = 8;
                }
            } else if (roundType == 4) {
                // Type 4 always runs blbNoUnique. That method may append to or replace intervene,
                // and finishRound uses intervene as the mode-4 label.
                BestSolver.intervene = "wy";
                roundMode = 4;
                resultIds = blbNoUnique(BoardView.instance.blockStates);
                System.out.println("dev_________唯一解");
            } else if (roundType == 5) {
                // Type 5 splits on the top score at 3000 and 6000. Higher top scores shift weight
                // from blbRound toward blbAlterRound and blbMutex.
                int rankScore = ScoreManager.topScore;
                if (rankScore <= 3000) {
                    if (changeFactorScore <= 200) {
                        if (controlRate <= 0.7F) {
                            BestSolver.intervene = "blbE";
                            resultIds = blbAlterRound(BoardView.instance.blockStates, true);
                            System.out.println("dev_________填空消除");
                            roundMode = 10;
                        } else {
                            requireClear = true;
                            placeableOnly = true;
                            resultIds = preMinusAverage(BoardView.instance.blockStates, false);
                            BestSolver.intervene = "sz" + (blockMode ? " k" : " b") + " kxc";
                            System.out.println("dev_________熵增可消除");
                            roundMode = 1;
                        }
                    } else if (changeFactorScore <= 310) {
                        if (controlRate <= 0.7F) {
                            BestSolver.intervene = "blb";
                            resultIds = blbRound(BoardView.instance.blockStates, true);
                            System.out.println("dev_________遍历边");
                            roundMode = 3;
                        } else {
                            BestSolver.intervene = "blbE";
                            resultIds = blbAlterRound(BoardView.instance.blockStates, true);
                            System.out.println("dev_________填空消除");
                            roundMode = 10;
                        }
                    } else if (changeFactorScore <= 430) {
                        BestSolver.intervene = "blb";
                        resultIds = blbRound(BoardView.instance.blockStates, true);
                        System.out.println("dev_________遍历边");
                        roundMode = 3;
                    } else {
                        BestSolver.intervene = "blb";
                        resultIds = blbRound(BoardView.instance.blockStates, true);
                        System.out.println("dev_________遍历边");
                        roundMode = 3;
                    }
                } else if (rankScore <= 6000) {
                    if (changeFactorScore <= 200) {
                        if (controlRate <= 0.7F) {
                            BestSolver.intervene = "blbE";
                            resultIds = blbAlterRound(BoardView.instance.blockStates, true);
                            System.out.println("dev_________填空消除");
                            roundMode = 10;
                        } else {
                            requireClear = true;
                            placeableOnly = true;
                            resultIds = preMinusAverage(BoardView.instance.blockStates, false);
                            BestSolver.intervene = "sz" + (blockMode ? " k" : " b") + " kxc";
                            System.out.println("dev_________熵增可消除");
                            roundMode = 1;
                        }
                    } else if (changeFactorScore <= 310) {
                        if (controlRate <= 0.7F) {
                            BestSolver.intervene = "blbE";
                            resultIds = blbAlterRound(BoardView.instance.blockStates, true);
                            System.out.println("dev_________填空消除");
                            roundMode = 10;
                        } else {
                            BestSolver.intervene = "blb";
                            resultIds = blbRound(BoardView.instance.blockStates, true);
                            System.out.println("dev_________遍历边");
                            roundMode = 3;
                        }
                    } else if (changeFactorScore <= 430) {
                        if (controlRate <= 0.8F) {
                            BestSolver.intervene = "blbE";
                            resultIds = blbAlterRound(BoardView.instance.blockStates, true);
                            System.out.println("dev_________填空消除");
                            roundMode = 10;
                        } else {
                            BestSolver.intervene = "hc";
                            resultIds = blbMutex(BoardView.instance.blockStates);
                            System.out.println("dev_________互斥");
                            roundMode = 8;
                        }
                    } else if (controlRate <= 0.8F) {
                        BestSolver.intervene = "blbE";
                        resultIds = blbAlterRound(BoardView.instance.blockStates, true);
                        System.out.println("dev_________填空消除");
                        roundMode = 10;
                    } else {
                        BestSolver.intervene = "hc";
                        resultIds = blbMutex(BoardView.instance.blockStates);
                        System.out.println("dev_________互斥");
                        roundMode = 8;
                    }
                } else {
                    if (changeFactorScore <= 200) {
                        if (controlRate <= 0.7F) {
                            BestSolver.intervene = "blbE";
                            resultIds = blbAlterRound(BoardView.instance.blockStates, true);
                            System.out.println("dev_________填空消除");
                            roundMode = 10;
                        } else {
                            requireClear = true;
                            placeableOnly = true;
                            resultIds = preMinusAverage(BoardView.instance.blockStates, false);
                            BestSolver.intervene = "sz" + (blockMode ? " k" : " b") + " kxc";
                            System.out.println("dev_________熵增可消除");
                            roundMode = 1;
                        }
                    } else if (changeFactorScore <= 310) {
                        if (controlRate <= 0.7F) {
                            BestSolver.intervene = "blbE";
                            resultIds = blbAlterRound(BoardView.instance.blockStates, true);
                            System.out.println("dev_________填空消除");
                            roundMode = 10;
                        } else {
                            BestSolver.intervene = "blb";
                            resultIds = blbRound(BoardView.instance.blockStates, true);
                            System.out.println("dev_________遍历边");
                            roundMode = 3;
                        }
                    } else if (changeFactorScore <= 430) {
                        if (controlRate <= 0.7F) {
                            BestSolver.intervene = "blbE";
                            resultIds = blbAlterRound(BoardView.instance.blockStates, true);
                            System.out.println("dev_________填空消除");
                            roundMode = 10;
                        } else {
                            BestSolver.intervene = "hc";
                            resultIds = blbMutex(BoardView.instance.blockStates);
                            System.out.println("dev_________互斥");
                            roundMode = 8;
                        }
                    } else if (controlRate <= 0.7F) {
                        BestSolver.intervene = "blbE";
                        resultIds = blbAlterRound(BoardView.instance.blockStates, true);
                        System.out.println("dev_________填空消除");
                        roundMode = 10;
                    } else {
                        BestSolver.intervene = "hc";
                        resultIds = blbMutex(BoardView.instance.blockStates);
                        System.out.println("dev_________互斥");
                        roundMode = 8;
                    }
                }
            }
        }
        // finishRound shuffles this array in place, records it and returns it.
        return finishRound(resultIds, roundMode);
    }

    /**
     * Two-stage search over BlockPicker.szIds: first the best pair from the start board with
     * searchMaxEdge, then the best third piece on the board that pair leaves. With minMode false,
     * as every shown caller passes, each search still finds its lowest-scoring placement.
     * updateBest then keeps the pair whose lowest score is highest and under 64. Example: if pair
     * A's best placement scores 18 and pair B's scores 23, B is kept.
     */
    public static int[] preMinusAverage(int[][] board, boolean minMode) {
        // blockMode alternates between calls once ScoreManager.newRecordShown is set and a best
        // round exists. Otherwise it is forced to true, so scoring uses blockOf.
        if (ScoreManager.newRecordShown && ScoreManager.bestRound != 0) {
            blockMode ^= true;
        } else {
            blockMode = true;
        }
        int[] ids = {1, 1, 3};
        // resultIds aliases ids until updateBest accepts a candidate. If none is accepted, it
        // holds whatever pair the loops wrote last, with 3 in slot 2.
        resultIds = ids;
        long s = System.currentTimeMillis();
        resetBest(minMode);
        long state = BitBoard.toBits(board);
        List<Integer> list = BlockPicker.szIds();
        // With placeableOnly false the pool is used as returned, so a piece that fits nowhere just
        // yields searches with no leaf.
        List<Integer> listCur = placeableOnly ? filterPlaceable(list, state) : list;
        System.out.println("listSize---------->" + listCur.size());
        Services.eventTracker.onTripleEvent("debug", "empty_list", "" + listCur.size());
        // id 1 is added without a fit check so that the loops below run at least once.
        if (listCur.isEmpty()) {
            listCur.add(1);
        }
        Collections.shuffle(listCur);
        // Second pieces come from a separately shuffled copy, so pairs are visited in random order
        // and a piece may pair with itself.
        List<Integer> secondList = new ArrayList<>(listCur);
        Collections.shuffle(secondList);
        // first two pieces, searched within a 100 ms budget
        for (Integer firstId : listCur) {
            ids[0] = firstId;
            for (Integer secondId : secondList) {
                ids[1] = secondId;
                ids[2] = 3;
                // Only slots 0 and 1 are searched, because maxIndex is 2. Slot 2 is set to 3 so
                // that the clone stored in candidateIds has a defined third id.
                maxEdge = Integer.MAX_VALUE;
                searchMaxEdge(ids, state, 0, 2, 0);
                updateBest(minMode);
            }
            // The 100 ms check runs only after a full pass over secondList, so the loop can
            // overrun the budget by one pass.
            if (System.currentTimeMillis() - s > 100L) {
                break;
            }
        }
        PrintStream out = System.out;
        out.println("time:" + (System.currentTimeMillis() - s));
        out.println("resStateLong------->" + Long.toBinaryString(resStateLong));
        // The board comes from searchMaxEdge leaves, so its full lines are already cleared.
        partialState = resStateLong;
        resetBest(minMode);
        out.println("-------------------------------");
        // third piece on the board left by the best pair
        int[] lastIds = resultIds.clone();
        Collections.shuffle(listCur);
        for (Integer id : listCur) {
            int value = id;
            if (value == lastIds[0] && value == lastIds[1]) {
                continue;
            }
            lastIds[2] = value;
            maxEdge = Integer.MAX_VALUE;
            // cleared restarts at 0, so with requireClear the third piece must itself trigger a
            // clear for its leaf to count.
            searchMaxEdge(lastIds, partialState, 2, 3, 0);
            updateBest(minMode);
        }
        return resultIds.clone();
    }

    /**
     * Works like preMinusAverage, but over BlockPicker.blbIds with searchBlbA, which does not
     * clear lines, and with block-count ties enabled. It picks the pair whose placements leave the
     * lowest edgeOf score, preferring more blocks on a tie. It then picks the third piece on the
     * uncleared board that pair leaves. Finally it compares the triple with the previous round's
     * to avoid repeating it.
     */
    public static int[] blbRound(int[][] board, boolean minMode) {
        ifFillBlock = true;
        long s = System.currentTimeMillis();
        resetBest(minMode);
        long state = BitBoard.toBits(board);
        List<Integer> list = BlockPicker.blbIds();
        // Ids in excludeIds are removed by value, since removeId is an Integer.
        if (!excludeIds.isEmpty()) {
            for (Integer removeId : excludeIds) {
                list.remove(removeId);
            }
        }
        // Set when the previous blbRound repeated its triple. This call drops ids 31 and 32 once
        // and clears the flag.
        if (ifContinueousBLb) {
            ifContinueousBLb = false;
            System.out.println("continuous blb");
            list.remove(Integer.valueOf(31));
            list.remove(Integer.valueOf(32));
        }
        int[] ids = {1, 1, 1};
        List<Integer> placeable = filterPlaceable(list, state);
        // With 3 or fewer placeable pieces the pool switches to smallBlockIds as they are, without
        // a fit check.
        List<Integer> listCur = placeable.size() <= 3 ? new ArrayList<>(CsvDataLoader.smallBlockIds) : placeable;
        if (listCur.isEmpty()) {
            listCur.add(1);
        }
        resultIds = ids;
        System.out.println("listSize---------->" + listCur.size());
        Collections.shuffle(listCur);
        // resetBest in min mode leaves bestBlock alone, so it is zeroed here for the block-count
        // tie in updateBest.
        bestBlock = 0;
        for (Integer firstId : listCur) {
            ids[0] = firstId;
            for (Integer secondId : listCur) {
                ids[1] = secondId;
                maxEdge = Integer.MAX_VALUE;
                maxBlock = 0;
                searchBlbA(ids, state, 0, 2, 0);
                updateBest(minMode);
                // The budget is checked after every pair as well as after each first piece, so the
                // pair search stops within one search of the 100 ms mark.
                if (System.currentTimeMillis() - s > 100L) {
                    break;
                }
            }
            if (System.currentTimeMillis() - s > 100L) {
                break;
            }
        }
        PrintStream out = System.out;
        out.println("use time : " + (System.currentTimeMillis() - s));
        out.println("resStateLong------->" + Long.toBinaryString(resStateLong));
        // searchBlbA leaves lines uncleared, so the third-piece search treats full lines as still
        // filled.
        partialState = resStateLong;
        resetBest(minMode);
        out.println("-------------------------------");
        int[] lastIds = resultIds.clone();
        bestBlock = 0;
        Collections.shuffle(listCur);
        for (Integer id : listCur) {
            int value = id;
            if (value == lastIds[0] && value == lastIds[1]) {
                continue;
            }
            lastIds[2] = value;
            maxEdge = Integer.MAX_VALUE;
            maxBlock = 0;
            searchBlbA(lastIds, partialState, 2, 3, 0);
            updateBest(minMode);
        }
        PrintStream out1 = System.out;
        out1.println("resStateLong------->" + Long.toBinaryString(resStateLong));
        out1.println("use time : " + (System.currentTimeMillis() - s));
        // same ids as last round: swap the first one for another placeable piece
        if (sameIds(resultIds, lastResultIds)) {
            // Marks the streak so that the next blbRound drops ids 31 and 32; finishRound keeps
            // the flag only for mode 3.
            ifContinueousBLb = true;
            out1.println("idTheSame true");
            // The redraw uses pieces from listCur that fit on the starting board. Since sameIds
            // sorted resultIds, slot 0 held the smallest id before it is replaced. Drawing stops
            // once the three ids are not all equal, or after 5 draws.
            List<Integer> retryList = filterPlaceable(listCur, state);
            int tries = 0;
            // With no placeable piece to draw from, the triple stays as it is.
            if (!retryList.isEmpty()) {
                do {
                    resultIds[0] = retryList.get(RandomHolder.getRandom().nextInt(retryList.size()));
                    tries++;
                } while (resultIds[0] == resultIds[1] && resultIds[0] == resultIds[2] && tries < 5);
            }
        }
        return resultIds.clone();
    }

    /**
     * Looks for a triple whose third piece does not fit on the current board but does once the
     * first two are placed and lines clear. If every piece of BlockPicker.wyIds already fits, it
     * uses offerNewBlockForMutex when two copies of piece 12 can not both be placed, and a
     * clearing preMinusAverage otherwise. If no pair works, it draws random pieces from
     * szkxHardIds.
     */
    public static int[] blbNoUnique(int[][] board) {
        int[] ids = {1, 1, 1};
        // resultIds aliases ids until searchUnique succeeds and stores a clone.
        resultIds = ids;
        long s = System.currentTimeMillis();
        long state = BitBoard.toBits(board);
        List<Integer> list = BlockPicker.wyIds();
        PrintStream out = System.out;
        out.println("listSize---------->" + list.size());
        Collections.shuffle(list);
        List<Integer> unPutList = filterUnplaceable(list, state);
        out.println("unPutBlock list size : " + unPutList.size());
        if (unPutList.isEmpty()) {
            hasMutex = true;
            // Two copies of piece 12 form the test pair.
            searchMutex(state, new int[]{12, 12}, 0);
            if (hasMutex) {
                BestSolver.hasSolution = true;
                BestSolver.intervene = BestSolver.intervene + "_hc";
                out.println("offerNewBlockForMutex");
                return offerNewBlockForMutex(state);
            }
            // requireClear makes each stage of preMinusAverage need a clearing placement, and
            // placeableOnly false keeps non-fitting pieces in its pool.
            requireClear = true;
            placeableOnly = false;
            int[] szIds = preMinusAverage(BoardView.instance.blockStates, false);
            BestSolver.intervene = "wy-sz" + (blockMode ? " k" : " b");
            out.println("offerNewBlockForBlast sz");
            return szIds;
        }
        List<Integer> unClearList = filterPlaceableNoClear(state, list);
        out.println("unClearBlock list size : " + unClearList.size());
        // With fewer than 3 non-clearing pieces, any placeable piece may be first or second.
        if (unClearList.size() < 3) {
            unClearList = filterPlaceable(list, state);
        }
        Collections.shuffle(unClearList);
        List<Integer> secondList = new ArrayList<>(unClearList);
        Collections.shuffle(secondList);
        // look for two pieces after which only a currently unplaceable piece fits as the third
        boolean found = false;
        search:
        for (Integer firstId : unClearList) {
            int id0 = firstId;
            ids[0] = id0;
            for (Integer secondId : secondList) {
                int id1 = secondId;
                // Pairs of the same id are skipped. Both orders of a distinct pair are tried,
                // since both lists are walked in full.
                if (id0 == id1) {
                    continue;
                }
                ids[1] = id1;
                // Slot 2 is set to 1 and overwritten by searchUnique on success.
                ids[2] = 1;
                if (searchUnique(ids, state, 0, 2, unPutList)) {
                    uniqueFound = true;
                    BestSolver.hasSolution = true;
                    found = true;
                    break search;
                }
            }
        }
        if (!found) {
            BestSolver.intervene = BestSolver.intervene + "_none";
            ArrayList<Integer> mediumList = new ArrayList<>(CsvDataLoader.szkxHardIds);
            List<Integer> pool;
            // After a new record the pool only has to fit. Otherwise each piece must be able to
            // complete a line.
            if (ScoreManager.newRecordShown) {
                pool = filterPlaceable(mediumList, state);
            } else {
                pool = filterClearable(state, mediumList);
            }
            // With fewer than 3 pool ids nothing is drawn, and resultIds keeps ids as the pair
            // loop left them, starting from {1,1,1}.
            if (!pool.isEmpty() && pool.size() >= 3) {
                resultIds[0] = pool.get(RandomHolder.getRandom().nextInt(pool.size()));
                resultIds[1] = pool.get(RandomHolder.getRandom().nextInt(pool.size()));
                int tries = 0;
                // Only slot 2 is redrawn while all three ids are equal, for at most 6 draws in
                // all.
                do {
                    resultIds[2] = pool.get(RandomHolder.getRandom().nextInt(pool.size()));
                    tries++;
                } while (resultIds[0] == resultIds[1] && resultIds[1] == resultIds[2] && tries <= 5);
            }
        }
        System.out.println("time:" + (System.currentTimeMillis() - s));
        return resultIds.clone();
    }

    /**
     * Runs the piece-12 mutex test on the current board. If two copies can not both be placed,
     * offerNewBlockForMutex builds the triple. Otherwise it falls back to a clearing
     * preMinusAverage with an hc-sz label.
     */
    public static int[] blbMutex(int[][] board) {
        long state = BitBoard.toBits(board);
        hasMutex = true;
        searchMutex(state, new int[]{12, 12}, 0);
        if (hasMutex) {
            System.out.println("offerNewBlockForMutex");
            BestSolver.hasSolution = true;
            return offerNewBlockForMutex(state);
        }
        requireClear = true;
        placeableOnly = false;
        int[] szIds = preMinusAverage(BoardView.instance.blockStates, false);
        BestSolver.intervene = "hc-sz" + (blockMode ? " k" : " b");
        System.out.println("offerNewBlockForBlast sz");
        return szIds;
    }

    /**
     * Searches placeable wyIds for a pair that can not both be placed in that order. It then looks
     * for a third piece that lets all three go down in the order third, first, second. Distinct
     * pairs are tried first, then a piece paired with itself, under one shared clock. If none
     * works, three random placeable pieces are returned.
     */
    public static int[] offerNewBlockForMutex(long state) {
        long s = System.currentTimeMillis();
        int[] ids = new int[3];
        ids[0] = 1;
        ids[1] = 1;
        ids[2] = 3;
        // Only pieces that fit now are considered, for all three slots.
        List<Integer> list = filterPlaceable(BlockPicker.wyIds(), state);
        System.out.println("listSize---------->" + list.size());
        Collections.shuffle(list);
        boolean mutexFound = false;
        // a pair that can not both be placed, plus a third piece that still allows all three
        pairSearch:
        for (Integer firstId : list) {
            int id0 = firstId;
            for (Integer secondId : list) {
                int id1 = secondId;
                if (id0 == id1) {
                    continue;
                }
                hasMutex = true;
                searchMutex(state, new int[]{id0, id1}, 0);
                if (hasMutex) {
                    // The mutex pair goes into slots 1 and 2 and the third candidate into slot 0,
                    // matching the order searchPlaceAll places them in.
                    ids[1] = id0;
                    ids[2] = id1;
                    System.out.println("hasMutex : id - " + id0 + "," + id1);
                    for (Integer thirdId : list) {
                        int id2 = ids[0] = thirdId;
                        // allCanPut must be cleared before each search, because a true value makes
                        // searchPlaceAll return at once.
                        allCanPut = false;
                        searchPlaceAll(state, ids, 0);
                        if (allCanPut) {
                            PrintStream out = System.out;
                            out.println("has all canput id : " + id2);
                            out.println("time:" + (System.currentTimeMillis() - s));
                            return ids.clone();
                        }
                    }
                    mutexFound = true;
                    // The 80 ms budget is checked only after a mutex pair found no third piece, so
                    // pairs without a mutex do not end the scan.
                    if (System.currentTimeMillis() - s > 80L) {
                        break pairSearch;
                    }
                }
            }
        }
        // The clock s is not restarted, so this pass shares the budget, here 100 ms from the start
        // of the method.
        for (Integer id : list) {
            int[] pair = new int[2];
            int value = id;
            pair[0] = value;
            pair[1] = value;
            hasMutex = true;
            searchMutex(state, pair, 0);
            if (!hasMutex) {
                continue;
            }
            ids[1] = value;
            ids[2] = value;
            System.out.println("hasMutex : id - " + value + "," + value);
            for (Integer thirdId : list) {
                int id2 = ids[0] = thirdId;
                allCanPut = false;
                searchPlaceAll(state, ids, 0);
                if (allCanPut) {
                    PrintStream out = System.out;
                    out.println("has all canput id : " + id2);
                    out.println("time:" + (System.currentTimeMillis() - s));
                    return ids.clone();
                }
            }
            mutexFound = true;
            if (System.currentTimeMillis() - s > 100L) {
                break;
            }
        }
        if (!mutexFound) {
            System.out.println("not hasMutex");
        }
        // In the fallback the ids are random placeable pieces with no further check. The array
        // itself is returned, not a copy. With no placeable piece the defaults stay.
        for (int i = 0; i < 3 && !list.isEmpty(); i++) {
            // Each slot is drawn independently, so repeats are possible.
            ids[i] = list.get(RandomHolder.getRandom().nextInt(list.size()));
        }
        PrintStream out = System.out;
        out.println("not has all canput");
        out.println("time:" + (System.currentTimeMillis() - s));
        return ids;
    }

    /**
     * Returns a triple that can be placed completely, in slot order, on the current board if one
     * is found within the time budget. With fewer than 4 placeable pieces it returns random ids
     * from BlockPicker instead, without a fit check.
     */
    public static int[] randomNotDie(int[][] board) {
        int[] ids = new int[3];
        long state = BitBoard.toBits(board);
        List<Integer> list = filterPlaceable(CsvDataLoader.allBlockIds, state);
        if (list.size() < 4) {
            for (int i = 0; i < 3; i++) {
                ids[i] = BlockPicker.randomId();
            }
            int test = 0;
            // Only slot 2 is redrawn, up to 5 times, while all three match.
            while (ids[2] == ids[0] && ids[2] == ids[1] && test < 5) {
                ids[2] = BlockPicker.randomId();
                test++;
            }
            System.out.println("dev_________size : " + list.size());
            return ids;
        }
        // Each slot walks its own shuffled copy, so the index loops visit triples in a random
        // order.
        List<Integer> secondList = new ArrayList<>(list);
        List<Integer> thirdList = new ArrayList<>(list);
        Collections.shuffle(list);
        Collections.shuffle(secondList);
        Collections.shuffle(thirdList);
        long s = System.currentTimeMillis();
        int size = list.size();
        // first triple that can be placed completely, within a 100 ms budget
        search:
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {
                for (int k = 0; k < size; k++) {
                    // Only index combinations with i, j and k all equal are skipped. Because the
                    // lists are shuffled separately, equal ids can still turn up at other indices.
                    if (i != j || j != k) {
                        if (System.currentTimeMillis() - s > 100L) {
                            break search;
                        }
                        ids[0] = list.get(i);
                        ids[1] = secondList.get(j);
                        ids[2] = thirdList.get(k);
                        // success must be cleared before each search, because searchAny returns at
                        // once while it is true.
                        success = false;
                        searchAny(ids, state, 0, 3);
                        if (success) {
                            PrintStream out = System.out;
                            out.println("use time : " + (System.currentTimeMillis() - s));
                            out.println("resStateLong------->" + Long.toBinaryString(resStateLong));
                            out.println("succes");
                            // Returns the ids array itself. resStateLong holds the final board of
                            // the sequence that was found.
                            return ids;
                        }
                    }
                }
            }
        }
        PrintStream out = System.out;
        out.println("use time : " + (System.currentTimeMillis() - s));
        out.println("resStateLong------->" + Long.toBinaryString(resStateLong));
        out.println("fail");
        // On failure or timeout, ids holds the last triple tried, which may not be placeable.
        return ids;
    }

    /**
     * Depth-first search that stops at the first sequence placing ids[index..maxIndex-1], with
     * line clears between placements. It stores that final board in resStateLong. Unlike
     * searchPlaceAll it checks the flag before each offset, so no fit tests run after success.
     */
    public static void searchAny(int[] ids, long state, int index, int maxIndex) {
        if (success) {
            return;
        }
        if (index >= maxIndex) {
            resStateLong = state;
            success = true;
            return;
        }
        int curId = ids[index];
        int[][] shape = (Piece.activeShapes = Piece.shapeTable)[curId];
        int rows = shape.length;
        int cols = shape[0].length;
        long bits = Piece.shapeMasks[curId];
        for (int i = GameState.gridSize - rows; i >= 0; i--) {
            for (int j = GameState.gridSize - cols; j >= 0; j--) {
                if (success) {
                    return;
                }
                long placedBits = bits >>> i * 8 + j;
                if (BitBoard.fits(state, placedBits)) {
                    long curState = BitBoard.mergeBits(state, placedBits);
                    if (BitBoard.cellCount(curState) > 0) {
                        curState = BitBoard.clearLines(curState);
                    }
                    searchAny(ids, curState, index + 1, maxIndex);
                }
            }
        }
    }
}
