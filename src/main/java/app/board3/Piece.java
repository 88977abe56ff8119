/*
 * Builds a scene2d group that draws one grid-shaped piece as a set of block actors, picked by
 * index from a fixed table of 37 patterns. A constructor picks the pattern and a color (from a CSV
 * row or passed in). layoutBlocks then creates one block per filled cell at a pixel offset from
 * the group's origin, and updateBorders marks each block's outer edges and inner corners from its
 * neighbours in the pattern. The blocks array, the offsets array and the row-major order of filled
 * cells all share one index, which every per-block loop and the replace methods rely on. The
 * replace methods swap blocks for ones of another tile type and record the last swap in the public
 * swap fields. Separately, computeShapeMasks turns each pattern into a 64-bit mask through
 * BitBoard.
 */
package app.board3;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

import app.asset.CsvDataLoader;
import app.asset.GameState;
import app.asset.TileShuffler;
import app.log.Log2;
import app.solver.BitBoard;
import app.activity.RandomHolder;

/**
 * 方块基类，管理方块的形状、颜色和放置
 */
public class Piece extends Group implements Cloneable {
    // 当前使用的形状表，构造时指向shapeTable
    public static int[][][] activeShapes;

    // 为每个形状预计算的位掩码
    public static long[] shapeMasks = null;

    /**
     * 预计算所有形状的位掩码
     */
    public static void computeShapeMasks() {
        // 初始化掩码数组，大小为形状数组长度
        shapeMasks = new long[shapeTable.length];

        // 遍历计算每个形状的位掩码
        for (int i = 0; i < shapeMasks.length; i++) {
            // 获取当前形状的二维数组
            int[][] pieceShape = shapeTable[i];
            // 获取形状的行数和列数
            int rows = pieceShape.length;
            // Width is read from row 0 only; every pattern in shapeTable is rectangular, so all
            // rows share it.
            int cols = pieceShape[0].length;

            // 初始化位掩码
            long mask = 0;
            // 遍历形状的二维数组，计算每个格子的位掩码
            for (int r = 0; r < rows; r++) {
                for (int c = 0; c < cols; c++) {
                    // 如果格子为方块，计算位掩码
                    if (pieceShape[r][c] == 1) {
                        // Each row takes 8 bit positions, so cell (r, c) maps to position r * 8 +
                        // c; the 2x2 square at index 8 gives positions 0, 1, 8 and 9, and any
                        // pattern up to 8 wide and 8 tall fits in the long.
                        mask = BitBoard.setBit(mask, r * 8 + c);
                    }
                }
            }
            // 保存位掩码
            shapeMasks[i] = mask;
        }
    }

    /**
     * Filled-cell count per pattern, indexed like shapeTable: entry 12 is 9 for the 3x3 square and
     * entry 13 is 4 for {{0,1,1},{1,1,0}}. It has 31 entries, so it covers indices 0 to 30 only.
     */
    public static int[] cellCounts = { 1, 2, 2, 3, 3, 3, 4, 4, 4, 4, 5, 5, 9, 4, 3,
            4, 4, 4, 4, 4, 5, 5, 5, 5, 4, 4, 3, 3, 4, 4, 4 };

    // 单元块大小
    public static float blockSize = 53f;

    /**
     * Holds the shapeTable row itself, not a copy, so editing its contents edits the table entry
     * shared by every piece of that index.
     */
    public int[][] shape; // 定义形状的二维数组。1 = 方块存在，0 = 没有方块。

    /**
     * Passes the same value to every block's setBaseAlpha; it touches the first blockCount
     * entries, which is the whole array once layoutBlocks has run.
     */
    public void update(float elapsed) {
        for (int i = 0; i < blockCount; i++) {
            blocks[i].setBaseAlpha(elapsed);
        }
    }

    // 对每个方块调用layoutPieces(x, y)
    public void jumpBlocks(float x, float y) {
        // Called with (0, 6) after every block replacement, so all blocks of the piece get the
        // call, not just the replaced ones.
        for (int i = 0; i < blockCount; i++) {
            blocks[i].layoutPieces(x, y);
        }
    }

    // 从CSV读取颜色序号，读取失败时为4
    public int colorIndex() {
        try {
            // Row shapeIndex + 1, column 3 of the CSV table holds a 1-based color number; e.g.
            // shapeIndex 5 reads tableA[6][3]. Any exception while reading or parsing, such as a
            // missing row, a short row or non-numeric text, falls back to 4.
            return Integer.parseInt(CsvDataLoader.tableA[shapeIndex + 1][3]);
        } catch (Exception e) {
            // The constructor subtracts one, so this fallback selects tileColors[3].
            return 4;
        }
    }

