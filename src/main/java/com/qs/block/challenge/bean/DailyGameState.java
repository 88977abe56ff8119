/*
 * Saves and restores a board grid: setBS stores a new copy sized from the given array, and getBS
 * writes the stored copy back into the caller's array, which must be no larger in either
 * dimension. Both methods size every row by row 0, so grids must be rectangular; pos has twelve
 * CellPos slots, all null at first.
 */
package com.qs.block.challenge.bean;

import cell.CellPos;

public class DailyGameState {
    public int[][] blockstates;
    public CellPos[] pos;

    public DailyGameState() {
        pos = new CellPos[12];
    }

    public void setBS(int[][] bs) {
        blockstates = new int[bs.length][bs[0].length];
        for (int i = 0; i < bs.length; i++) {
            for (int j = 0; j < bs[0].length; j++) {
                blockstates[i][j] = bs[i][j];
            }
        }
    }

    public void getBS(int[][] bs) {
        for (int i = 0; i < bs.length; i++) {
            for (int j = 0; j < bs[0].length; j++) {
                bs[i][j] = blockstates[i][j];
            }
        }
    }
}
