/*
 * Level board read from JSON by StageData: a grid of piece ids, 13 by 13 by default, and twelve
 * colour indexes.
 */
package com.qs.block.challenge.bean;

public class BoardData {
    public int[][] blockstatusdata;
    public int[] colorindex;

    public BoardData() {
        blockstatusdata = new int[13][13];
        colorindex = new int[12];
    }
}