    public void hook() {
    }

    // 清理方块资源
    @Override
    public void clear() {
        Log2.log("baseblock-clear()~~~");

        // Each block is cleared before super.clear() runs on the group itself, which in scene2d
        // drops its children and actions; blocks still holds the references afterwards.
        for (int i = 0; i < blockCount; i++) {
            blocks[i].clear();
        }
        super.clear();
    }

    // 隐藏所有方块的光效
    public void resetBlocks() {
        // Walks the whole blocks array rather than blockCount; both are the same length because
        // layoutBlocks sizes the array from blockCount.
        for (FlatBase b : blocks) {
            b.hideGlows();
        }
    }

    // 创建方块并放置到各自的偏移位置
    public void layoutBlocks() {
        // Must run first: it sets blockCount and offsets, which the allocation and placement loop
        // below read.
        setupOffsets();

        // Overwrites the 53-pixel defaults with the group's size at this moment, before any block
        // actor is added.
        this.cachedWidth = this.getWidth();
        this.cachedHeight = this.getHeight();
        blocks = new FlatBase[blockCount];
        for (int i = 0; i < blockCount; i++) {
            // Every block starts with the piece's one color; the replace methods later swap single
            // slots for blocks built from a tile type plus this color.
            blocks[i] = BlockFactory.createBlock(color);
            this.addActor(blocks[i]);
            // Offsets are relative to the group origin, so the piece's bounding box is centred on
            // it.
            blocks[i].placeAt(offsets[i].x, offsets[i].y);
        }
    }

    /**
     * Row 0 of each pattern is the top row on screen: setupOffsets gives it the largest y, and
     * updateBorders treats r - 1 as the up neighbour. Indices 0 to 36 must match the cases in
     * setupOffsets, both in cell count and in the order the cells are listed.
     */
    public static int[][][] shapeTable = { { { 1 } }, { { 1 }, { 1 } },
            { { 1, 1 } },

            { { 1 }, { 1 }, { 1 } }, { { 1, 1, 1 } }, { { 1, 1 }, { 1, 0 } },

            { { 1 }, { 1 }, { 1 }, { 1 } }, { { 1, 0, 0 }, { 1, 1, 1 } },
            { { 1, 1 }, { 1, 1 } }, { { 0, 1, 0 }, { 1, 1, 1 } },

            { { 1, 1, 1, 1, 1 } }, { { 1, 1, 1 }, { 0, 0, 1 }, { 0, 0, 1 } },
            { { 1, 1, 1 }, { 1, 1, 1 }, { 1, 1, 1 } },
            { { 0, 1, 1 }, { 1, 1, 0 } },
            { { 1, 1 }, { 0, 1 } }, { { 1, 0 }, { 1, 1 }, { 0, 1 } },
            { { 1, 1, 1, 1 } }, { { 1, 1, 0 }, { 0, 1, 1 } },
            { { 0, 1 }, { 1, 1 }, { 1, 0 } }, { { 1, 0 }, { 1, 1 }, { 1, 0 } },
            { { 1, 1, 1 }, { 1, 0, 0 }, { 1, 0, 0 } },
            { { 1 }, { 1 }, { 1 }, { 1 }, { 1 } },

            { { 1, 0, 0 }, { 1, 0, 0 }, { 1, 1, 1 } },
            { { 0, 0, 1 }, { 0, 0, 1 }, { 1, 1, 1 } },
            { { 0, 1 }, { 1, 1 }, { 0, 1 } }, { { 1, 1, 1 }, { 0, 1, 0 } },
            { { 1, 0 }, { 1, 1 } },
            { { 0, 1 }, { 1, 1 } }, { { 0, 1 }, { 0, 1 }, { 1, 1 } },
            { { 1, 1, 1 }, { 0, 0, 1 } }, { { 1, 1 }, { 1, 0 }, { 1, 0 } },
            { { 1, 1 }, { 1, 1 }, { 1, 1 } },

            { { 1, 1, 1 }, { 1, 1, 1 } }, { { 1, 1 }, { 0, 1 }, { 0, 1 } },
            { { 0, 0, 1 }, { 1, 1, 1 } }, { { 1, 0 }, { 1, 0 }, { 1, 1 } },
            { { 1, 1, 1 }, { 1, 0, 0 } }, };

