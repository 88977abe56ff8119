package t7;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.qs.block.challenge.bean.DailyGameData;
import com.qs.block.challenge.bean.PieceData;

import app.asset.Assets;

/**
 * A daily-puzzle piece: one 53-unit cell per set entry of data.blocks (indexed [x][y], y up), each
 * a cube of the piece's colour showing the part of the puzzle picture that lies under that cell
 * of the board at the piece's home position (x1, y1).
 */
public class Piece extends Group {
    public static final float CELL = 53f;
    public static final float INSET = 4f;

    public final PieceData data;
    public int colorIndex;
    public final Array<Image> cubes = new Array<Image>();

    public Piece(PieceData data) {
        this.data = data;
        int[][] blocks = data.blocks;
        setSize(blocks.length * CELL, blocks[0].length * CELL);
        Texture picture = DailyGameData.instance.gameTexture;
        int size = DailyGameData.instance.blocksize;
        for (int i = 0; i < blocks.length; i++) {
            for (int j = 0; j < blocks[i].length; j++) {
                if (blocks[i][j] == 0) continue;
                Image cube = new Image(Assets.cubeDrawables[data.colorinex]);
                cube.setBounds(i * CELL, j * CELL, CELL, CELL);
                addActor(cube);
                cubes.add(cube);
                // Board rows count up from the bottom, texture rows down from the top.
                TextureRegion region = new TextureRegion(picture, (data.x1 + i) * size,
                        picture.getHeight() - (data.y1 + j + 1) * size, size, size);
                Image part = new Image(region);
                part.setBounds(i * CELL + INSET, j * CELL + INSET, CELL - 2 * INSET, CELL - 2 * INSET);
                addActor(part);
            }
        }
        colorIndex = data.colorinex;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
        for (Image cube : cubes) {
            cube.setDrawable(Assets.cubeDrawables[colorIndex]);
        }
    }
}
