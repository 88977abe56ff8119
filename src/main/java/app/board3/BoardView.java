/*
 * Builds and drives the game board. The constructor sizes everything from GameState, initBoard
 * creates the block, tile and frame actors and the cell centres, and buildScene stacks them into
 * root and adds the separate GridBoard outline layer. Block contents live in the FlatBase grid,
 * while blockStates is a copy of their fill ordinals taken by saveBlockStates. refreshBorders
 * combines that copy with each block's side to choose which edge markers and corner glows to show,
 * so borders follow the last snapshot rather than the live fill.
 */
package app.board3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.zd.editor.LevelModel;

import java.util.HashSet;

import app.activity.ActorScaler;
import app.activity.RandomHolder;
import app.asset.Assets;
import app.asset.GameSaveStore;
import app.asset.GameState;
import app.asset.ScoreManager;
import app.progress.GridBoard;
import display.ScreenSize;
import app.tutorial.NewPlayerGuide;

/**
 * 游戏棋盘类 —— 负责棋盘的显示、初始化、方块管理和边框显示。
 * <p>
 * 棋盘格、边框和方块放在 root 组中，方块之间的描边由 borderBoard 单独显示，两者都加入同一个 Stage。
 */
public class BoardView {

    /**
     * Pixel edge of one cell; the constructor overwrites this default with GameState.cellWidth,
     * and being static it is shared by every instance.
     */
    public static float cellSize = 53;

    public static int boardSize = 8;

    /**
     * Board centre in stage coordinates; frame, overlay and ground light are centred on it and
     * cell centres are offset from it.
     */
    public Vector2 origin;

    public Image frameImage;

    public Image overlayImage;

    /**
     * Indexed [row][col]; row 0 is the top row, because cellCenters gives larger rows a lower y.
     */
    public FlatBase[][] blocks;

    public Vector2[][] cellCenters;

    public Image[][] tileImages;

    /**
     * Fill ordinals copied by saveBlockStates; refreshBorders treats 0, the first FillState
     * ordinal, as a cell with nothing to outline.
     */
    public int[][] blockStates;

    public Image groundLight;

    /**
     * Assigned as the last constructor step; loadPreBlockLevel reaches saveBlockStates through it.
     */
    public static BoardView instance;

    public Group root;

    public Stage stage;

    public GridBoard borderBoard;
    /**
     * Raw set of boxed random level numbers, used to avoid repeating a recent pick.
     */
    public HashSet recentPicks = new HashSet<>();
    /**
     * boardSize and cellSize must be read from GameState before initBoard, which sizes every array
     * and computes cell centres from them; afterwards boardSize equals GameState.gridSize, so
     * loops using either cover the same cells.
     */
    public BoardView(Vector2 origin, Stage stage) {
        boardSize = GameState.gridSize;
        cellSize = GameState.cellWidth;
        this.stage = stage;
        initBoard(origin);
        buildScene();
        BoardView.instance = this;
    }

    /**
     * Actors are added in draw order: tiles, then frame and overlay, then blocks, then the ground
     * light. borderBoard goes onto the stage after root, so it draws above the blocks.
     * adjustForScreen must come last because it moves both root and borderBoard.
     */
    public void buildScene() {
        root = new Group();
        stage.addActor(root);
        for (int j = 0; j < boardSize; j++) {
            for (int k = 0; k < boardSize; k++) {
                root.addActor(tileImages[j][k]);
            }
        }
        root.addActor(frameImage);//添加边框
        root.addActor(overlayImage);
        for (int j = 0; j < boardSize; j++) {
            for (int k = 0; k < boardSize; k++) {
                root.addActor(blocks[j][k]);
            }
        }
        groundLight = new Image(Assets.acAtlas.findRegion("ground_light"));
        root.addActor(groundLight);
        // 对齐参数 1 表示以中心点定位
        groundLight.setPosition(origin.x, origin.y, 1);
        groundLight.setVisible(false);
        borderBoard = new GridBoard();
        stage.addActor(borderBoard);
        borderBoard.syncFrom(this);

        adjustForScreen();
    }