    /**
     * Centre of each block relative to the group origin, in the same row-major order as the
     * pattern's filled cells; filled by setupOffsets.
     */
    public Vector2[] offsets;
    /**
     * Index into shapeTable; -1 until a constructor sets it.
     */
    public int shapeIndex = -1;
    /**
     * Both constructors set it to the same value as shapeIndex.
     */
    public int shapeId = 0;
    /**
     * One actor per filled cell, indexed like offsets; the replace methods swap entries in place,
     * so each index keeps its cell.
     */
    public FlatBase[] blocks;
    /**
     * Number of filled cells, set by setupOffsets; 0 until then.
     */
    public int blockCount = 0;

    // 方块颜色
    public GameState.TileColor color = GameState.TileColor.green; // 默认颜色

    /**
     * Defaults of one block size; layoutBlocks replaces them with the group's width and height.
     */
    public float cachedWidth = 53f;
    public float cachedHeight = 53f;

    // 按形状设置方块数量和每个方块相对中心的偏移
    public void setupOffsets() {
        // Each case places cell (r, c) of a rows x cols pattern at x = (c - (cols - 1) / 2) *
        // blockSize and y = ((rows - 1) / 2 - r) * blockSize, which centres the bounding box on
        // the origin. E.g. case 7, pattern {{1,0,0},{1,1,1}}: cell (0,0) gives x = -53, y = 26.5,
        // and the bottom row gives y = -26.5 at x = -53, 0 and 53.
        switch (shapeIndex) {
        case 0: {
            blockCount = 1;
            offsets = new Vector2[1];
            offsets[0] = new Vector2(0, 0);
            break;
        }
        case 1: {
            blockCount = 2;
            offsets = new Vector2[2];
            offsets[0] = new Vector2(0, blockSize / 2);
            offsets[1] = new Vector2(0, -blockSize / 2);
            break;
        }
        case 2: {
            blockCount = 2;
            offsets = new Vector2[2];
            offsets[0] = new Vector2(-blockSize / 2, 0);
            offsets[1] = new Vector2(blockSize / 2, 0);
            break;
        }
        case 3: {
            blockCount = 3;
            offsets = new Vector2[3];
            offsets[0] = new Vector2(0, blockSize);
            offsets[1] = new Vector2();
            offsets[2] = new Vector2(0, -blockSize);
            break;
        }
        case 4: {
            blockCount = 3;
            offsets = new Vector2[3];
            offsets[0] = new Vector2(-blockSize, 0);
            offsets[1] = new Vector2();
            offsets[2] = new Vector2(blockSize, 0);
            break;
        }
        // Pattern {{1,1},{1,0}}: the lone bottom cell sits under the left one, so no block is
        // placed at (26.5, -26.5).
        case 5: {
            blockCount = 3;
            offsets = new Vector2[3];
            offsets[0] = new Vector2(-blockSize / 2, blockSize / 2);
            offsets[1] = new Vector2(blockSize / 2, blockSize / 2);
            offsets[2] = new Vector2(-blockSize / 2, -blockSize / 2);
            break;
        }
        case 6: {
            blockCount = 4;
            offsets = new Vector2[4];
            offsets[0] = new Vector2(0, blockSize * 3 / 2);
            offsets[1] = new Vector2(0, blockSize / 2);
            offsets[2] = new Vector2(0, -blockSize / 2);
            offsets[3] = new Vector2(0, -blockSize * 3 / 2);
            break;
        }
        case 7: {
            blockCount = 4;
            offsets = new Vector2[4];
            offsets[0] = new Vector2(-blockSize, blockSize / 2);
            offsets[1] = new Vector2(-blockSize, -blockSize / 2);
            offsets[2] = new Vector2(0, -blockSize / 2);
            offsets[3] = new Vector2(blockSize, -blockSize / 2);
            break;
        }
        case 8: {
            blockCount = 4;
            offsets = new Vector2[4];
            offsets[0] = new Vector2(-blockSize / 2, blockSize / 2);
            offsets[1] = new Vector2(blockSize / 2, blockSize / 2);
            offsets[2] = new Vector2(-blockSize / 2, -blockSize / 2);
            offsets[3] = new Vector2(blockSize / 2, -blockSize / 2);
            break;
        }
        case 9: {
            blockCount = 4;
            offsets = new Vector2[4];
            offsets[0] = new Vector2(0, blockSize / 2);
            offsets[1] = new Vector2(-blockSize, -blockSize / 2);
            offsets[2] = new Vector2(0, -blockSize / 2);
            offsets[3] = new Vector2(blockSize, -blockSize / 2);
            break;
        }
        case 10: {
            blockCount = 5;
            offsets = new Vector2[5];
            offsets[0] = new Vector2(blockSize * -2, 0);
            offsets[1] = new Vector2(-blockSize, 0);
            offsets[2] = new Vector2(0, 0);
            offsets[3] = new Vector2(blockSize, 0);
            offsets[4] = new Vector2(blockSize * 2, 0);
            break;
        }
        case 11: {
            blockCount = 5;
            offsets = new Vector2[5];
            offsets[0] = new Vector2(-blockSize, blockSize);
            offsets[1] = new Vector2(0, blockSize);
            offsets[2] = new Vector2(blockSize, blockSize);
            offsets[3] = new Vector2(blockSize, 0);
            offsets[4] = new Vector2(blockSize, -blockSize);
            break;
        }
        case 12: {
            // The 3x3 square is the only nine-block pattern; its centre block, at index 4, sits
            // exactly on the origin.
            blockCount = 9;
            offsets = new Vector2[9];
            offsets[0] = new Vector2(-blockSize, blockSize);
            offsets[1] = new Vector2(0, blockSize);
            offsets[2] = new Vector2(blockSize, blockSize);
            offsets[3] = new Vector2(-blockSize, 0);
            offsets[4] = new Vector2(0, 0);
            offsets[5] = new Vector2(blockSize, 0);
            offsets[6] = new Vector2(-blockSize, -blockSize);
            offsets[7] = new Vector2(0, -blockSize);
            offsets[8] = new Vector2(blockSize, -blockSize);
            break;
        }
        case 13: {
            blockCount = 4;
            offsets = new Vector2[4];
            offsets[0] = new Vector2(0, blockSize / 2);
            offsets[1] = new Vector2(blockSize, blockSize / 2);
            offsets[2] = new Vector2(-blockSize, -blockSize / 2);
            offsets[3] = new Vector2(0, -blockSize / 2);
            break;
        }
        case 14: {
            blockCount = 3;
            offsets = new Vector2[3];
            offsets[0] = new Vector2(-blockSize / 2, blockSize / 2);
            offsets[1] = new Vector2(blockSize / 2, blockSize / 2);
            offsets[2] = new Vector2(blockSize / 2, -blockSize / 2);
            break;
        }
        case 15: {
            blockCount = 4;
            offsets = new Vector2[4];
            offsets[0] = new Vector2(-blockSize / 2, blockSize);
            offsets[1] = new Vector2(-blockSize / 2, 0);
            offsets[2] = new Vector2(blockSize / 2, 0);
            offsets[3] = new Vector2(blockSize / 2, -blockSize);
            break;
        }
        case 16: {
            blockCount = 4;
            offsets = new Vector2[4];
            offsets[0] = new Vector2(-blockSize * 3 / 2, 0);
            offsets[1] = new Vector2(-blockSize / 2, 0);
            offsets[2] = new Vector2(blockSize / 2, 0);
            offsets[3] = new Vector2(blockSize * 3 / 2, 0);
            break;
        }
        case 17: {
            blockCount = 4;
            offsets = new Vector2[4];
            offsets[0] = new Vector2(-blockSize, blockSize / 2);
            offsets[1] = new Vector2(0, blockSize / 2);
            offsets[2] = new Vector2(0, -blockSize / 2);
            offsets[3] = new Vector2(blockSize, -blockSize / 2);
            break;
        }
        case 18: {
            blockCount = 4;
            offsets = new Vector2[4];
            offsets[0] = new Vector2(blockSize / 2, blockSize);
            offsets[1] = new Vector2(-blockSize / 2, 0);
            offsets[2] = new Vector2(blockSize / 2, 0);
            offsets[3] = new Vector2(-blockSize / 2, -blockSize);
            break;
        }
        case 19: {
            blockCount = 4;
            offsets = new Vector2[4];
            offsets[0] = new Vector2(-blockSize / 2, blockSize);
            offsets[1] = new Vector2(-blockSize / 2, 0);
            offsets[2] = new Vector2(blockSize / 2, 0);
            offsets[3] = new Vector2(-blockSize / 2, -blockSize);
            break;
        }
        case 20: {
            blockCount = 5;
            offsets = new Vector2[5];
            offsets[0] = new Vector2(-blockSize, blockSize);
            offsets[1] = new Vector2(0, blockSize);
            offsets[2] = new Vector2(blockSize, blockSize);
            offsets[3] = new Vector2(-blockSize, 0);
            offsets[4] = new Vector2(-blockSize, -blockSize);
            break;
        }
        case 21: {
            blockCount = 5;
            offsets = new Vector2[5];
            offsets[0] = new Vector2(0, blockSize * 2);
            offsets[1] = new Vector2(0, blockSize);
            offsets[2] = new Vector2(0, 0);
            offsets[3] = new Vector2(0, -blockSize);
            offsets[4] = new Vector2(0, blockSize * -2);
            break;
        }
        case 22: {
            blockCount = 5;
            offsets = new Vector2[5];
            offsets[0] = new Vector2(-blockSize, blockSize);
            offsets[1] = new Vector2(-blockSize, 0);
            offsets[2] = new Vector2(-blockSize, -blockSize);
            offsets[3] = new Vector2(0, -blockSize);
            offsets[4] = new Vector2(blockSize, -blockSize);
            break;
        }
        case 23: {
            blockCount = 5;
            offsets = new Vector2[5];
            offsets[0] = new Vector2(blockSize, blockSize);
            offsets[1] = new Vector2(blockSize, 0);
            offsets[2] = new Vector2(-blockSize, -blockSize);
            offsets[3] = new Vector2(0, -blockSize);
            offsets[4] = new Vector2(blockSize, -blockSize);
            break;
        }
        case 24: {
            blockCount = 4;
            offsets = new Vector2[4];
            offsets[0] = new Vector2(blockSize / 2, blockSize);
            offsets[1] = new Vector2(-blockSize / 2, 0);
            offsets[2] = new Vector2(blockSize / 2, 0);
            offsets[3] = new Vector2(blockSize / 2, -blockSize);
            break;
        }
        case 25: {
            blockCount = 4;
            offsets = new Vector2[4];
            offsets[0] = new Vector2(-blockSize, blockSize / 2);
            offsets[1] = new Vector2(0, blockSize / 2);
            offsets[2] = new Vector2(blockSize, blockSize / 2);
            offsets[3] = new Vector2(0, -blockSize / 2);
            break;
        }
        case 26: {
            blockCount = 3;
            offsets = new Vector2[3];
            offsets[0] = new Vector2(-blockSize / 2, blockSize / 2);
            offsets[1] = new Vector2(-blockSize / 2, -blockSize / 2);
            offsets[2] = new Vector2(blockSize / 2, -blockSize / 2);
            break;
        }
        case 27: {
            blockCount = 3;
            offsets = new Vector2[3];
            offsets[0] = new Vector2(blockSize / 2, blockSize / 2);
            offsets[1] = new Vector2(-blockSize / 2, -blockSize / 2);
            offsets[2] = new Vector2(blockSize / 2, -blockSize / 2);
            break;
        }
        case 28: {
            blockCount = 4;
            offsets = new Vector2[4];
            offsets[0] = new Vector2(blockSize / 2, blockSize);
            offsets[1] = new Vector2(blockSize / 2, 0);
            offsets[2] = new Vector2(-blockSize / 2, -blockSize);
            offsets[3] = new Vector2(blockSize / 2, -blockSize);
            break;
        }
        case 29: {
            blockCount = 4;
            offsets = new Vector2[4];
            offsets[0] = new Vector2(-blockSize, blockSize / 2);
            offsets[1] = new Vector2(0, blockSize / 2);
            offsets[2] = new Vector2(blockSize, blockSize / 2);
            offsets[3] = new Vector2(blockSize, -blockSize / 2);
            break;
        }
        case 30: {
            blockCount = 4;
            offsets = new Vector2[4];
            offsets[0] = new Vector2(-blockSize / 2, blockSize);
            offsets[1] = new Vector2(blockSize / 2, blockSize);
            offsets[2] = new Vector2(-blockSize / 2, 0);
            offsets[3] = new Vector2(-blockSize / 2, -blockSize);
            break;
        }
        case 31: {
            // Three rows of two, matching pattern 31 read row by row: x is plus or minus 26.5 and
            // y steps 53, 0, -53.
            blockCount = 6;
            offsets = new Vector2[6];
            offsets[0] = new Vector2(-blockSize / 2, blockSize);
            offsets[1] = new Vector2(blockSize / 2, blockSize);
            offsets[2] = new Vector2(-blockSize / 2, 0);
            offsets[3] = new Vector2(blockSize / 2, 0);
            offsets[4] = new Vector2(-blockSize / 2, -blockSize);
            offsets[5] = new Vector2(blockSize / 2, -blockSize);
            break;
        }
        case 32: {
            blockCount = 6;
            offsets = new Vector2[6];
            offsets[0] = new Vector2(-blockSize, blockSize / 2);
            offsets[1] = new Vector2(0, blockSize / 2);
            offsets[2] = new Vector2(blockSize, blockSize / 2);
            offsets[3] = new Vector2(-blockSize, -blockSize / 2);
            offsets[4] = new Vector2(0, -blockSize / 2);
            offsets[5] = new Vector2(blockSize, -blockSize / 2);
            break;
        }
        case 33: {
            blockCount = 4;
            offsets = new Vector2[4];
            offsets[0] = new Vector2(-blockSize / 2, blockSize);
            offsets[1] = new Vector2(blockSize / 2, blockSize);
            offsets[2] = new Vector2(blockSize / 2, 0);
            offsets[3] = new Vector2(blockSize / 2, -blockSize);
            break;
        }
        case 34: {
            blockCount = 4;
            offsets = new Vector2[4];
            offsets[0] = new Vector2(blockSize, blockSize / 2);
            offsets[1] = new Vector2(-blockSize, -blockSize / 2);
            offsets[2] = new Vector2(0, -blockSize / 2);
            offsets[3] = new Vector2(blockSize, -blockSize / 2);
            break;
        }
        case 35: {
            blockCount = 4;
            offsets = new Vector2[4];
            offsets[0] = new Vector2(-blockSize / 2, blockSize);
            offsets[1] = new Vector2(-blockSize / 2, 0);
            offsets[2] = new Vector2(-blockSize / 2, -blockSize);
            offsets[3] = new Vector2(blockSize / 2, -blockSize);
            break;
        }
        case 36: {
            blockCount = 4;
            offsets = new Vector2[4];
            offsets[0] = new Vector2(-blockSize, blockSize / 2);
            offsets[1] = new Vector2(0, blockSize / 2);
            offsets[2] = new Vector2(blockSize, blockSize / 2);
            offsets[3] = new Vector2(-blockSize, -blockSize / 2);
            break;
        }
        // Indices outside 0 to 36 leave blockCount and offsets unchanged.
        default:
            break;
        }
    }

