/*
 * Draws a dimmed outline around a piece's filled cells. Each block gets a group of eight pre-light
 * images, two per side, and sides shared with another filled cell are made transparent. Before
 * every draw, each image is hidden if its anchor point falls outside the board rectangle, so the
 * outline clips as the grid moves.
 */
package app.board3;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import anim.Animations;
import app.asset.Assets;
import display.ScreenSize;
import app.widget.Board;

public class FlatGrid extends Board {
    public int[][] grid;
    public Piece source;

    public int tileType = 0;
    public int rowCount = 0;

    public Image[][] tiles;
    public Group[] groups;

    /**
     * Anchor points within a 53-unit cell, paired by side: 0-1 top, 2-3 right, 4-5 bottom, 6-7
     * left (grid rows grow downward). rotations gives the matching angle for each index.
     */
    public static Vector2[] edgeOffsets = {
            new Vector2(0,53),
            new Vector2(53,53),
            new Vector2(53,53),
            new Vector2(53,0),
            new Vector2(53,0),
            new Vector2(0,0),
            new Vector2(0,0),
            new Vector2(0,53)
    };


    public static float[] rotations = {
            90,
            90,
            0,
            0,
            -90,
            -90,
            180,
            180

    };

    /**
     * Board bounds in the coordinates of this grid's parent; the constructor sets the y range from
     * the screen height.
     */
    public float minX = 33;
    public float maxX = 447;
    public       float minY;
    public     float maxY;
    public FlatGrid( Piece p ) {
        setTouchable(Touchable.disabled);
        source = p;
        tileType = p.shapeIndex;
        grid = p.shape;
        rowCount = p.blockCount;

        // Shifts the bounds up by half of any screen height above 800, capped at 20 but with no
        // lower limit. A 900-high screen gives minY 295 and maxY 689; a 760-high one gives 255 and
        // 649.
        float f = ((ScreenSize.height - 800)/2f);
        if (f >= 20) {
               f = 20;
        }
         minY = 275 + f;
        maxY = 669 + f;

        buildTiles();

    }

    // hides edge pieces that lie outside the visible board area
    public void cullTiles () {
        for (int r = 0; r < rowCount; r++) {
            for (int i = 0; i < 8; i++) {
                // The point is tested in parent coordinates, and a point lying exactly on a bound
                // counts as outside.
                float px = edgeOffsets[i].x + groups[r].getX() + getX();
                float py = edgeOffsets[i].y + groups[r].getY() + getY();
                if (px <= minX || px >= maxX || py >= maxY || py <= minY) {
                    tiles[r][i].setVisible(false);
                } else {
                    tiles[r][i].setVisible(true);
                }
            }
        }

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Culling runs on every frame before children draw, so visibility follows the latest
        // position.
        cullTiles();
        super.draw(batch, parentAlpha);
    }

    /**
     * Expects a rectangular grid, with source.blocks listing the blocks in the same row-major
     * order as the grid's 1 cells and rowCount equal to the number of those cells.
     */
    public void buildTiles() {
        //cache values
        int height = grid.length;
        int width = 0;
        if (height > 0) {
            width = grid[0].length;

            //create containers//
            groups = new Group[rowCount];
            tiles = new Image[rowCount][];
            for ( int i = 0; i < rowCount; i++ ) {
                tiles[i] = new Image[8];
                groups[i] = new Group();
                addActor(groups[i]);
                // Each group sits at its block's position lowered by 12, and every image in it
                // rotates about (0, 12).
                groups[i].setPosition(source.blocks[i].getX(), source.blocks[i].getY() - 12);
                for ( int j= 0; j < 8; j++) {
                    tiles[i][j] = new Image(Assets.preLightIcon);
                    groups[i].addActor(tiles[i][j]);

                    tiles[i][j].setOrigin(0,12);
                    tiles[i][j].setRotation(rotations[j]);
                    Animations.setAlpha(tiles[i][j],0.5f);
                    tiles[i][j].setPosition(edgeOffsets[j].x,edgeOffsets[j].y);
                }
            }
        }

        //hide edge pieces shared with a neighbouring block//
        int rowIndex = 0;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                if (grid[row][col] == 1) {
                    if (col + 1 < width && grid[row][col + 1] ==1) {
                        Animations.setAlpha(tiles[rowIndex][2],0);
                        Animations.setAlpha(tiles[rowIndex][3],0);
                    }
                    if (col - 1 >= 0 && grid[row][col - 1] ==1 ) {
                        Animations.setAlpha(tiles[rowIndex][6],0);
                        Animations.setAlpha(tiles[rowIndex][7],0);
                    }
                    if (row + 1 < height && grid[row + 1][col] ==1) {
                        Animations.setAlpha(tiles[rowIndex][4],0);
                        Animations.setAlpha(tiles[rowIndex][5],0);
                    }
                    if (row - 1 >= 0 && grid[row - 1][col] ==1) {
                        Animations.setAlpha(tiles[rowIndex][0],0);
                        Animations.setAlpha(tiles[rowIndex][1],0);
                    }
                    rowIndex++;
                }
            }
        }

    }
    
}
