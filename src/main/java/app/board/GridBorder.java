/*
 * Draws a faint outline around the cells of a piece shape. The constructor copies the shape grid
 * and block count from the Piece, sets clipping limits from the screen height, and calls
 * buildEdges. buildEdges makes one Group of eight rotated edge images per filled cell, then hides
 * the images on sides shared with another filled cell. Each draw first runs updateVisibility,
 * which hides any edge image whose point falls on or outside the limits, so the outline stays
 * clipped as the board moves.
 */
package app.board;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.asset.Assets;
import app.widget.Board;
import app.board3.Piece;
import display.ScreenSize;
import anim.Animations;

public class GridBorder extends Board {
    public int sizeX = 0;

    /**
     * Shape grid from the Piece, where 1 marks a filled cell; filled cells are matched to edge
     * groups in row-major order.
     */
    public int[][] board;
    public int groupCount = 0;
    public Group[] cellGroups;

    public Image[][] edgeImages;
    /**
     * Indexes pair up by side: 0 and 1 turn 90, 2 and 3 stay at 0, 4 and 5 turn -90, 6 and 7 turn
     * 180. Each entry is used together with the offset at the same index.
     */
    public static float[] rotations = new float[]{90.0F, 90.0F, 0.0F, 0.0F, -90.0F, -90.0F, 180.0F, 180.0F};
    public static Vector2[] offsets = new Vector2[]{
            new Vector2(0.0F, 53.0F),
            new Vector2(53.0F, 53.0F),
            new Vector2(53.0F, 53.0F),
            new Vector2(53.0F, 0.0F),
            new Vector2(53.0F, 0.0F),
            new Vector2(0.0F, 0.0F),
            new Vector2(0.0F, 0.0F),
            new Vector2(0.0F, 53.0F)
    };

    public Piece level;

    public float leftLimit;
    public float rightLimit;

    public float topLimit;
    public float bottomLimit;

    public GridBorder(Piece level) {
        this.leftLimit = 33.0F;
        this.rightLimit = 447.0F;

        this.setTouchable(Touchable.disabled);
        this.level = level;

        this.sizeX = this.level.shapeIndex;
        this.board = this.level.shape;

        this.groupCount = this.level.blockCount;
        // Half of any height above 800 is added to the vertical limits, capped at 20 but not
        // floored. Height 840 gives 20, so bottom 295 and top 689; height 780 gives -10, so 265
        // and 659.
        float offsetY = (ScreenSize.height - 800.0F) / 2.0F;
        if (offsetY >= 20.0F) {
            offsetY = 20.0F;
        }

        this.bottomLimit = 275.0F + offsetY;
        this.topLimit = 669.0F + offsetY;

        // Must run after board and groupCount are set, since it sizes its arrays from them.
        this.buildEdges();
    }

    public void buildEdges() {
        int rows = this.board.length;
        int columns;

        int y;
        if (rows > 0) {
            columns = this.board[0].length;
            // Arrays are sized by groupCount, not by counting the 1s in the board, so the board
            // must hold no more filled cells than groupCount and level.blocks needs at least that
            // many entries.
            cellGroups = new Group[this.groupCount];
            edgeImages = new Image[this.groupCount][];
            for (y = 0; y < this.groupCount; ++y) {
                edgeImages[y] = new Image[8];
                cellGroups[y] = new Group();
                this.addActor(cellGroups[y]);
                // Each group sits at its block's position, lowered by 12 to match the 12 used for
                // the image origin below.
                cellGroups[y].setPosition(this.level.blocks[y].getX(), this.level.blocks[y].getY() - 12.0F);

                for (int i = 0; i < 8; ++i) {
                    edgeImages[y][i] = new Image(Assets.preLightIcon);
                    cellGroups[y].addActor(edgeImages[y][i]);
                    // Rotation pivots on this origin, so the angle from rotations swings each
                    // image about its placed point.
                    edgeImages[y][i].setOrigin(0.0F, 12.0F);
                    edgeImages[y][i].setRotation(rotations[i]);
                    Animations.setAlpha(this.edgeImages[y][i], 0.5F);
                    this.edgeImages[y][i].setPosition(offsets[i].x, offsets[i].y);
                }
            }
        } else {
            columns = 0;
        }

        // Hide the edges shared with a neighbouring filled cell
        int x = 0;
        for (y = 0; y < rows; ++y) {
            for (int xx = 0; xx < columns; ++xx) {
                if (this.board[y][xx] == 1) {
                    int left;
                    if (xx + 1 < columns && this.board[y][xx + 1] == 1) {
                        Animations.setAlpha(this.edgeImages[x][2], 0.0F);
                        Animations.setAlpha(this.edgeImages[x][3], 0.0F);
                    }

                    if (xx - 1 >= 0 && this.board[y][xx - 1] == 1) {
                        Animations.setAlpha(this.edgeImages[x][6], 0.0F);
                        Animations.setAlpha(this.edgeImages[x][7], 0.0F);
                    }

                    // A filled cell in the next array row hides pair 4 and 5, while one in the row
                    // before hides pair 0 and 1.
                    if (y + 1 < rows && this.board[y + 1][xx] == 1) {
                        left = 4;
                        Animations.setAlpha(this.edgeImages[x][left], 0.0F);
                        left = 5;
                        Animations.setAlpha(this.edgeImages[x][left], 0.0F);
                    }

                    if (y - 1 >= 0 && this.board[y - 1][xx] == 1) {
                        left = 0;
                        Animations.setAlpha(this.edgeImages[x][left], 0.0F);
                        left = 1;
                        Animations.setAlpha(this.edgeImages[x][left], 0.0F);
                    }

                    ++x;
                }
            }
        }
    }

    public void updateVisibility() {
        for (int i = 0; i < groupCount; i++) {
            for (int x = 0; x < 8; x++) {
                // Uses the same offsets placed in buildEdges plus the group and board positions,
                // so the test runs in the board's parent coordinates.
                float dx = this.offsets[x].x + this.cellGroups[i].getX() + this.getX();
                float dy = this.offsets[x].y + this.cellGroups[i].getY() + this.getY();

                // Bounds are inclusive, so a point exactly on a limit is hidden. With board and
                // group at x 0, an offset x of 0 gives dx 0, which is at most 33, so that image is
                // hidden.
                if (dx <= this.leftLimit || dx >= this.rightLimit || dy >= this.topLimit || dy <= this.bottomLimit) {
                    this.edgeImages[i][x].setVisible(false);
                } else {
                    this.edgeImages[i][x].setVisible(true);
                }
            }
        }

    }

    @Override
    public void draw(Batch batch, float f) {
        // Runs before the children draw, so visibility matches the board's position in the same
        // frame.
        this.updateVisibility();
        super.draw(batch, f);
    }
}