    // 设置所有方块的缩放
    public void setBlockScale(float scale) {
        for (int i = 0; i < blockCount; i++) {
            // scene2d scales about an actor's origin, which defaults to its bottom-left corner, so
            // each layer is centred first; otherwise blocks would grow away from their offsets.
            // The base and overlay layers get the same scale.
            blocks[i].base.setOrigin(Align.center);
            blocks[i].base.setScale(scale);
            blocks[i].overlay.setOrigin(Align.center);
            blocks[i].overlay.setScale(scale);
        }
    }

    // 脉冲所有方块
    public void pulseBlocks(float from, float to) {
        for (int i = 0; i < blockCount; i++) {
            // Queues a 0.03-second scaleTo toward the uniform scale from on both layers. It scales
            // about whatever origin the layers already have, so centring by setBlockScale carries
            // over.
            blocks[i].base.addAction(Actions.scaleTo(from, from, 0.03f));
            blocks[i].overlay.addAction(Actions.scaleTo(from, from, 0.03f));
        }
    }

    // 最近一次替换的状态
    public int swapType;
    /**
     * swapType above is an ordinal into GameState.TileColor.values(); swapIndex is the blocks slot
     * of the last replacement, and in mode 2 it is a random slot even though every block was
     * replaced.
     */
    public int swapIndex;
    /**
     * 1 after replaceRandomBlock, 2 after replaceAllBlocks, otherwise the mode passed to
     * replaceBlock.
     */
    public int swapMode;
    /**
     * Set true by each replacement path.
     */
    public boolean swapping;

