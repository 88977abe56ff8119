/*
 * One piece of a stage: its id, its inclusive bounding box x1..x2 by y1..y2 on the board, a mask
 * grid with 1 at occupied cells, and its colour index. The mask array is stored by reference, not
 * copied.
 */
package com.qs.block.challenge.bean;

public class PieceData {
    public int id;
    public int x1, x2;
    public int y1, y2;
    public int[][] blocks;
    public int colorinex;

    public PieceData(int id, int x1, int x2, int y1, int y2, int[][] blocks, int colorinex) {
        this.id = id;
        this.x1 = x1;
        this.x2 = x2;
        this.y1 = y1;
        this.y2 = y2;
        this.blocks = blocks;
        this.colorinex = colorinex;
    }


}
