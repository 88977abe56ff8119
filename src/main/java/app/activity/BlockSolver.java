/*
 * Picks sets of three block ids for a grid puzzle by searching piece placements on a 64-bit board
 * mask. The solve* entry points and searchSolution build candidate id lists and narrow them with
 * the filter* helpers. They then enumerate every fitting position of each piece depth-first
 * through evaluateWithClear, evaluateNoClear, findUnlockingPair, checkMutex or checkAllPlaceable.
 * Those recursive helpers report through shared static fields, not return values: evaluate* leave
 * a per-candidate best that updateBest folds into minEdge, maxBlock, bestResult and
 * resultStateLong. Callers must reset the per-candidate fields before each evaluate* call and call
 * resetEdges before each round, and the shared statics make the searches non-reentrant.
 */
package app.activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.asset.CsvDataLoader;
import app.asset.GameState;
import app.asset.ScoreManager;
import app.board3.BoardView;
import app.board3.Piece;
import app.service.Services;
import app.solver.BitBoard;
import app.solver.BlockPicker;
import app.stats.BlockStats;

public abstract class BlockSolver {
    // 最佳结果状态（当前递归中临时使用）
    public static int bestEdge;
    /**
     * blockSum of the board behind the per-candidate best score in bestEdge, where lower wins. It
     * is used only to break ties when tieBreakBlock is set. Callers set bestEdge to
     * Integer.MAX_VALUE before each evaluate* call, so it stays MAX_VALUE when no leaf was
     * accepted.
     */
    public static int bestBlock;
    /**
     * Clone of the id array at the winning leaf, so later writes to the caller's working array do
     * not change it; currentStateLong is set with it.
     */
    public static int[] currentState = new int[3];

    // 全局最佳状态
    public static int minEdge;
    /**
     * Accumulated across candidates by updateBest, together with minEdge, whose starting value
     * from resetEdges decides which direction updateBest compares.
     */
    public static int maxBlock;
    /**
     * Ids returned by every solver. updateBest replaces the reference with currentState, and
     * findUnlockingPair replaces it with a clone, so code holding an older reference to the array
     * does not see those replacements.
     */
    public static int[] bestResult = new int[3];

    // BitBoard 路径中当前局面
    public static long currentStateLong;

    // 保存最终最佳结果的棋盘
    public static long resultStateLong;
    /**
     * Board after the first round's accepted pair; the third-piece round in solveWithTimeLimit and
     * solveHybrid starts from it. resultStateLong, written only by updateBest, is copied here.
     */
    public static long lastStateLong;

    // 搜索模式标志
    public static boolean continuousBlb;
    /**
     * Chooses the leaf score in evaluateWithClear: blockSum when true, edgeScore otherwise.
     * solveWithTimeLimit toggles it or forces it true, and solveHard and solveMutex append " k" or
     * " b" to the round type from it.
     */
    public static boolean alternateMode;
    /**
     * When true, an equal edge score with a larger blockSum also wins, both at leaves and in
     * updateBest. solveHybrid sets it; searchSolution clears it.
     */
    public static boolean tieBreakBlock;
    /**
     * When true, solveWithTimeLimit keeps only candidates that fit somewhere on the board;
     * solveHard and solveMutex clear it before calling that method.
     */
    public static boolean filterByClear;
    /**
     * Set by solveHard and solveMutex before they call solveWithTimeLimit.
     */
    public static boolean restrictToFirst;
    /**
     * Ids removed from the pools of searchSolution and solveHybrid; it must be non-null before
     * either runs. The raw List holds Integer objects, so remove(exclude) removes by value;
     * passing a primitive int there would remove by index instead.
     */
    public static List excludedIds;

    // 互斥/可放置判定用
    public static boolean mutexFound;
    /**
     * Result flag of checkAllPlaceable. Callers must set it false before each call, since a true
     * value makes the recursion return at once.
     */
    public static boolean allPlaceable;
    /**
     * Result flag of checkMutex. Callers set it true first, and it stays true only when no
     * placement of the first piece leaves room for the second.
     */
    public static boolean hasMutex;

    public static int[] mutexPair = new int[2];
    /**
     * Compared with the result at the end of solveHybrid to detect a repeated set of ids.
     */
    public static int[] previousResult = new int[]{-1, -1, -1};

    public static boolean initialized = true;