    /*
     * Replaces one randomly chosen block with the tile type 11 + type (mode 1).
     */
    public void replaceRandomBlock(int type) {
        // -1 means no tile type was chosen; nothing changes and the swap fields keep their earlier
        // values.
        if (type == -1) {
            return;
        }
        swapping = true;
        swapMode = 1;
        // 选择新的随机方块索引
        swapIndex = RandomHolder.getRandom().nextInt(blockCount);
        // The tile type counts up from ordinal 11 of TileColor: type 2 gives swapType 13, and the
        // new block is built from TileColor.values()[13] together with the piece's own color.
        swapType = 11 + type;
        // The old actor is removed from the group before its slot is overwritten; otherwise it
        // would stay on screen with no reference left in blocks.
        blocks[swapIndex].remove();
        blocks[swapIndex] = BlockFactory.createBlockWithColors(GameState.TileColor.values()[swapType], color);
        this.addActor(blocks[swapIndex]);
        // Reusing offsets[swapIndex] keeps the new block in its predecessor's cell, which
        // updateBorders depends on when it walks cells in row-major order.
        blocks[swapIndex].placeAt(offsets[swapIndex].x, offsets[swapIndex].y);
        // Recomputes edge and corner marks for the whole piece, so the fresh block gets the
        // outline its cell needs.
        updateBorders();
        jumpBlocks(0, 6);
    }