    public void onResize() {

    }

    /**
     * Passes GameState.tuneFriction to fadeMarkers; blockStates and the outlines are left
     * unchanged.
     */
    public void setBlockColor(int i, int j, GameState.TileColor colorType) {
        blocks[i][j].setSide(colorType);
        blocks[i][j].fadeMarkers(GameState.tuneFriction);
    }

    public void setBlockKind(int i, int j, FlatBase.FillState state) {
        blocks[i][j].setFill(state);
    }

    public Group getRoot() {
        return root;
    }

    public void hideAllGlows() {
        for (int i = 0; i < boardSize; i++) {
            for (int j = 0; j < boardSize; j++) {
                borderBoard.cells[i][j].hideGlows();
            }
        }
    }

    /**
     * Hides each outline piece that faces (row, col) from its eight neighbours, using the
     * numbering above refreshBorders. The cell above loses its bottom edge (3), the cell below its
     * top edge (1), the left cell its right edge (2) and the right cell its left edge (0). Each
     * diagonal loses the corner that points at the cell; for example, the upper-left cell loses
     * corner 3. Neighbours off the board are skipped.
     */
    public void hideNeighborEdges(int row, int col) {
        int up = row - 1;
        if (up >= 0) {
            borderBoard.cells[up][col].hideMarker(3);
        }
        int down = row + 1;
        if (down < GameState.gridSize) {
            borderBoard.cells[down][col].hideMarker(1);
        }
        int left = col - 1;
        if (left >= 0) {
            borderBoard.cells[row][left].hideMarker(2);
        }
        int right = col + 1;
        if (right < GameState.gridSize) {
            borderBoard.cells[row][right].hideMarker(0);
        }
        if (up >= 0 && left >= 0) {
            borderBoard.cells[up][left].hideGlow(3);
        }
        if (up >= 0 && right < GameState.gridSize) {
            borderBoard.cells[up][right].hideGlow(0);
        }
        if (down < GameState.gridSize && left >= 0) {
            borderBoard.cells[down][left].hideGlow(2);
        }
        if (down < GameState.gridSize && right < GameState.gridSize) {
            borderBoard.cells[down][right].hideGlow(1);
        }
    }

