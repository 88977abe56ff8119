/*
 * Builds one challenge stage from a LevelInfo: reads the board grid and colour indexes from a JSON
 * file, loads the level picture into DailyGameData.instance, and sets that instance's block size
 * from the picture width. It then splits the grid into up to twelve pieces, one per cell value 0
 * to 11, each with an inclusive bounding box and a 0/1 mask, and keeps them as PieceData in
 * ascending id order. DailyGameData.init must have run first, because the constructor writes to
 * its instance.
 */
package com.qs.block.challenge.bean;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;

import util.JsonProvider;

import app.version.SdkVersion;

import model.LevelInfo;

public class StageData {
    public int id;
    public int[][] blocksdata;
    public int[] colorindex;
    public Array<PieceData> pieceDatas;

    public int blockw, blockh;

    public StageData(LevelInfo levelInfo) {
        int[] blockcount = new int[12];
        int[] x1 = new int[12];
        int[] x2 = new int[12];
        int[] y1 = new int[12];
        int[] y2 = new int[12];
        int[][][] blocks = new int[12][][];
        Json json = JsonProvider.getJson();
        pieceDatas = new Array<PieceData>();
        BoardData boardData = json.fromJson(BoardData.class, Gdx.files.internal("challenge/levels/" + levelInfo.levelFile));
        if (SdkVersion.level >= 2) {
            // Mipmaps are generated here because the MipMapLinearLinear min filter needs them; the
            // other branch loads without mipmaps and uses plain Linear filtering.
            DailyGameData.instance.gameTexture = new Texture(Gdx.files.internal("challenge/pics/" + levelInfo.pictureFile), true);
            DailyGameData.instance.gameTexture.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear);
        } else {
            DailyGameData.instance.gameTexture = new Texture(Gdx.files.internal("challenge/pics/" + levelInfo.pictureFile));
            DailyGameData.instance.gameTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        blocksdata = boardData.blockstatusdata;
        colorindex = boardData.colorindex;
        // The first array index is the x axis and the second is y, and every row is assumed to be
        // as long as row 0.
        blockw = blocksdata.length;
        blockh = blocksdata[0].length;
        // Example: getWidth() of 1040 over a 13-wide board gives 80.
        DailyGameData.instance.blocksize = Math.round(1f * DailyGameData.instance.gameTexture.getWidth() / blockw);
        //初始化数据
        for (int i = 0; i < 12; i++) {
            // Minimums start at the board size and maximums at 0, so a piece's first cell sets its
            // real box.
            x1[i] = blockw;
            y1[i] = blockh;
            x2[i] = 0;
            y2[i] = 0;
            blockcount[i] = 0;
        }
        for (int i = 0; i < blockw; i++) {
            for (int j = 0; j < blockh; j++) {
                int blockid = blocksdata[i][j];
                // Cell values outside 0 to 11, such as negatives, count as empty and belong to no
                // piece.
                if (blockid >= 0 && blockid < 12) {
                    blockcount[blockid]++;
                    x1[blockid] = Math.min(x1[blockid], i);
                    x2[blockid] = Math.max(x2[blockid], i);
                    y1[blockid] = Math.min(y1[blockid], j);
                    y2[blockid] = Math.max(y2[blockid], j);
                }
            }
        }
        for (int k = 0; k < 12; k++) {
            if (blockcount[k] > 0) {
                // Example: piece 3 at cells (2,5), (3,5) and (3,6) gives x1=2, x2=3, y1=5, y2=6,
                // and a 2-by-2 mask [[1,0],[1,1]].
                int bw = x2[k] - x1[k] + 1;
                int bh = y2[k] - y1[k] + 1;
                blocks[k] = new int[bw][bh];
                for (int i = x1[k]; i <= x2[k]; i++) {
                    for (int j = y1[k]; j <= y2[k]; j++) {
                        // Cells inside the box that belong to another piece stay 0 in this mask.
                        if (blocksdata[i][j] == k)
                            blocks[k][i - x1[k]][j - y1[k]] = 1;
                    }
                }
            }
        }
        // Ids with no cells get no PieceData, so a piece's list index and its id can differ.
        for (int i = 0; i < 12; i++) {
            if (blockcount[i] > 0) {
                PieceData pieceData = new PieceData(i, x1[i], x2[i], y1[i], y2[i], blocks[i], colorindex[i]);
                pieceDatas.add(pieceData);
            }
        }
    }
}