    /*
     * Replaces the block at the given position with the given tile type.
     * Mode 2 replaces all blocks instead.
     */
    public void replaceBlock(int blockIndex, int position, int mode) {
        // Either argument being -1 makes the call do nothing.
        if (blockIndex == -1)
            return;
        if (position == -1)
            return;
        // In mode 2, blockIndex is already a full ordinal, and subtracting 11 undoes the + 11 in
        // replaceAllBlocks: 14 becomes type 3 and then swapType 14 again, while 10 becomes -1 and
        // replaces nothing. position is only checked for -1 and is otherwise unused in this
        // branch.
        if (mode == 2) {
            replaceAllBlocks(blockIndex - 11);
            return;
        } else {
            swapping = true;
            // Here position must be 0 to blockCount - 1, and blockIndex is used directly as the
            // TileColor ordinal, with no + 11 added.
            swapIndex = position;
            swapType = blockIndex;
            swapMode = mode;
            blocks[swapIndex].remove();
            blocks[swapIndex] = BlockFactory.createBlockWithColors(GameState.TileColor.values()[swapType], color);
            this.addActor(blocks[swapIndex]);
            blocks[swapIndex].placeAt(offsets[swapIndex].x, offsets[swapIndex].y);
            updateBorders();
            jumpBlocks(0, 6);
        }
    }