    /**
     * Does nothing until NewPlayerGuide.guideSlot reaches 3. Steps below 61 load the file named
     * after the step, zero-padded, so step 7 loads preBlock/07. Later steps load a random unused
     * file from 1 to 60. rankMultiplier takes the chosen number. rankStep is advanced and saved
     * before the read, so a failed read still uses up the step.
     */
    public void loadPreBlockLevel() {
        if (NewPlayerGuide.guideSlot < 3) return;
        try {
            String file = "";
            if (GameState.rankStep < 61) {
                if (GameState.rankStep < 10) {
                    file = "0" + GameState.rankStep;
                } else {
                    file = "" + GameState.rankStep;
                }
                GameState.rankMultiplier = GameState.rankStep;
            } else {
                int n;
                // The set holds at most 20 numbers when this runs, because it is emptied once it
                // passes 20, so at least 40 candidates remain and the loop ends.
                do{
                    n = RandomHolder.getRandom().nextInt(60) + 1; // 1-60
                }while (recentPicks.contains(n));
                //记录刚用过的文件，超过20个后清空
                recentPicks.add(n);
                if (recentPicks.size() > 20) recentPicks.clear();
                if (n < 10) {
                    file = "0" + n;
                } else {
                    file = "" + n;
                }
                GameState.rankMultiplier = n;
            }
            GameState.rankStep++;
            GameSaveStore.writePreBlock();
            System.out.println("preBlock select : " + file);

            Json json = new Json(JsonWriter.OutputType.json);
            LevelModel lv = json.fromJson(LevelModel.class, Gdx.files.internal("preBlock/" + file));

            for (int i = 0; i < GameState.gridSize; i++)
                for (int j = 0; j < GameState.gridSize; j++) {
                    // blockInfo and blockColorInfo hold enum ordinals indexed [row][col], like
                    // blocks.
                    blocks[i][j].setFill(FlatBase.FillState.values()[lv.blockInfo[i][j]]);
                    blocks[i][j].setSide(GameState.TileColor.values()[lv.blockColorInfo[i][j]]);
                    blocks[i][j].base.addAction(Actions.scaleTo(GameState.tuneDecayB, GameState.tuneDecayB, 0f));
                    blocks[i][j].overlay.addAction(Actions.scaleTo(GameState.tuneDecayB, GameState.tuneDecayB, 0f));

                    blocks[i][j].setColor(1, 1, 1, 0);
                    // This is the Chebyshev distance from the central 2x2 cells of an 8-wide
                    // board: indices 3 and 4 give 0, and 0 and 7 give 3. Cell (0,5) therefore
                    // waits 0.3 s, and the board appears in rings from the middle outwards.
                    float radius = Math.max(i > 3 ? (i - 4) : (3 - i), j > 3 ? (j - 4) : (3 - j));
                    blocks[i][j].addAction(Actions.sequence(
                            Actions.scaleTo(0.3f, 0.3f),
                            Actions.delay(radius * 0.1f),
                            Actions.parallel(
                                    Actions.fadeIn(0.15f),
                                    Actions.scaleTo(1, 1, 0.15f, Interpolation.sineOut)
                            )));
                }

            // The snapshot makes refreshBorders see the newly loaded fills.
            BoardView.instance.saveBlockStates();

        } catch (Exception e) {
            // Any exception while reading or applying the level is only printed; cells set before
            // it keep their new values, and the save and border refresh below still run.
            System.out.println("myk:Read preBlock file Fail");
            e.printStackTrace();
        }
        GameSaveStore.writeGameState();
        refreshBorders();
    }

    /**
     * All arrays and actors are sized from the static boardSize and cellSize, so these must be set
     * first. With 8 cells of 53, column 0 is centred at origin.x - 185.5 and column 7 at origin.x
     * + 185.5. Row 0 sits at origin.y + 185.5 and row 7 at origin.y - 185.5.
     */
    public void initBoard(Vector2 origin) {
        this.origin = origin;
        blocks = new FlatBase[boardSize][];
        for (int i = 0; i < boardSize; i++) {
            blocks[i] = new FlatBase[boardSize];
            for (int j = 0; j < boardSize; j++) {
                blocks[i][j] = BlockFactory.createBlock(GameState.TileColor.green);
            }
        }
        tileImages = new Image[boardSize][];
        for (int i = 0; i < boardSize; i++) {
            tileImages[i] = new Image[boardSize];
            for (int j = 0; j < boardSize; j++) {
                tileImages[i][j] = new Image(Assets.cubeDrawables[0]);
                ActorScaler.halveSize(tileImages[i][j]);
            }
        }
        for (int i = 0; i < boardSize; i++) {
            for (int j = 0; j < boardSize; j++) {
                tileImages[i][j].addAction(Actions.fadeOut(0));
            }
        }

        frameImage = new Image(Assets.gameBoardRegion);
        ActorScaler.halveSize(frameImage);
        frameImage.setPosition(this.origin.x, this.origin.y, 1);

        overlayImage = new Image(Assets.kuaiRegion);
        ActorScaler.halveSize(overlayImage);
        overlayImage.setPosition(this.origin.x, this.origin.y, 1);

        cellCenters = new Vector2[boardSize][];
        for (int i = 0; i < boardSize; i++) {
            cellCenters[i] = new Vector2[boardSize];
            for (int j = 0; j < boardSize; j++) {
                cellCenters[i][j] = new Vector2(
                        this.origin.x + cellSize / 2 + (j - boardSize / 2) * cellSize,
                        this.origin.y + cellSize / 2 - cellSize * (i - (boardSize / 2 - 1))
                );
                blocks[i][j].placeAt(cellCenters[i][j].x, cellCenters[i][j].y);
                tileImages[i][j].setPosition(cellCenters[i][j].x, cellCenters[i][j].y, 1);

            }
        }
        // Sized from GameState.gridSize, which equals boardSize after the constructor; every entry
        // starts at 0.
        blockStates = new int[GameState.gridSize][];
        for (int i = 0; i < GameState.gridSize; i++) {
            blockStates[i] = new int[GameState.gridSize];
        }
    }