    // 评估当前棋盘局面的分数
    public static int scoreState() {
        // Reads the live grid held by BoardView, not a search board. The three counts are the
        // numbers of positions where ids 10, 21 and 12 still fit; the id 12 count chooses the
        // penalty branch below.
        int level = BlockStats.stage;
        int smallCount1 = countPlacements(10, BitBoard.toBitBoard(BoardView.instance.blockStates));
        int smallCount2 = countPlacements(21, BitBoard.toBitBoard(BoardView.instance.blockStates));
        int largeCount = countPlacements(12, BitBoard.toBitBoard(BoardView.instance.blockStates));

        // 统计缺口与平整度
        int rowGap = 0;
        int colGap = 0;

        int[][] data = BoardView.instance.blockStates;
        // Row pass. For each row, sum counts filled cells and emptyCount counts each empty cell
        // next to a filled horizontal neighbour, so an empty cell between two filled ones counts
        // twice. Example on an 8-wide row of filled, empty, filled, then five empty: sum is 2,
        // column 1 adds 2 and column 3 adds 1, so the row adds 2 * 3 = 6.
        for (int rIndex = 0; rIndex < GameState.gridSize; rIndex++) {
            int emptyCount = 0;
            int sum = 0;

            for (int cIndex = 0; cIndex < GameState.gridSize; cIndex++) {
                if (data[rIndex][cIndex] != 0) {
                    sum++;
                } else {
                    // Edge cells have only one neighbour. This branch needs gridSize of at least
                    // 2, or the index cIndex + 1 leaves the row.
                    if (cIndex == 0) {
                        if (data[rIndex][cIndex + 1] != 0) {
                            emptyCount++;
                        }
                    } else if (cIndex == GameState.gridSize - 1) {
                        if (data[rIndex][cIndex - 1] != 0) {
                            emptyCount++;
                        }
                    } else {
                        if (data[rIndex][cIndex + 1] != 0) {
                            emptyCount++;
                        }
                        if (data[rIndex][cIndex - 1] != 0) {
                            emptyCount++;
                        }
                    }
                }
            }
            rowGap = rowGap + sum * emptyCount;
        }

        // Column pass: the same count taken vertically. Its total is added to rowGap to form
        // baseScore.
        for (int cIndex = 0; cIndex < GameState.gridSize; cIndex++) {
            int emptyCount = 0;
            int sum = 0;

            for (int rIndex = 0; rIndex < GameState.gridSize; rIndex++) {
                if (data[rIndex][cIndex] != 0) {
                    sum++;
                } else {
                    if (rIndex == 0) {
                        if (data[rIndex + 1][cIndex] != 0) {
                            emptyCount++;
                        }
                    } else if (rIndex == GameState.gridSize - 1) {
                        if (data[rIndex - 1][cIndex] != 0) {
                            emptyCount++;
                        }
                    } else {
                        if (data[rIndex + 1][cIndex] != 0) {
                            emptyCount++;
                        }
                        if (data[rIndex - 1][cIndex] != 0) {
                            emptyCount++;
                        }
                    }
                }
            }
            colGap = colGap + sum * emptyCount;
        }

        int baseScore = rowGap + colGap;
        int pen;

        // The penalty grows with the remaining placement counts; at three or more id 12 positions
        // it is a flat largeCount + 20. Example below that threshold: largeCount 1, smallCount1 20
        // and smallCount2 9 give 10 + 2 + 6 + 3 + 3 + 3 = 27, using integer division by 3.
        if (largeCount >= 3) {
            pen = largeCount + 20;
        } else {
            pen = 10 + largeCount * 2 + smallCount1 / 3 + 3 + smallCount2 / 3 + 3;
        }

        int finalScore;
        // The stage term is (level - 32) squared with integer division. It is subtracted from
        // level 32 upward and added below it, divided by 5 when id 12 still fits and by 2 when it
        // does not. Example: level 37 subtracts 25 / 5 = 5; level 30 adds 4 / 5 = 0 or 4 / 2 = 2.
        if (level >= 32) {
            finalScore = (baseScore - pen) - (level - 32) * (level - 32) / 5;
        } else if (largeCount > 0) {
            finalScore = baseScore - pen + (level - 32) * (level - 32) / 5;
        } else {
            finalScore = baseScore - pen + (level - 32) * (level - 32) / 2;
        }
        // The constant offset shifts every score by 246 without changing their order.
        return finalScore + 246;
    }

    // 递归检查三个方块能否依次全部放下
    public static void checkAllPlaceable(long r, int[] mexColor, int ArrayIndex) {
        // 到达递归深度后直接标记当前局面可放，无需继续搜索
        if (ArrayIndex >= 3) {
            allPlaceable = true;
            return;
        }

        // 已找到解则快速返回，避免无效继续枚举
        if (allPlaceable) {
            return;
        }

        // Tries the piece at ArrayIndex in every fitting position and clears full rows before
        // recursing, so a clear made by an earlier piece can make room for a later one. mexColor
        // must hold at least three ids.
        int shapeId = mexColor[ArrayIndex];
        // Each call assigns the shape table to Piece.activeShapes as a side effect; every search
        // helper here does the same.
        int[][][] shape = Piece.activeShapes = Piece.shapeTable;
        int[][] actualShape = shape[shapeId];
        int rows = actualShape.length;
        int cols = actualShape[0].length;
        long shapeMask = Piece.shapeMasks[shapeId];

        int maxRow = GameState.gridSize - rows;
        int maxCol = GameState.gridSize - cols;

        // Rows and columns are scanned from the highest index down, so the placement with the
        // largest shift is tried first. maxRow and maxCol keep the whole bounding box inside the
        // grid.
        for (int row = maxRow; row >= 0; row--) {
            for (int col = maxCol; col >= 0; col--) {
                // The bitboard uses 8 bits per row, and the shape mask is anchored at the high
                // end. Shifting right by row*8+col moves it to that cell; for example, row 2, col
                // 3 gives a shift of 19. This only works while gridSize is at most 8.
                int shiftAmount = row * 8 + col;
                long mask = shapeMask >>> shiftAmount;
                if (BitBoard.fits(r, mask)) {
                    long next = BitBoard.place(r, mask);
                    int clearedRows = BitBoard.clearableCount(next);
                    if (clearedRows > 0) {
                        next = BitBoard.clearRows(next);
                    }
                    checkAllPlaceable(next, mexColor, ArrayIndex + 1);
                }
                // 如果已经找到可全部放置方案，就提前结束所有递归，避免无意义的遍历。
                if (allPlaceable) {
                    return;
                }
            }
        }
    }

    // 检查两个方块是否互斥：若能依次放下则清除互斥标记
    public static void checkMutex(long r, int[] mexColor, int ArrayIndex) {
        // Both pieces placed means they do not exclude each other, so the flag drops and each loop
        // up the stack returns at its next check. Callers pass two ids and set hasMutex true
        // first.
        if (ArrayIndex == 2) {
            hasMutex = false;
            return;
        }

        if (!hasMutex) {
            return;
        }

        int shapeId = mexColor[ArrayIndex];
        int[][][] shape = Piece.activeShapes = Piece.shapeTable;
        int[][] actualShape = shape[shapeId];
        int rows = actualShape.length;
        int cols = actualShape[0].length;
        long shapeMask = Piece.shapeMasks[shapeId];
        int maxRow = GameState.gridSize - rows;
        int maxCol = GameState.gridSize - cols;

        for (int row = maxRow; row >= 0; row--) {
            for (int col = maxCol; col >= 0; col--) {
                int shiftAmount = row * 8 + col;
                long mask = shapeMask >>> shiftAmount;
                if (BitBoard.fits(r, mask)) {
                    long newState = BitBoard.place(r, mask);
                    // Full rows left by the first piece are cleared before the second is tried, so
                    // a pair counts as exclusive only if the second fits after no placement of the
                    // first, including any clear that placement causes.
                    int clearedRows = BitBoard.clearableCount(newState);
                    if (clearedRows > 0) {
                        newState = BitBoard.clearRows(newState);
                    }
                    checkMutex(newState, mexColor, ArrayIndex + 1);
                }
                if (!hasMutex) {
                    return;
                }
            }
        }
    }