    /*
     * Replaces every block with the tile type 11 + type (mode 2).
     */
    public void replaceAllBlocks(int type) {
        if (type == -1)
            return;
        swapping = true;
        swapMode = 2;
        // Drawn at random even though every block is replaced below; it is always a valid slot in
        // 0 to blockCount - 1.
        swapIndex = RandomHolder.getRandom().nextInt(blockCount);
        swapType = 11 + type;
        // Iterates blocks.length, which equals blockCount; each slot is removed, rebuilt and
        // placed at its own offset, and borders are recomputed once afterwards for the whole
        // piece.
        for (int i = 0; i < blocks.length; i++) {
            blocks[i].remove();
            blocks[i] = BlockFactory.createBlockWithColors(GameState.TileColor.values()[swapType], color);
            this.addActor(blocks[i]);
            blocks[i].placeAt(offsets[i].x, offsets[i].y);
        }
        updateBorders();
        jumpBlocks(0, 6);
    }

    // 根据形状中相邻格子设置每个方块的边框和角
    public void updateBorders() {
        // count walks blocks in the same row-major order as the filled cells, so the k-th 1 in the
        // pattern styles blocks[k]; the pattern must hold exactly blockCount ones, or indexing
        // runs past the array.
        int count = 0;
        // Reads the static activeShapes, which is null until a constructor has assigned it.
        int pat[][] = activeShapes[shapeIndex];
        int rows = pat.length;
        int cols = 0;

        for (int r = 0; r < rows; r++) {
            // Column count is taken per row, so the right-edge and diagonal bounds use the current
            // row's width.
            cols = pat[r].length;
            for (int c = 0; c < cols; c++) {
                // A side is marked when the neighbour is outside the pattern or is an empty cell;
                // marks are only ever set to true here, never cleared.
                if (pat[r][c] == 1) {
                    // check up
                    if (r - 1 < 0) {
                        // edge, highlight
                        blocks[count].markEdges(FlatBase.Side.up, true);
                    } else {
                        if (pat[r - 1][c] == 0) {
                            // cell not filled, highlight
                            blocks[count].markEdges(FlatBase.Side.up, true);
                        }
                    }
                    // check down
                    if (r + 1 >= rows) {
                        // edge, highlight
                        blocks[count].markEdges(FlatBase.Side.down, true);
                    } else {
                        if (pat[r + 1][c] == 0) {
                            // not filled
                            blocks[count].markEdges(FlatBase.Side.down, true);
                        }
                    }
                    // check left
                    if (c - 1 < 0) {
                        // edge, highlight
                        blocks[count].markEdges(FlatBase.Side.left, true);
                    } else {
                        if (pat[r][c - 1] == 0) {
                            // not filled
                            blocks[count].markEdges(FlatBase.Side.left, true);
                        }
                    }
                    // check right
                    if (c + 1 >= cols) {
                        // edge, highlight
                        blocks[count].markEdges(FlatBase.Side.right, true);
                    } else {
                        if (pat[r][c + 1] == 0) {
                            // not filled
                            blocks[count].markEdges(FlatBase.Side.right, true);
                        }
                    }
                    // check diagonals
                    if (r - 1 >= 0 && c - 1 >= 0) {
                        // Inner-corner check: when both orthogonal neighbours toward one diagonal
                        // are filled but the diagonal cell is empty, the block gets adjustEdges
                        // with those two sides. E.g. pattern 5, {{1,1},{1,0}}: cell (0,0) has
                        // right and down filled and (1,1) empty, so it gets adjustEdges(right,
                        // down), while cell (0,1) gets up, right and down marks.
                        if (pat[r - 1][c] == 1 && pat[r][c - 1] == 1
                                && pat[r - 1][c - 1] != 1) {
                            // top left empty corner
                            blocks[count].adjustEdges(FlatBase.Side.left, FlatBase.Side.up);
                        }
                    }
                    if (r - 1 >= 0 && c + 1 < cols) {
                        if (pat[r - 1][c] == 1 && pat[r][c + 1] == 1
                                && pat[r - 1][c + 1] != 1) {

                            // top right corner
                            blocks[count].adjustEdges(FlatBase.Side.up, FlatBase.Side.right);
                        }
                    }
                    if (r + 1 < rows && c + 1 < cols) {
                        // bottom right corner
                        if (pat[r + 1][c] == 1 && pat[r][c + 1] == 1
                                && pat[r + 1][c + 1] != 1) {

                            blocks[count].adjustEdges(FlatBase.Side.right, FlatBase.Side.down);
                        }
                    }
                    if (r + 1 < rows && c - 1 >= 0) {
                        // bottom left corner
                        if (pat[r + 1][c] == 1 && pat[r][c - 1] == 1
                                && pat[r + 1][c - 1] != 1) {

                            blocks[count].adjustEdges(FlatBase.Side.left, FlatBase.Side.down);
                        }
                    }
                    // Once every mark for this cell is set, the block applies them through
                    // updateEdges, updateGlows and updateCorners in that order; count then moves
                    // on to the next block.
                    blocks[count].updateEdges();
                    blocks[count].updateGlows();
                    blocks[count].updateCorners();
                    count += 1;
                }
            }
        }
    }