    /**
     * Empties every block, zeros and redraws the score, and saves the game state. blockStates is
     * not rewritten, so the outlines still follow the last snapshot until saveBlockStates runs.
     */
    public void resetBoard() {
        for (int i = 0; i < boardSize; i++) {
            for (int j = 0; j < boardSize; j++) {

                blocks[i][j].showBase();
                blocks[i][j].fill = FlatBase.FillState.empty;
                blocks[i][j].setSide(GameState.TileColor.empty);
                blocks[i][j].setPendingSide(GameState.TileColor.empty);
                blocks[i][j].moving = false;
            }
        }
        ScoreManager.score = 0;
        ScoreManager.refreshScore();
        GameSaveStore.writeGameState();
        refreshBorders();
    }

    /**
     * Gives each block the same reset as resetBoard, but leaves the score and saved state alone.
     */
    public void clearBoard() {
        for (int i = 0; i < boardSize; i++) {
            for (int j = 0; j < boardSize; j++) {

                blocks[i][j].showBase();
                blocks[i][j].fill = FlatBase.FillState.empty;
                blocks[i][j].setSide(GameState.TileColor.empty);
                blocks[i][j].setPendingSide(GameState.TileColor.empty);
                blocks[i][j].moving = false;
            }
        }

        refreshBorders();
    }

    /**
     * Both layers get the same shift, so the outlines stay over their blocks. Height 1000 gives dy
     * = 100, and a height under 800 gives a negative shift. The offset is added to the current y,
     * so a second call moves the board again.
     */
    public void adjustForScreen() {
        if (ScreenSize.orientation == 1) {
            // 按屏幕高度与 800 的差值把棋盘上移一半
            float dy = (ScreenSize.height - 800f) / 2f;
            root.setY(root.getY() + dy);
            borderBoard.setY(borderBoard.getY() + dy);
        }
    }

    public void saveBlockStates() {
        for (int i = 0; i < GameState.gridSize; i++) {
            for (int j = 0; j < GameState.gridSize; j++) {
                // The snapshot that refreshBorders reads; it stays unchanged by later block edits
                // until this runs again.
                blockStates[i][j] = blocks[i][j].fill.ordinal();
            }
        }

        refreshBorders();
    }