    // 枚举放置位置并记录评分最优的局面（放置后消行）
    public static void evaluateWithClear(int[] blockIds, long board, int depth, int maxDepth, int cleared) {
        // The search can start at any depth, so callers place only slots depth to maxDepth - 1 of
        // blockIds; the third-piece rounds pass 2 and 3.
        if (depth >= maxDepth) {
            BitBoard.edgeScore(board);
            int block = BitBoard.blockSum(board);

            int score;
            if (alternateMode) {
                score = BitBoard.blockSum(board);
            } else {
                score = BitBoard.edgeScore(board);
            }

            boolean blockBetter = false;
            if (tieBreakBlock && score == bestEdge) {
                if (bestBlock < block) {
                    blockBetter = true;
                }
            }

            // Lower is better. Callers reset bestEdge to Integer.MAX_VALUE before each call, so on
            // return it holds this candidate's best leaf score. On an edge win, bestBlock is
            // stored as the leaf's blockSum.
            boolean edgeBetter = score < bestEdge;
            // When restrictToFirst is set, a leaf can only become the best if it arrives with
            // cleared == 1. The flag is set by a clearing placement above and restored to its
            // inherited value after every recursive call.
            if (restrictToFirst && cleared != 1) {
                return;
            }

            // The comparisons are strict, so among equal scores the first leaf visited keeps the
            // spot. That is the placement tried first by the descending row and column loops.
            if (edgeBetter || blockBetter) {
                bestBlock = block;
                bestEdge = score;

                // The clone keeps the winning ids fixed while the caller keeps rewriting its
                // working array. Ids at or past maxDepth are copied as they are, unplaced.
                currentState = blockIds.clone();
                currentStateLong = board;
            }
            return;
        }

        int pieceId = blockIds[depth];
        int[][][] shape = Piece.activeShapes = Piece.shapeTable;
        int[][] pieceShape = shape[pieceId];
        int rows = pieceShape.length;
        int cols = pieceShape[0].length;
        long mask = Piece.shapeMasks[pieceId];

        int maxRow = GameState.gridSize - rows;
        int maxCol = GameState.gridSize - cols;

        for (int row = maxRow; row >= 0; row--) {
            for (int col = maxCol; col >= 0; col--) {
                int shiftAmount = row * 8 + col;
                long pieceMask = mask >>> shiftAmount;
                if (BitBoard.fits(board, pieceMask)) {
                    // cleared is passed down by value, so after a clear at this depth every deeper
                    // leaf in the branch sees 1. Example: a clear by the first piece of a pair
                    // qualifies every leaf under it, even if the second piece clears nothing.
                    int inherited = cleared;
                    long next = BitBoard.place(board, pieceMask);
                    int clearedRows = BitBoard.clearableCount(next);
                    if (clearedRows > 0) {
                        next = BitBoard.clearRows(next);
                        cleared = 1;
                    }
                    evaluateWithClear(blockIds, next, depth + 1, maxDepth, cleared);
                    // Restore after each branch so a clear found at one position does not mark its
                    // sibling positions.
                    cleared = inherited;
                }
            }
        }
    }

    // 与上一个方法相同的评分搜索，但放置后不消行
    public static void evaluateNoClear(int[] blockIds, long board, int depth, int maxDepth, int cleared) {
        // Same leaf rule as evaluateWithClear, but always scored by edgeScore. restrictToFirst and
        // alternateMode are ignored, and cleared is only passed along.
        if (depth >= maxDepth) {
            int edgeSum = BitBoard.edgeScore(board);
            int block = BitBoard.blockSum(board);
            boolean blockBetter = false;

            if (tieBreakBlock && edgeSum == bestEdge && bestBlock < block) {
                blockBetter = true;
            }

            boolean edgeBetter = edgeSum < bestEdge;
            if (!edgeBetter && !blockBetter) {
                return;
            }

            bestBlock = block;
            bestEdge = edgeSum;
            currentState = blockIds.clone();
            currentStateLong = board;
            return;
        }

        int pieceId = blockIds[depth];
        int[][][] shape = Piece.activeShapes = Piece.shapeTable;
        int[][] pieceShape = shape[pieceId];
        int rows = pieceShape.length;
        int cols = pieceShape[0].length;
        long mask = Piece.shapeMasks[pieceId];
        int maxRow = GameState.gridSize - rows;
        int maxCol = GameState.gridSize - cols;

        for (int row = maxRow; row >= 0; row--) {
            for (int col = maxCol; col >= 0; col--) {
                int shiftAmount = row * 8 + col;
                long pieceMask = mask >>> shiftAmount;
                if (BitBoard.fits(board, pieceMask)) {
                    // Rows are never cleared here, so the leaf board can still hold full rows;
                    // searchSolution clears them from resultStateLong between depths.
                    long next = BitBoard.place(board, pieceMask);
                    evaluateNoClear(blockIds, next, depth + 1, maxDepth, cleared);
                }
            }
        }
    }