    // 所有方块开始移动
    public void refreshBlocks() {
        // Calls startMove on each of the first blockCount blocks.
        for (int i = 0; i < blockCount; i++) {
            blocks[i].startMove();
        }
    }

    /**
     * Builds a piece whose color comes from the CSV; index must be 0 to 36, or the shapeTable
     * lookup throws.
     */
    public Piece(int index) {
        // Static field written through the instance, so every construction points the shared
        // activeShapes back at shapeTable.
        this.activeShapes = shapeTable;

        Log2.log("id===============================" + index);

        shape = activeShapes[index];
        this.shapeIndex = index;

        shapeId = index; // 设置shapeId与shapeIndex相同

        // The CSV color number is 1-based: the color below is picked with colorIndex() - 1 into
        // TileShuffler.tileColors, so 1 selects tileColors[0] and the value must lie from 1 to the
        // array's length.
        colorIndex();

        // 方块颜色由CSV中的颜色序号决定
        this.color = TileShuffler.tileColors[colorIndex() - 1];

        // layoutBlocks must come before updateBorders, which writes into the blocks created there.
        layoutBlocks();
        updateBorders();
    }

    // 使用特定形状和颜色的构造函数
    public Piece(int shapeIndex, GameState.TileColor pieceColor) {
        // Same setup as the constructor above, but the color is passed in and the CSV is not read.
        this.activeShapes = shapeTable;
        shape = activeShapes[shapeIndex];
        this.shapeIndex = shapeIndex;
        this.shapeId = shapeIndex; // 设置shapeId与shapeIndex相同

        Log2.log("id===============================" + shapeIndex);

        this.color = pieceColor;

        layoutBlocks();
        updateBorders();
    }

}
