package com.zd.editor;

import com.badlogic.gdx.math.MathUtils;

import app.board3.FlatBase;

/**
 * A level as the level editor writes it, read with libGDX Json (preBlock/NN, activityLevel/...,
 * acData/currAcContinueState). blockInfo holds FlatBase.FillState ordinals and blockColorInfo
 * GameState.TileColor ordinals, [row][column] on the 8x8 board. type 1 is won by reaching num,
 * type 2 by collecting aim_block[i] gems of each colour i; pool holds the special (gem) blocks
 * still to hand out per colour.
 */
public class LevelModel {
    public String version = "";
    public int type;
    public int num;
    public int[] aim_block = new int[7];
    public int[] pool = new int[7];
    public int pre_round;
    public int[][] blockInfo = new int[8][8];
    public int[][] blockColorInfo = new int[8][8];

    /**
     * Makes dst a fresh attempt at src: the level settings and board are taken over, but the
     * progress counters num and aim_block start at zero. pool is copied so that handing out
     * special blocks leaves src as it was.
     */
    public static void copy(LevelModel dst, LevelModel src) {
        dst.version = src.version;
        dst.type = src.type;
        dst.num = 0;
        dst.aim_block = new int[src.aim_block.length];
        dst.pool = src.pool.clone();
        dst.pre_round = src.pre_round;
        dst.blockInfo = src.blockInfo;
        dst.blockColorInfo = src.blockColorInfo;
    }

    /**
     * Takes one special block of a random colour still in the pool and returns its colour index
     * (the pieces add 11 for the TileColor ordinal); -1 when the pool is empty.
     */
    public int getSpBlockFromPool() {
        int total = 0;
        for (int i = 0; i < pool.length; i++) {
            total += pool[i];
        }
        if (total <= 0) {
            return -1;
        }
        int pick = MathUtils.random(total - 1);
        for (int i = 0; i < pool.length; i++) {
            if (pick < pool[i]) {
                pool[i]--;
                return i;
            }
            pick -= pool[i];
        }
        return -1;
    }

    /**
     * Fills this model from the board's blocks ([row][column]) and the given level settings.
     */
    public void saveData(FlatBase[][] blocks, String version, int type, int num, int[] aim_block, int[] pool,
                         int pre_round) {
        this.version = version;
        this.type = type;
        this.num = num;
        this.aim_block = aim_block;
        this.pool = pool;
        this.pre_round = pre_round;
        blockInfo = new int[blocks.length][];
        blockColorInfo = new int[blocks.length][];
        for (int i = 0; i < blocks.length; i++) {
            blockInfo[i] = new int[blocks[i].length];
            blockColorInfo[i] = new int[blocks[i].length];
            for (int j = 0; j < blocks[i].length; j++) {
                blockInfo[i][j] = blocks[i][j].fill.ordinal();
                blockColorInfo[i][j] = blocks[i][j].side.ordinal();
            }
        }
    }
}