    // 搜索前两块的放法，使列表中某个方块之后可以放下
    public static boolean findUnlockingPair(int[] blockIds, long board, int depth, int maxDepth, List targetList) {
        // At the leaf, the first id in targetList that fits anywhere wins. On success bestResult
        // becomes a new clone of blockIds with that id in slot 2, and true unwinds the whole
        // search at once. targetList must hold Integer values.
        if (depth >= maxDepth) {
            for (Object obj : targetList) {
                int id = ((Integer) obj).intValue();
                if (canPlace(id, board)) {
                    bestResult = blockIds.clone();
                    bestResult[2] = id;
                    return true;
                }
            }
            return false;
        }

        // Only the first maxDepth ids are placed, with full rows cleared after each, so slot 2 of
        // blockIds is only a placeholder until a target is found.
        int pieceId = blockIds[depth];
        int[][][] shape = Piece.activeShapes = Piece.shapeTable;
        int[][] pieceShape = shape[pieceId];
        int rows = pieceShape.length;
        int cols = pieceShape[0].length;
        long mask = Piece.shapeMasks[pieceId];
        int maxRow = GameState.gridSize - rows;
        int maxCol = GameState.gridSize - cols;

        for (int row = maxRow; row >= 0; row--) {
            for (int col = maxCol; col >= 0; col--) {
                int shiftAmount = row * 8 + col;
                long pieceMask = mask >>> shiftAmount;
                if (BitBoard.fits(board, pieceMask)) {
                    long newState = BitBoard.place(board, pieceMask);
                    int clearedRows = BitBoard.clearableCount(newState);
                    if (clearedRows > 0) {
                        newState = BitBoard.clearRows(newState);
                    }
                    if (findUnlockingPair(blockIds, newState, depth + 1, maxDepth, targetList)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // 统计方块可放置的位置数
    public static int countPlacements(int id, long r) {
        // Counts positions that BitBoard.fits accepts and ignores clears. The result is at most
        // (gridSize - rows + 1) * (gridSize - cols + 1); for example 7 * 6 = 42 for a 2 by 3 shape
        // on an 8-wide grid.
        int[][][] shape = Piece.activeShapes = Piece.shapeTable;
        int[][] idShape = shape[id];
        int rows = idShape.length;
        int cols = idShape[0].length;
        long mask = Piece.shapeMasks[id];
        int count = 0;
        int maxRow = GameState.gridSize - rows;
        int maxCol = GameState.gridSize - cols;

        for (int row = maxRow; row >= 0; row--) {
            for (int col = maxCol; col >= 0; col--) {
                int shiftAmount = row * 8 + col;
                long pieceMask = mask >>> shiftAmount;
                if (BitBoard.fits(r, pieceMask)) {
                    count++;
                }
            }
        }
        return count;
    }

    // 筛选放下后能消行的方块
    public static List filterClearing(long board, List ids) {
        // Keeps ids, in input order, for which at least one fitting position leaves clearableCount
        // above zero; the labeled break stops at the first such position. Repeated ids in the
        // input are tested and kept separately.
        List result = new ArrayList();
        for (Iterator iter = ids.iterator(); iter.hasNext(); ) {
            Integer id = (Integer) iter.next();
            int[][][] shape = Piece.activeShapes = Piece.shapeTable;
            int[][] idShape = shape[id];
            int rows = idShape.length;
            int cols = idShape[0].length;
            long mask = Piece.shapeMasks[id];
            int maxRow = GameState.gridSize - rows;
            int maxCol = GameState.gridSize - cols;

            label70:
            for (int row = maxRow; row >= 0; row--) {
                for (int col = maxCol; col >= 0; col--) {
                    int shiftAmount = row * 8 + col;
                    long pieceMask = mask >>> shiftAmount;
                    if (BitBoard.fits(board, pieceMask)) {
                        long next = BitBoard.place(board, pieceMask);
                        if (BitBoard.clearableCount(next) > 0) {
                            result.add(id);
                            break label70;
                        }
                    }
                }
            }
        }
        return result;
    }

    // 这个是筛选能放置的块的方法
    public static List filterPlaceable(List ids, long board) {
        // Keeps ids that fit in at least one position, in input order, stopping each scan at the
        // first fit. Clears are not considered.
        List result = new ArrayList();
        for (Iterator iter = ids.iterator(); iter.hasNext(); ) {
            Integer id = (Integer) iter.next();
            int[][][] shape = Piece.activeShapes = Piece.shapeTable;
            int[][] idShape = shape[id];
            int rows = idShape.length;
            int cols = idShape[0].length;
            long mask = Piece.shapeMasks[id];
            int maxRow = GameState.gridSize - rows;
            int maxCol = GameState.gridSize - cols;

            label71:
            for (int row = maxRow; row >= 0; row--) {
                for (int col = maxCol; col >= 0; col--) {
                    int shiftAmount = row * 8 + col;
                    long pieceMask = mask >>> shiftAmount;
                    if (BitBoard.fits(board, pieceMask)) {
                        result.add(id);
                        break label71;
                    }
                }
            }
        }
        return result;
    }

    // 筛选能放下但任何放法都不会消行的方块
    public static List filterNonClearing(long boardBits, List ids) {
        List result = new ArrayList();
        for (Iterator iter = ids.iterator(); iter.hasNext(); ) {
            Integer id = (Integer) iter.next();
            int[][][] shape = Piece.activeShapes = Piece.shapeTable;
            int[][] idShape = shape[id];
            int rows = idShape.length;
            int cols = idShape[0].length;
            long mask = Piece.shapeMasks[id];
            int maxRow = GameState.gridSize - rows;
            int maxCol = GameState.gridSize - cols;
            // hasSpot records a fit that clears nothing. A single clearing position sets clearing
            // and excludes the id even if other positions would not clear. Ids that fit nowhere
            // leave both flags false and are dropped too.
            boolean hasSpot = false;
            boolean clearing = false;

            label72:
            for (int row = maxRow; row >= 0; row--) {
                for (int col = maxCol; col >= 0; col--) {
                    int shiftAmount = row * 8 + col;
                    long pieceMask = mask >>> shiftAmount;
                    if (BitBoard.fits(boardBits, pieceMask)) {
                        long next = BitBoard.place(boardBits, pieceMask);
                        if (BitBoard.clearableCount(next) > 0) {
                            clearing = true;
                            break label72;
                        }
                        hasSpot = true;
                    }
                }
            }
            if (hasSpot && !clearing) {
                result.add(id);
            }
        }
        return result;
    }

    // 这个是筛选不能放置的块的方法
    public static List filterUnplaceable(List ids, long board) {
        List result = new ArrayList();
        for (Iterator iter = ids.iterator(); iter.hasNext(); ) {
            Integer id = (Integer) iter.next();
            int[][][] shape = Piece.activeShapes = Piece.shapeTable;
            int[][] idShape = shape[id];
            int rows = idShape.length;
            int cols = idShape[0].length;
            long mask = Piece.shapeMasks[id];
            int maxRow = GameState.gridSize - rows;
            int maxCol = GameState.gridSize - cols;
            // An id is kept only when no position fits, so the result is the complement of
            // filterPlaceable over the same list and board.
            boolean canPut = false;
            for (int row = maxRow; row >= 0; row--) {
                for (int col = maxCol; col >= 0; col--) {
                    int shiftAmount = row * 8 + col;
                    long pieceMask = mask >>> shiftAmount;
                    if (BitBoard.fits(board, pieceMask)) {
                        canPut = true;
                        break;
                    }
                }
            }
            if (!canPut) {
                result.add(id);
            }
        }
        return result;
    }

    // 检查两个块ID数组排序后是否完全一致（会就地排序）
    public static boolean sameIds(int[] a, int[] b) {
        // Both arguments are reordered, so the caller's arrays come back sorted. Example: {5, 2,
        // 5} and {2, 5, 5} both become {2, 5, 5} and match.
        Arrays.sort(a);
        Arrays.sort(b);
        return Arrays.equals(a, b);
    }

    // 根据配置重置边/方块分
    public static void resetEdges(boolean maximizeEdges) {
        // Sets the starting minEdge for updateBest: Integer.MAX_VALUE for the branch that accepts
        // lower scores, Integer.MIN_VALUE for the branch that accepts higher ones. Only the second
        // case resets maxBlock, so searchSolution and solveHybrid set it to 0 themselves.
        if (maximizeEdges) {
            minEdge = Integer.MAX_VALUE;
        } else {
            minEdge = Integer.MIN_VALUE;
            maxBlock = 0;
        }
    }

    // 判断能否放
    public static boolean canPlace(int id, long r) {
        // Returns at the first fitting position; this is the same test filterPlaceable applies to
        // each id.
        int[][][] shape = Piece.activeShapes = Piece.shapeTable;
        int[][] idShape = shape[id];
        int rows = idShape.length;
        int cols = idShape[0].length;
        long mask = Piece.shapeMasks[id];
        int maxRow = GameState.gridSize - rows;
        int maxCol = GameState.gridSize - cols;

        for (int row = maxRow; row >= 0; row--) {
            for (int col = maxCol; col >= 0; col--) {
                int shiftAmount = row * 8 + col;
                long pieceMask = mask >>> shiftAmount;
                if (BitBoard.fits(r, pieceMask)) {
                    return true;
                }
            }
        }
        return false;
    }

    // 逐块搜索三个方块，每轮选出一块并在其结果局面上继续
    public static int[] searchSolution(int[][] board, boolean maximize) {
        // Picks the three ids one at a time. Each depth scores every pool candidate in that slot
        // on the current board and keeps the best through updateBest. The next depth then
        // continues from that best board with its full rows cleared.
        long state = BitBoard.toBitBoard(board);
        List candidates = new ArrayList(CsvDataLoader.largeBlockIds);

        // Each Integer is removed by value, one occurrence per call to remove.
        if (!excludedIds.isEmpty()) {
            Iterator iter = excludedIds.iterator();
            while (iter.hasNext()) {
                Integer exclude = (Integer) iter.next();
                candidates.remove(exclude);
            }
        }

        // On the first block round, the candidate list is cut to ids that fit the starting board.
        if (RoundState.blockRoundNum == 1) {
            candidates = filterPlaceable(candidates, state);
        }

        tieBreakBlock = false;
        int[] bestSequence = new int[]{1, 1, 1};

        for (int depth = 0; depth < 3; depth++) {
            resetEdges(maximize);

            long startMs = System.currentTimeMillis();
            List pool = filterClearing(state, candidates);

            // Six or fewer clearing ids widen the pool to every placeable candidate, then to
            // placeable small ids, and finally to id 1, so the loop always has at least one entry.
            if (pool.size() <= 6) {
                pool = filterPlaceable(candidates, state);
                if (pool.isEmpty()) {
                    pool = filterPlaceable(new ArrayList(CsvDataLoader.smallBlockIds), state);
                    if (pool.isEmpty()) {
                        pool.add(Integer.valueOf(1));
                    }
                }
            }

            System.out.println("listSize---------->" + pool.size());
            // Shuffling decides which of several equally scored candidates wins, because
            // updateBest replaces its result only on a strictly better score.
            Collections.shuffle(pool);
            maxBlock = 0;
            Iterator iter = pool.iterator();
            while (iter.hasNext()) {
                int candidate = (Integer) iter.next();
                // At the last slot, an id equal to both earlier picks is skipped, so a candidate
                // can win that slot only if it differs from at least one of them.
                if (depth == 2 && candidate == bestSequence[0] && candidate == bestSequence[1]) {
                    continue;
                }
                bestSequence[depth] = candidate;
                bestEdge = Integer.MAX_VALUE;
                bestBlock = 0;
                // Passing depth and depth + 1 places just this one piece; the other slots are
                // carried into currentState unplaced.
                evaluateNoClear(bestSequence, state, depth, depth + 1, 0);
                updateBest(maximize);
            }

            long endMs = System.currentTimeMillis();
            System.out.println("use time : " + (endMs - startMs));
            System.out.println("resStateLong------->" + Long.toBinaryString(resultStateLong));
            // The next depth starts from the accepted board with full rows cleared. bestSequence
            // restarts from a copy of the accepted ids, so earlier slots keep their winners.
            state = BitBoard.clearRows(resultStateLong);
            bestSequence = bestResult.clone();
        }
        return bestResult.clone();
    }

    // 限时两轮搜索（放置后消行）
    public static int[] solveWithTimeLimit(int[][] board, boolean maximize) {
        // alternateMode flips on each call while a new record is shown and bestRound is non-zero;
        // otherwise it is forced to true, which selects blockSum scoring.
        if (ScoreManager.newRecordShown && ScoreManager.bestRound != 0) {
            alternateMode = !alternateMode;
        } else {
            alternateMode = true;
        }
        int[] bestSequence = new int[]{1, 1, 3};
        // bestResult shares this array until updateBest stores a clone from the search, so writes
        // to bestSequence below also change bestResult until then.
        bestResult = bestSequence;
        // 使用 System.currentTimeMillis() 记录开始时间 startMs。
        long startMs = System.currentTimeMillis();

        // 调用 resetEdges(maximize) 保证进入新的调度前评分基准干净
        resetEdges(maximize);

        // 将棋盘转 BitBoard，并构造候选列表：
        long state = BitBoard.toBitBoard(board);
        List candidates = BlockPicker.timedCandidates();

        // 按 filterByClear 决定是否仅从“可放”的候选中选择
        if (filterByClear) {
            candidates = filterPlaceable(candidates, state);
        }

        System.out.println("listSize---------->" + candidates.size());
        Services.eventTracker.onTripleEvent("debug", "empty_list", "" + candidates.size());

        //如果候选为空则加入默认块（保证不会抛空）
        if (candidates.isEmpty()) {
            candidates.add(Integer.valueOf(1));
        }

        // 打乱 candidates 与一个副本 shuffled，外层和内层都分别 shuffle 以增加多样性
        Collections.shuffle(candidates);
        List shuffled = new ArrayList(candidates);
        Collections.shuffle(shuffled);

        // 外层循环遍历 candidates 作为第一个优先块；内循环遍历 shuffled 作为第二个。
        Iterator outer = candidates.iterator();
        while (outer.hasNext()) {
            bestSequence[0] = ((Integer) outer.next()).intValue();
            Iterator inner = shuffled.iterator();
            while (inner.hasNext()) {
                bestSequence[1] = ((Integer) inner.next()).intValue();

                // 固定第三位为 3
                bestSequence[2] = 3;
                bestEdge = Integer.MAX_VALUE;
                // Places only the first two slots, with clears. Slot 2 holds 3 as a placeholder,
                // carried into the result until the second round replaces it.
                evaluateWithClear(bestSequence, state, 0, 2, 0);
                updateBest(maximize);
            }
            // 每次外层循环后检查经过时长，若超过 100 ms 则中断
            long elapsed = System.currentTimeMillis() - startMs;
            // Only whole outer iterations are timed, so the first round can overrun 100 ms by one
            // full inner loop.
            if (elapsed > 100L) {
                break;
            }
        }

        long firstRoundMs = System.currentTimeMillis();
        System.out.println("time:" + (firstRoundMs - startMs));
        System.out.println("resStateLong------->" + Long.toBinaryString(resultStateLong));

        // The second round starts from the board of the accepted pair. resetEdges resets minEdge
        // so the third piece is judged only against other third pieces.
        lastStateLong = resultStateLong;
        resetEdges(maximize);
        System.out.println("-------------------------------");

        // 复制第一轮找到的最佳结果
        // 随机打乱候选，开始枚举第三块，跳过与前两块完全相同的情况
        int[] firstPair = bestResult.clone();
        Collections.shuffle(candidates);
        Iterator iter2 = candidates.iterator();
        while (iter2.hasNext()) {
            int candidate = ((Integer) iter2.next()).intValue();
            if (candidate == firstPair[0] && candidate == firstPair[1]) {
                continue;
            }
            firstPair[2] = candidate;
            bestEdge = Integer.MAX_VALUE;
            // Depth 2 to 3 places only the third piece, starting from cleared = 0. With
            // restrictToFirst set, only a third piece whose own placement clears a row can be
            // accepted; if none is, bestResult keeps its earlier ids with 3 in slot 2.
            evaluateWithClear(firstPair, lastStateLong, 2, 3, 0);
            updateBest(maximize);
        }

        // 调用 updateBest 将候选三块中评分最优者记为 bestResult。
        return bestResult.clone();
    }

    // 两轮搜索，平分时比较方块数，并避免连续给出相同组合
    public static int[] solveHybrid(int[][] board, boolean maximize) {
        // The block tie-break stays on for this search and for later ones until searchSolution
        // clears it.
        tieBreakBlock = true;
        long startMs = System.currentTimeMillis();

        resetEdges(maximize);

        long state = BitBoard.toBitBoard(board);
        List pool = BlockPicker.hybridCandidates();
        if (!excludedIds.isEmpty()) {
            Iterator iter = excludedIds.iterator();
            while (iter.hasNext()) {
                Integer exclude = (Integer) iter.next();
                pool.remove(exclude);
            }
        }

        // After a repeated result, ids 31 and 32 are left out for this one call and the flag is
        // cleared.
        if (continuousBlb) {
            continuousBlb = false;
            System.out.println("continuous blb");

            pool.remove(Integer.valueOf(31));
            pool.remove(Integer.valueOf(32));
        }

        int[] bestSequence = new int[]{1, 1, 1};
        List filtered = filterPlaceable(pool, state);
        // Three or fewer placeable ids fall back to the whole small-id list without a fit check,
        // so pairs may include ids that do not fit.
        if (filtered.size() <= 3) {
            filtered = new ArrayList(CsvDataLoader.smallBlockIds);
        }
        if (filtered.isEmpty()) {
            filtered.add(Integer.valueOf(1));
        }

        // As in solveWithTimeLimit, bestResult is this same array until updateBest replaces it
        // with a leaf clone.
        bestResult = bestSequence;
        System.out.println("listSize---------->" + filtered.size());
        Collections.shuffle(filtered);
        maxBlock = 0;
        Iterator iter1 = filtered.iterator();
        while (iter1.hasNext()) {
            bestSequence[0] = ((Integer) iter1.next()).intValue();
            Iterator iter2 = filtered.iterator();
            // Ordered pairs are tried, including an id paired with itself. The 100 ms check runs
            // after every pair here, and the outer check then ends the search.
            while (iter2.hasNext()) {
                bestSequence[1] = ((Integer) iter2.next()).intValue();
                bestEdge = Integer.MAX_VALUE;
                bestBlock = 0;
                // Both pieces are scored without clearing rows between them.
                evaluateNoClear(bestSequence, state, 0, 2, 0);
                updateBest(maximize);

                long elapsed = System.currentTimeMillis() - startMs;
                if (elapsed > 100L) {
                    break;
                }
            }

            long elapsed = System.currentTimeMillis() - startMs;
            if (elapsed > 100L) {
                break;
            }
        }

        long firstRoundMs = System.currentTimeMillis();
        System.out.println("use time : " + (firstRoundMs - startMs));
        System.out.println("resStateLong------->" + Long.toBinaryString(resultStateLong));

        lastStateLong = resultStateLong;
        resetEdges(maximize);
        System.out.println("-------------------------------");

        int[] firstPair = bestResult.clone();
        maxBlock = 0;

        Collections.shuffle(filtered);
        for (Iterator iter3 = filtered.iterator(); iter3.hasNext(); ) {
            Integer candidate = (Integer) iter3.next();
            if (candidate.intValue() == firstPair[0] && candidate.intValue() == firstPair[1]) {
                continue;
            }
            firstPair[2] = candidate.intValue();
            bestEdge = Integer.MAX_VALUE;
            bestBlock = 0;
            // The third piece is placed on the accepted pair's board, again without clears; a
            // candidate equal to both earlier ids was skipped above.
            evaluateNoClear(firstPair, lastStateLong, 2, 3, 0);
            updateBest(maximize);
        }

        firstRoundMs = System.currentTimeMillis();
        System.out.println("resStateLong------->" + Long.toBinaryString(resultStateLong));
        System.out.println("use time : " + (firstRoundMs - startMs));

        // sameIds sorts bestResult and previousResult in place before comparing. On a match, slot
        // 0 is redrawn from the ids of filtered that fit the starting board, up to five draws
        // while all three slots remain equal.
        if (sameIds(bestResult, previousResult)) {
            continuousBlb = true;
            System.out.println("idTheSame true");

            List alternatives = filterPlaceable(filtered, state);
            int attempts = 0;
            do {
                bestResult[0] = ((Integer) alternatives.get(RandomHolder.getRandom().nextInt(alternatives.size())))
                        .intValue();

                attempts++;
            }
            while ((bestResult[0] == bestResult[1]) && (bestResult[0] == bestResult[2]) && (attempts < 5));
        }
        return bestResult.clone();
    }

    // 困难模式：优先给出能让不可放方块重新可放的组合
    public static int[] solveHard(int[][] board) {
        // The local array is also installed as BlockSolver.bestResult. findUnlockingPair replaces
        // the static reference on success, which is why this method returns the static field.
        int[] bestResult = {1, 1, 1};
        BlockSolver.bestResult = bestResult;

        long startTime = System.currentTimeMillis();
        long state = BitBoard.toBitBoard(board);
        List idsList = BlockPicker.hardCandidates();
        System.out.println("listSize---------->" + idsList.size());

        Collections.shuffle(idsList);
        // Ids from the shuffled hard pool that fit nowhere on the current board.
        List noSolutionList = filterUnplaceable(idsList, state);
        System.out.println("unPutBlock list size : " + noSolutionList.size());

        // With no unplaceable id, the board is first checked for two id 12 pieces that cannot both
        // be placed; if so, findMutexTriple takes over and the round type gets "_hc". Otherwise
        // the clear-restricted two-round search runs on BoardView's live grid, not the board
        // argument.
        if (noSolutionList.isEmpty()) {
            hasMutex = true;
            checkMutex(state, new int[]{12, 12}, 0);
            if (hasMutex) {
                RoundState.roundFlag = true;
                RoundState.pendingRoundType = RoundState.pendingRoundType + "_hc";
                System.out.println("offerNewBlockForMutex");
                return findMutexTriple(state);
            }
            restrictToFirst = true;
            filterByClear = false;
            int[] solution = solveWithTimeLimit(BoardView.instance.blockStates, false);
            RoundState.pendingRoundType = "wy-sz" + (alternateMode ? " k" : " b");
            System.out.println("offerNewBlockForBlast sz");
            return solution;
        } else {
            // Otherwise, pieces that fit but never clear are preferred for the first two slots,
            // falling back to all placeable ids when fewer than three qualify.
            List exhList = filterNonClearing(state, idsList);
            System.out.println("unClearBlock list size : " + exhList.size());

            if (exhList.size() < 3) {
                exhList = filterPlaceable(idsList, state);
            }

            Collections.shuffle(exhList);
            List exhCopy = new ArrayList(exhList);
            Collections.shuffle(exhCopy);

            boolean foundValid = false;
            Iterator outerIter = exhList.iterator();
            while (outerIter.hasNext()) {
                int first = ((Integer) outerIter.next()).intValue();
                bestResult[0] = first;
                Iterator innerIter = exhCopy.iterator();
                while (innerIter.hasNext()) {
                    int second = ((Integer) innerIter.next()).intValue();
                    // findUnlockingPair places this ordered pair with clears and writes into slot
                    // 2 the first unplaceable id that then fits; the 1 set here is a placeholder.
                    if (first != second) {
                        bestResult[1] = second;
                        bestResult[2] = 1;
                        if (findUnlockingPair(bestResult, state, 0, 2, noSolutionList)) {
                            foundValid = true;
                            mutexFound = true;
                            RoundState.roundFlag = true;
                            break;
                        }
                    }
                }
                if (foundValid) {
                    break;
                }
            }

            // With no unlocking pair, the round type gets "_none". When at least three pool ids
            // fit (after a new record) or can clear, three are drawn at random, and the third is
            // redrawn, up to six draws, while all match. With fewer, the array keeps what the pair
            // loop last wrote, with 1 in slot 2.
            if (!foundValid) {
                RoundState.pendingRoundType = RoundState.pendingRoundType + "_none";

                List randomSquarePool = new ArrayList(CsvDataLoader.szkxHardIds);
                List randomSquareList = ScoreManager.newRecordShown
                        ? filterPlaceable(randomSquarePool, state)
                        : filterClearing(state, randomSquarePool);

                if (!randomSquareList.isEmpty() && randomSquareList.size() >= 3) {
                    BlockSolver.bestResult[0] = ((Integer) randomSquareList.get(RandomHolder.getRandom().nextInt(randomSquareList.size())))
                            .intValue();
                    BlockSolver.bestResult[1] = ((Integer) randomSquareList.get(RandomHolder.getRandom().nextInt(randomSquareList.size())))
                            .intValue();
                    int retry = 0;
                    do {
                        BlockSolver.bestResult[2] = ((Integer) randomSquareList.get(RandomHolder.getRandom().nextInt(randomSquareList.size())))
                                .intValue();
                        retry++;
                    } while ((BlockSolver.bestResult[0] == BlockSolver.bestResult[1])
                            && (BlockSolver.bestResult[1] == BlockSolver.bestResult[2]) && (retry <= 5));
                }
            }

            long endTime = System.currentTimeMillis();
            System.out.println("time:" + (endTime - startTime));
            return BlockSolver.bestResult.clone();
        }
    }

    // 互斥模式计算方法
    public static int[] solveMutex(int[][] board) {
        long state = BitBoard.toBitBoard(board);
        // Same test as the first branch of solveHard, without the unplaceable check or the "_hc"
        // suffix. The fallback uses the "hc-sz" round type and reads BoardView's live grid rather
        // than the board argument.
        hasMutex = true;
        checkMutex(state, new int[]{12, 12}, 0);
        if (hasMutex) {
            System.out.println("offerNewBlockForMutex");
            RoundState.roundFlag = true;
            return findMutexTriple(state);
        } else {
            restrictToFirst = true;
            filterByClear = false;
            int[] solution = solveWithTimeLimit(BoardView.instance.blockStates, false);
            RoundState.pendingRoundType = "hc-sz" + (alternateMode ? " k" : " b");
            System.out.println("offerNewBlockForBlast sz");
            return solution;
        }
    }

    // 寻找互斥的两块，再配一块使三块都能依次放下
    public static int[] findMutexTriple(long state) {
        long startTime = System.currentTimeMillis();

        // A local array, not the static bestResult; it is returned as {1, 1, 3} unless a search or
        // the random fill writes it.
        int[] bestResult = new int[3];
        bestResult[0] = 1;
        bestResult[1] = 1;
        bestResult[2] = 3;

        List ids = BlockPicker.hardCandidates();
        ids = filterPlaceable(ids, state);
        // From here on the list holds placeable ids only. If it is empty, the random fill at the
        // end is skipped and the default ids are returned.
        System.out.println("listSize---------->" + ids.size());
        Collections.shuffle(ids);

        boolean foundMutex = false;
        boolean timedOut = false;
        Iterator outer = ids.iterator();
        while (outer.hasNext()) {
            int first = ((Integer) outer.next()).intValue();
            Iterator inner = ids.iterator();
            while (inner.hasNext()) {
                int second = ((Integer) inner.next()).intValue();
                if (first == second) {
                    continue;
                }
                // Each ordered pair of distinct ids is tested. When the second cannot follow the
                // first, they fill slots 1 and 2 and every id is tried in slot 0;
                // checkAllPlaceable places slot 0 first, so its clears can open room for the
                // exclusive pair.
                hasMutex = true;
                checkMutex(state, new int[]{first, second}, 0);
                if (hasMutex) {
                    bestResult[1] = first;
                    bestResult[2] = second;
                    System.out.println("hasMutex : id - " + first + "," + second);
                    Iterator check = ids.iterator();
                    while (check.hasNext()) {
                        int third = ((Integer) check.next()).intValue();
                        bestResult[0] = third;
                        allPlaceable = false;
                        checkAllPlaceable(state, bestResult, 0);
                        if (allPlaceable) {
                            System.out.println("has all canput id : " + third);
                            long endTime = System.currentTimeMillis();
                            System.out.println("time:" + (endTime - startTime));
                            return bestResult.clone();
                        }
                    }
                    foundMutex = true;
                    // The 80 ms limit is checked only after an exclusive pair fails to find a
                    // third id, so pairs that are not exclusive never stop the loop.
                    timedOut = System.currentTimeMillis() - startTime > 80L;
                    if (timedOut) {
                        break;
                    }
                }
            }
            if (timedOut) {
                break;
            }
        }

        // The second pass tests each id against a copy of itself. Its 100 ms limit is measured
        // from the same start time, so time spent in the first pass counts toward it.
        Iterator duplicate = ids.iterator();
        while (duplicate.hasNext()) {
            int candidate = ((Integer) duplicate.next()).intValue();
            hasMutex = true;
            checkMutex(state, new int[]{candidate, candidate}, 0);
            if (hasMutex) {
                bestResult[1] = candidate;
                bestResult[2] = candidate;
                System.out.println("hasMutex : id - " + candidate + "," + candidate);
                Iterator check = ids.iterator();
                while (check.hasNext()) {
                    int third = ((Integer) check.next()).intValue();
                    bestResult[0] = third;
                    allPlaceable = false;
                    checkAllPlaceable(state, bestResult, 0);
                    if (allPlaceable) {
                        System.out.println("has all canput id : " + third);
                        long endTime = System.currentTimeMillis();
                        System.out.println("time:" + (endTime - startTime));
                        return bestResult.clone();
                    }
                }
                foundMutex = true;
                if (System.currentTimeMillis() - startTime > 100L) {
                    break;
                }
            }
        }

        if (!foundMutex) {
            System.out.println("not hasMutex");
        }

        // The fallback draws three ids at random from the placeable list, with repeats allowed,
        // overwriting any exclusive pair written above.
        for (int fillIndex = 0; fillIndex < 3 && !ids.isEmpty(); fillIndex++) {
            bestResult[fillIndex] = ((Integer) ids.get(RandomHolder.getRandom().nextInt(ids.size()))).intValue();
        }

        System.out.println("not has all canput");
        long endTime = System.currentTimeMillis();
        System.out.println("time:" + (endTime - startTime));
        // Returned without cloning, since the array is local to this call.
        return bestResult;
    }

    // 把本次搜索的最优结果合并到全局最优
    public static void updateBest(boolean maximize) {
        // This branch accepts a higher bestEdge, which must also be below 64. That bound rejects
        // candidates whose bestEdge is still Integer.MAX_VALUE because no leaf was recorded.
        if (!maximize) {
            // With tieBreakBlock set, an equal edge score with a larger blockSum also replaces the
            // result. Example: minEdge 5 with maxBlock 20 is replaced by bestEdge 5 with bestBlock
            // 23.
            if (tieBreakBlock && minEdge == bestEdge && maxBlock < bestBlock) {
                maxBlock = bestBlock;
                // bestResult takes the currentState reference, a clone made at the leaf by
                // evaluate*, so later searches do not alter it.
                bestResult = currentState;
                resultStateLong = currentStateLong;
                System.out.println("change max!!!!!" + bestResult[0] + "  " + bestResult[1] + "  " + bestResult[2]);
                System.out.println("change maxEdge!!!!!" + bestEdge);
                System.out.println("change maxBlock!!!!!" + bestBlock);
            }
            if (minEdge < bestEdge && bestEdge < 64) {
                maxBlock = bestBlock;
                minEdge = bestEdge;
                bestResult = currentState;
                resultStateLong = currentStateLong;
                System.out.println("change max!!!!!" + bestResult[0] + "  " + bestResult[1] + "  " + bestResult[2]);
                System.out.println("change maxEdge!!!!!" + bestEdge);
            }
        } else {
            if (tieBreakBlock && minEdge == bestEdge && maxBlock < bestBlock) {
                maxBlock = bestBlock;
                bestResult = currentState;
                resultStateLong = currentStateLong;
                System.out.println("change max!!!!!" + bestResult[0] + "  " + bestResult[1] + "  " + bestResult[2]);
                System.out.println("change maxEdge!!!!!" + bestEdge);
                System.out.println("change maxBlock!!!!!" + bestBlock);
            }
            // This branch keeps the lowest bestEdge. Since resetEdges starts minEdge at
            // Integer.MAX_VALUE here, a candidate with no recorded leaf is never accepted, and the
            // first real score always is.
            if (minEdge > bestEdge) {
                maxBlock = bestBlock;
                minEdge = bestEdge;
                bestResult = currentState;
                resultStateLong = currentStateLong;
                System.out.println("change min!!!!!" + bestResult[0] + "  " + bestResult[1] + "  " + bestResult[2]);
                System.out.println("change minEdge!!!!!" + bestEdge);
                System.out.println("change maxBlock!!!!!" + bestBlock);
            }
        }
    }
}