    // 边序号：0 左、1 上、2 右、3 下；角序号：0 左下、1 左上、2 右上、3 右下
    public void refreshBorders() {
        for (int i = 0; i < boardSize; i++) {
            for (int j = 0; j < boardSize; j++) {
                if (blockStates[i][j] == 0) {
                    borderBoard.cells[i][j].hideGlows();
                } else {
                    borderBoard.cells[i][j].setSide(blocks[i][j].side);
                    borderBoard.cells[i][j].base.setVisible(false);
                    borderBoard.cells[i][j].showMarkers();

                    if (i <= 0 || blocks[i][j].side == blocks[i - 1][j].side)
                        borderBoard.cells[i][j].hideMarker(1);

                    if (i >= boardSize - 1 || blocks[i][j].side == blocks[i + 1][j].side)
                        borderBoard.cells[i][j].hideMarker(3);

                    if (j <= 0 || blocks[i][j].side == blocks[i][j - 1].side)
                        borderBoard.cells[i][j].hideMarker(0);

                    if (j >= boardSize - 1 || blocks[i][j].side == blocks[i][j + 1].side)
                        borderBoard.cells[i][j].hideMarker(2);

                    // A corner glow shows when both neighbours beside that corner differ in side
                    // and the diagonal cell is either 0 in the snapshot or also differs; otherwise
                    // it is hidden. Corners on the board boundary are neither shown nor hidden.
                    // Example: this cell red, left blue, above green and upper-left at 0 shows
                    // glow 1; making the cell above red hides it.
                    if (i - 1 < 0 || j - 1 < 0) {

                    } else {
                        if(blockStates[i - 1][j - 1]==0
                            && (blocks[i][j].side!=blocks[i][j-1].side&&blocks[i][j].side!=blocks[i-1][j].side)) {
                            borderBoard.cells[i][j].showGlow(1);
                        }else if (blockStates[i - 1][j - 1] != 0 && (blocks[i][j].side != blocks[i][j - 1].side
                                && blocks[i][j].side != blocks[i - 1][j].side && blocks[i][j].side != blocks[i - 1][j - 1].side)) {
                            borderBoard.cells[i][j].showGlow(1);
                        } else {
                            borderBoard.cells[i][j].hideGlow(1);
                        }
                    }

                    // The same test applies to the top-right corner, glow 2.
                    if (i - 1 < 0 || j + 1 >= boardSize) {

                    } else {
                        if(blockStates[i - 1][j + 1]==0
                            &&(blocks[i][j].side!=blocks[i][j+1].side&&blocks[i][j].side!=blocks[i-1][j].side)) {
                            borderBoard.cells[i][j].showGlow(2);
                        }else if (blockStates[i - 1][j + 1] != 0 && (blocks[i][j].side != blocks[i][j + 1].side
                                && blocks[i][j].side != blocks[i - 1][j].side && blocks[i][j].side != blocks[i - 1][j + 1].side)) {
                            borderBoard.cells[i][j].showGlow(2);
                        } else {
                            borderBoard.cells[i][j].hideGlow(2);
                        }
                    }

                    // The same test applies to the bottom-left corner, glow 0.
                    if (i + 1 >= boardSize || j - 1 < 0) {

                    } else {
                        if(blockStates[i + 1][j - 1]==0
                            &&(blocks[i][j].side!=blocks[i][j-1].side&&blocks[i][j].side!=blocks[i+1][j].side)){
                            borderBoard.cells[i][j].showGlow(0);
                        }else{
                            if (blockStates[i + 1][j - 1] != 0 && (blocks[i][j].side != blocks[i][j - 1].side
                                    && blocks[i][j].side != blocks[i + 1][j].side && blocks[i][j].side != blocks[i + 1][j - 1].side)) {
                                borderBoard.cells[i][j].showGlow(0);
                            } else {
                                borderBoard.cells[i][j].hideGlow(0);
                            }
                        }

                    }

                    // The same test applies to the bottom-right corner, glow 3.
                    if (i + 1 >= boardSize || j + 1 >= boardSize) {

                    } else {
                        if(blockStates[i + 1][j + 1]==0
                            &&(blocks[i][j].side!=blocks[i][j+1].side&&blocks[i][j].side!=blocks[i+1][j].side)){
                            borderBoard.cells[i][j].showGlow(3);
                        }else{
                            if (blockStates[i + 1][j + 1] != 0 && (blocks[i][j].side != blocks[i][j + 1].side
                                    && blocks[i][j].side != blocks[i + 1][j].side && blocks[i][j].side != blocks[i + 1][j + 1].side)) {
                                borderBoard.cells[i][j].showGlow(3);
                            } else {
                                borderBoard.cells[i][j].hideGlow(3);
                            }
                        }

                    }


                }

            }
        }
    }
}
