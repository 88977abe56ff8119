/*
 * Turns touch input into drag-and-drop of tray pieces onto the board. touchDown picks the offer
 * slot under pointer 0 and builds a hidden drag copy and shadow. Each touchDragged moves the
 * source piece and runs updateDragPreview, which snaps blocks to empty tiles, marks them pre and
 * counts the lines they would fill. touchUp calls finishDrag, which either places the piece with
 * an animation or sends it home. When the animation ends, PlaceAnimationRunnable and
 * PlaceFinishRunnable call settleBoard, which writes the cells, clears lines and updates combos,
 * goals and analytics from the lists the last preview left behind.
 */
package app.activity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import app.board.GridBorder;
import app.board.PathSearch;
import app.board.PlayGround;
import app.board3.BlockFactory;
import app.board3.BoardView;
import app.board3.FlatBase;
import app.board3.GridCell;
import app.board3.Piece;
import app.asset.GameState;
import app.asset.ScoreManager;
import app.asset.SoundManager;
import app.screen.BlockDragHandler;
import app.solver.BestSolver;
import app.solver.BitBoard;
import app.game2.GameStage;
import game.playground.ScoreCalculator;
import app.service.Services;
import app.log.Log2;
import display.ScreenSize;
import screens.GameScreen;
import app.util.CoordUtil;
import anim.Animations;
import app.stats.BlockStats;

/**
 * board, game, inputEnabled, animating and the two streak counters are static, so every controller
 * instance and PlaceFinishRunnable share them.
 */
public class BlockDragController extends InputAdapter {
    public static BoardView board;
    public Piece sourceShape = null;
    public Piece dragShape = null;
    public static boolean inputEnabled;
    public static GameScreen game;
    public Stage stage;
    /**
     * Set true by placeDraggedBlock and false by PlaceFinishRunnable; touchDown starts no pickup
     * while it is true.
     */
    public static boolean animating;
    public boolean dragging = false;
    public Vector2 dragStartPos = new Vector2(0, 0);
    public Vector2 dragOrigin = new Vector2(0, 0);
    public Vector2 dragDelta = new Vector2(0, 0);

    /**
     * Number of full rows plus full columns from the last refreshFilledLines, so a cell where a
     * full row and a full column cross counts toward two lines.
     */
    public int affectedCount = 0;

    /**
     * GridCells of the current snap, added in block order, so entry i belongs to
     * sourceShape.blocks[i]; settleBoard depends on that order when copying colors.
     */
    public ArrayList preArraylist = new ArrayList();
    public ArrayList lineScorelist = new ArrayList();
    public ArrayList columeScorelist = new ArrayList();
    /**
     * Each cell of every full line, held once even where a full row and a full column cross.
     */
    public ArrayList affectedLines = new ArrayList();
    /**
     * Keyed by row*8+col; for example, row 2, column 3 gives key 19.
     */
    public HashMap lineMap = new HashMap();
    /**
     * Block centre minus tile centre for the last block that matched a tile.
     */
    public Vector2 snapOffset = new Vector2(0, 0);

    public GridBorder shadow = null;
    public float animSpeed = 0.5f;
    public static int comboStreak;
    public static int missStreak;

    /**
     * True while a pickup or return move is running; updateDragPreview clears the preview and
     * stops early while it is set.
     */
    public boolean shouldBlockInput;
    public ArrayList<ArrayList<GridCell>> scoreLists = new ArrayList<>();

    /**
     * Needs GameScreen.instance with its stage and board already built.
     */
    public BlockDragController() {
        game = GameScreen.instance;
        board = game.stage.board;
        stage = game.stage;
        dragging = false;
        animating = false;
    }

    public static void playNothingSound() {
        SoundManager.getInstance().playNothing();
    }

    private static void resetBoard() {
        BoardView.instance.saveBlockStates();
    }

    public static void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    /**
     * Fills preArraylist with one empty tile per block and returns true only when every block
     * found one. Tiles are compared by stage positions, so both the piece and the board must
     * already be laid out.
     */
    public boolean findSnapCells(Piece sourceShape, ArrayList preArraylist) {
        int blockCount = sourceShape.blockCount;
        preArraylist.clear();
        boolean allCellsValid = false;
        // For example, a cellWidth of 50 gives a threshold of 24.
        float threshold = GameState.cellWidth * 0.48f;
        for (int blockIdx = 0; blockIdx < blockCount; blockIdx++) {
            FlatBase block = sourceShape.blocks[blockIdx];
            Vector2 blockPos = block.base.localToStageCoordinates(new Vector2(0, 0));
            // Centre point taken 26.5 units right of and above the block's origin; tiles use the
            // same offset below.
            Vector2 blockCenter = new Vector2(blockPos.x + 26.5f, blockPos.y + 26.5f);
            boolean foundCell = false;

            // Stops at the first matching empty tile in row-major order, so each block gets at
            // most one cell.
            for (int row = 0; row < GameState.gridSize && !foundCell; row++) {
                for (int col = 0; col < GameState.gridSize && !foundCell; col++) {
                    Actor tile = board.tileImages[row][col];
                    Vector2 tilePos = tile.localToStageCoordinates(new Vector2(0, 0));
                    Vector2 tileCenter = new Vector2(tilePos.x + 26.5f, tilePos.y + 26.5f);

                    if (board.blocks[row][col].fill == FlatBase.FillState.empty) {
                        // The two x clauses together accept -threshold < dx <= threshold, and the
                        // y clauses do the same. With a threshold of 24, dx = 24 passes and dx =
                        // -24 fails.
                        if (((blockCenter.x - tileCenter.x <= threshold && blockCenter.x - tileCenter.x >= 0) ||
                                (blockCenter.x - tileCenter.x > -threshold && blockCenter.x - tileCenter.x < 0)) &&
                                ((blockCenter.y - tileCenter.y <= threshold && blockCenter.y - tileCenter.y >= 0) ||
                                        (blockCenter.y - tileCenter.y > -threshold && blockCenter.y - tileCenter.y < 0))) {
                            // Replaced on every match, so after the loop it holds the offset of
                            // the last block that matched.
                            snapOffset = new Vector2(blockCenter.x - tileCenter.x, blockCenter.y - tileCenter.y);
                            preArraylist.add(new GridCell(row, col));
                            foundCell = true;
                        }
                    }
                }
            }

            // The list only grows, so this becomes true only once every block has matched a tile.
            if (preArraylist.size() == blockCount) {
                allCellsValid = true;
            }
        }
        return allCellsValid;
    }

    /**
     * Rebuilds the snap preview on each drag step. Old pre marks are cleared, a new snap is
     * searched for, and the preview tiles, line lights and side requests follow it. If no snap is
     * found, the last snap is kept while the piece stays near it.
     */
    public void updateDragPreview() {
        if (!dragging) return;

        // A copy of the previous snap, used to restore it when the new search fails but the piece
        // is still close.
        ArrayList backupPreArraylist = new ArrayList(this.preArraylist);

        for (Object preAdd : preArraylist) {
            GridCell record = (GridCell) preAdd;
            if (board.blocks[record.row][record.col].fill == FlatBase.FillState.pre) {
                board.setBlockKind(record.row, record.col, FlatBase.FillState.empty);
            }
        }
        preArraylist.clear();

        // While the pickup move runs, the preview is only cleared here, not rebuilt.
        if (shouldBlockInput) return;

        // Flushes pending state on the cells of the previously counted lines before
        // refreshFilledLines replaces that list.
        for (int i = 0, n = affectedLines.size(); i < n; i++) {
            ((FlatBase) affectedLines.get(i)).flushPending();
        }

        if (findSnapCells(sourceShape, preArraylist)) {
            for (int i = 0; i < sourceShape.blockCount; i++) {
                dragShape.setVisible(true);
                dragShape.blocks[i].setBaseAlpha(animSpeed);
                shadow.setVisible(true);
            }
            // Centres the drag copy on the tile. For example, if cellWidth were 49, the offset
            // would be 2.
            float drawOffset = (53.0f - GameState.cellWidth) / 2.0f;
            dragShape.setBlockScale(1);
            // Subtracting snapOffset shifts the copy so that its last matched block sits exactly
            // on its tile.
            dragShape.setPosition(sourceShape.getX() - snapOffset.x + drawOffset,
                    sourceShape.getY() - snapOffset.y + drawOffset);
            shadow.setPosition(sourceShape.getX() - snapOffset.x + drawOffset,
                    sourceShape.getY() - snapOffset.y + drawOffset);

            for (Object preAdd : preArraylist) {
                GridCell record = (GridCell) preAdd;
                board.setBlockKind(record.row, record.col, FlatBase.FillState.pre);
            }

            // refreshFilledLines treats pre cells as filled, so it counts the lines this drop
            // would complete.
            refreshFilledLines();
            PathSearch.updateLights(lineScorelist, columeScorelist, sourceShape.color.ordinal(), true);

            // Only affected cells with a non-zero sideIndex are asked to take the dragged piece's
            // color.
            for (int j = 0, n = affectedLines.size(); j < n; j++) {
                if (((FlatBase) affectedLines.get(j)).sideIndex != 0) {
                    ((FlatBase) affectedLines.get(j)).requestSide(sourceShape.color);
                }
            }
        } else {
            float dstX = dragShape.getX();
            float dstY = dragShape.getY();
            float srcX = sourceShape.getX();
            float srcY = sourceShape.getY();
            double distance = Math.sqrt((srcX - dstX) * (srcX - dstX) + (srcY - dstY) * (srcY - dstY));

            // The drag copy stays at the last snapped spot, so this measures how far the piece has
            // moved from it. More than 74.942 units hides the preview; otherwise the old snap is
            // reapplied.
            if (distance > 74.942) {
                dragShape.setVisible(false);
                shadow.setVisible(false);
                PlayGround.instance.hideLaneGlows();
            } else if (dragShape != null && dragShape.isVisible()) {
                // Marks the previous snap as pre again and reruns the line count and lights, so
                // the preview holds while the piece wobbles near its tile.
                preArraylist = backupPreArraylist;

                for (Object preAdd : preArraylist) {
                    GridCell record = (GridCell) preAdd;
                    board.setBlockKind(record.row, record.col, FlatBase.FillState.pre);
                }

                refreshFilledLines();
                PathSearch.updateLights(lineScorelist, columeScorelist, sourceShape.color.ordinal(), true);

                for (int j = 0, n = affectedLines.size(); j < n; j++) {
                    if (((FlatBase) affectedLines.get(j)).sideIndex != 0) {
                        ((FlatBase) affectedLines.get(j)).requestSide(sourceShape.color);
                    }
                }
            }
        }
    }

    /**
     * Tears down all three drag actors and ends the drag without touching board marks.
     */
    public void removeDragActors() {
        dragging = false;
        if (sourceShape != null) {
            sourceShape.remove();
            sourceShape.clear();
        }
        if (dragShape != null) {
            dragShape.remove();
            dragShape.clear();
        }
        if (shadow != null) {
            shadow.remove();
            shadow.clear();
        }
    }

    // Called when drop success
    public int placeDraggedBlock(boolean showLevelPassDialog) {
        // Both positions are read before the actors are removed at the end of this method.
        Vector2 startPos = new Vector2(sourceShape.getX(), sourceShape.getY());
        Vector2 targetPos = new Vector2(dragShape.getX(), dragShape.getY());
        int sourceIndex = GameStage.instance.selectedIndex;
        int shape = dragShape.shapeIndex;
        dragShape.setVisible(false);
        shadow.setVisible(false);
        // dummyShape starts at the source piece's spot and flies to the target; realShape appears
        // at the target at once. Both copy the same swapped block when the drag copy was swapping.
        Piece dummyShape = BlockFactory.createPieceWithColor(shape, dragShape.color);
        dummyShape.setOrigin(Align.center);
        dummyShape.setBlockScale(GameState.pieceScale);
        dummyShape.setScale(GameState.normalScale);
        dummyShape.jumpBlocks(0, 4);
        dummyShape.setPosition(startPos.x, startPos.y);
        if (dragShape.swapping) {
            dummyShape.replaceBlock(sourceShape.swapType, sourceShape.swapIndex, sourceShape.swapMode);
        }

        Piece realShape = BlockFactory.createPieceWithColor(shape, dragShape.color);
        realShape.setOrigin(Align.center);
        realShape.setBlockScale(GameState.pieceScale);
        realShape.setScale(GameState.normalScale);
        realShape.jumpBlocks(0, 4);
        realShape.setPosition(targetPos.x, targetPos.y);
        if (dragShape.swapping) {
            realShape.replaceBlock(sourceShape.swapType, sourceShape.swapIndex, sourceShape.swapMode);
        }
        // The loop sets each block's base alpha to animSpeed.
        int i = 0;
        while (i < realShape.blockCount) {
            realShape.setVisible(true);
            realShape.blocks[i].setBaseAlpha(animSpeed);
            i++;
        }
        GridBorder shadowSkin = new GridBorder(dragShape);
        shadowSkin.setVisible(true);
        shadowSkin.setOrigin(dragShape.getWidth() / 2, dragShape.getHeight() / 2);
        shadowSkin.setScale(GameState.normalScale);
        shadowSkin.setPosition(shadow.getX(), shadow.getY());
        game.stage.extraLayer.addActor(shadowSkin);
        game.stage.trayGroup.addActor(dummyShape);
        game.stage.trayGroup.addActor(realShape);
        // Blocks new pickups in touchDown until PlaceFinishRunnable clears it.
        animating = true;
        // dummyShape goes in as shape and realShape as ghostShape; showLevelPassDialog becomes
        // recordStats.
        PlaceAnimationRunnable onComplete = new PlaceAnimationRunnable(this, dummyShape, realShape,
                sourceIndex, showLevelPassDialog);
        float scatterDuration;
        // affectedCount still holds the line count from the last preview, so a drop that completes
        // lines fades in 0.15 s instead of 0.5 s.
        if (affectedCount >= 1) {
            scatterDuration = 0.15f;
        } else {
            scatterDuration = 0.5f;
        }
        Runnable removeShadow = new Runnable() {
            @Override
            public void run() {
                shadowSkin.remove();
                shadowSkin.clear();
            }
        };
        Runnable removeTempShape = new Runnable() {
            @Override
            public void run() {
                dummyShape.remove();
                dummyShape.clear();
            }
        };
        // Moves to the target in 0.035 s, runs onComplete, then fades out and removes itself.
        dummyShape.addAction(Actions.sequence(
                Actions.moveTo(targetPos.x, targetPos.y, 0.035f),
                Actions.run(onComplete),
                Actions.fadeOut(scatterDuration),
                Actions.run(removeTempShape)));
        // The delay matches the dummy's move, so the shadow starts fading at the same moment.
        shadowSkin.addAction(Actions.sequence(
                Actions.delay(0.035f),
                Actions.fadeOut(scatterDuration),
                Actions.run(removeShadow)));
        // The drag actors are dropped here, but preArraylist, the line lists and affectedCount are
        // kept for settleBoard.
        sourceShape.remove();
        sourceShape.clear();
        sourceShape = null;
        dragShape.remove();
        dragShape.clear();
        dragShape = null;
        shadow.remove();
        shadow.clear();
        shadow = null;
        // Returns the placed piece's shapeIndex.
        return shape;
    }

    // Called when drop success and animations ended
    public void settleBoard(Piece placedShape, int currentIndex) {
        // Runs after the place animation. The order matters: scores and the solver baseline use
        // the board before the placed cells are written, and goal cells are read before the lines
        // are emptied.
        Log2.log("getScoreAndUpdate~~~~~~~~~~~~~~");
        Log2.log("preArraylist.size(): " + preArraylist.size());
        int affectedLineCount = affectedLines.size();
        // Uses the line index lists from the last preview to build score layers and play combo
        // sounds.
        updateScoreLists();
        int[][] freeNestedArray = board.blockStates;
        // Encodes blockStates before the placed cells are written and saved below, clamped to
        // 0..64.
        long board64 = BitBoard.encode(freeNestedArray);
        int freeBlocks = MathUtils.clamp(BitBoard.popCount(board64), 0, 64);
        updateComboStreak(placedShape.blockCount);
        long stateBoard64 = BitBoard.encodeState(board.blockStates);
        int pieceBitmask = placedShape.shapeIndex;
        // Solver baseline computed from the state before placement and this piece's shapeIndex.
        int minRemaining = BestSolver.minRemaining(stateBoard64, pieceBitmask);
        int indexer = 0;
        // Writes the cells in preArraylist order, giving cell i the side of block i.
        for (Object preAdd : preArraylist) {
            GridCell record = (GridCell) preAdd;
            board.setBlockKind(record.row, record.col, FlatBase.FillState.fillded);
            board.setBlockColor(record.row, record.col, placedShape.blocks[indexer].side);
            indexer++;
        }
        board.saveBlockStates();
        long afterBoard64 = BitBoard.encodeState(board.blockStates);
        int currRemaining = BitBoard.countSides(afterBoard64);
        // Thumbs are shown when the count after placement is no higher than the solver's minimum.
        if (minRemaining >= currRemaining) {
            game.stage.showThumbs(preArraylist, placedShape.color.ordinal());
        }
        System.out.println("dev minEdge : " + minRemaining);
        System.out.println("dev currEdge : " + currRemaining);

        float score = 0.0f;
        // Keys 0..63 walk the cleared cells in row-major order. Goal cells, with a side ordinal
        // above 10, bump aim_block at ordinal minus 11, and the second argument grows by
        // 0.033333335 each time, so the third goal cell gets 0.06666667.
        for (int t = 0; t < 64; t++) {
            if (lineMap.containsKey(t)) {
                if (((FlatBase) lineMap.get(t)).side.ordinal() > 10) {
                    GameStage.instance.currentLevel.aim_block[((FlatBase) lineMap.get(t)).side.ordinal() - 11]++;
                    GameStage.instance.collectAimCell((FlatBase) lineMap.get(t), score);
                    score = score + 0.033333335f;
                }
            }
        }
        // Clears every cell of the full lines; this must come after the goal loop, which reads
        // their sides.
        int j = 0;
        while (j < affectedLineCount) {
            ((FlatBase) affectedLines.get(j)).flushPending();
            ((FlatBase) affectedLines.get(j)).setFill(FlatBase.FillState.empty);
            ((FlatBase) affectedLines.get(j)).setSide(GameState.TileColor.empty);
            ++j;
        }
        if (affectedCount >= 2) {
            GameStage.instance.addAction(Actions.sequence(
                    Actions.delay(0.3f),
                    Actions.run(() -> playNothingSound())));
        }
        affectedLines.clear();
        lineMap.clear();
        board.onResize();
        // Marks the used slot as placed and lowers the remaining count.
        boolean[] hasBlockLeft = game.stage.offerPlaced;
        hasBlockLeft[currentIndex] = true;
        game.stage.remainingBlocks--;
        boolean[] hasSpaceIn = game.stage.offerUsable;
        // Takes a snapshot of the usable flags before checkGameOver so that the comparison below
        // can see whether it changed any of them.
        boolean hasSpaceInLeft = hasSpaceIn[0];
        boolean hasSpaceInMid = hasSpaceIn[1];
        boolean hasSpaceInRight = hasSpaceIn[2];
        // checkGameOver runs only while at least one slot is still unplaced.
        if (!hasBlockLeft[0] || !hasBlockLeft[1] || !hasBlockLeft[2]) {
            game.stage.checkGameOver();
        }
        // True when any of the three usable flags differs from the snapshot.
        boolean phaseChanged = hasSpaceInLeft == game.stage.offerUsable[0] ? (hasSpaceInMid == game.stage.offerUsable[1]
                ? (hasSpaceInRight == game.stage.offerUsable[2] ? false : true) : true) : true;
        if (affectedCount > 0) {
            GameStage.instance.setSpecialBlockAll();
        }
        if (affectedCount >= 2 || phaseChanged) {
            long timeCost = 0;
            // Seconds since dayStartTime, or 0 when dayStartTime is 0.
            if (ActivityEventManager.dayStartTime != 0) {
                timeCost = (System.currentTimeMillis() - ActivityEventManager.dayStartTime) / 1000;
            }
            HashMap<String, String> frameBuffer = new HashMap<>();
            frameBuffer.put("shape_save", phaseChanged ? "1" : "0");
            frameBuffer.put("shape_clear", affectedCount + "");
            frameBuffer.put("level_id", ActivityEventManager.currLevel + "");
            frameBuffer.put("theme_id", ActivityEventManager.currAcId + "");
            frameBuffer.put("block_round", RoundState.blockRoundNum + "");
            frameBuffer.put("time_cost", timeCost + "");
            Services.analyticsLogger.logBqMap("block_clear", frameBuffer);
        }
        if (affectedCount >= 1) {
            // Fill ordinals after the lines were cleared, so block_remaining reflects the emptied
            // board.
            int[][] freedGrid = new int[8][8];
            for (int a = 0; a < GameState.gridSize; a++) {
                for (int s = 0; s < GameState.gridSize; s++) {
                    freedGrid[a][s] = board.blocks[a][s].fill.ordinal();
                }
            }
            long freedBoard64 = BitBoard.encode(freedGrid);
            int usedBlocks = MathUtils.clamp(BitBoard.popCount(freedBoard64), 0, 64);
            HashMap<String, Object> payload = new HashMap<>();
            payload.put("game_mode", "challenge");
            payload.put("block_clear", affectedCount);
            // Counts the slots not yet placed.
            payload.put("shape_remaining", (!hasBlockLeft[0] ? 1 : 0)
                    + (!hasBlockLeft[1] ? 1 : 0)
                    + (!hasBlockLeft[2] ? 1 : 0));
            payload.put("combo_count", 0);
            payload.put("block_round", RoundState.blockRoundNum);
            payload.put("block_num", freeBlocks);
            payload.put("block_remaining", usedBlocks);
            Services.analyticsLogger.logBqMap("block_clear", payload);
        }
        // Saves block states again after a delay of GameState.tuneFriction.
        game.stage.addAction(Actions.sequence(Actions.delay(GameState.tuneFriction), Actions.run(() -> resetBoard())));
        GameSaveManager.writeOfferBlocks();
        GameSaveManager.writeCurrAcContinueState();
    }

    /**
     * Builds the hidden drag copy and shadow from sourceShape, replacing any earlier ones, so
     * sourceShape must be set before this is called.
     */
    public void createDragShape() {
        if (dragShape != null) {
            dragShape.remove();
            dragShape.clear();
        }
        dragShape = BlockFactory.createPieceWithColor(sourceShape.shapeIndex, sourceShape.color);
        if (sourceShape.swapping) {
            dragShape.replaceBlock(sourceShape.swapType, sourceShape.swapIndex, sourceShape.swapMode);
        }
        dragShape.setOrigin(Align.center);
        dragShape.setBlockScale(GameState.pieceScale);
        dragShape.setScale(GameState.normalScale);
        game.stage.trayGroup.addActor(dragShape);
        dragShape.jumpBlocks(0, 4);
        dragShape.update(animSpeed);
        dragShape.setVisible(false);
        // Creates extraLayer on first use and adds it to trayGroup, since the shadow is added to
        // it below.
        if (GameStage.instance.extraLayer == null) {
            GameStage.instance.extraLayer = new Group();
            GameStage.instance.trayGroup.addActor(GameStage.instance.extraLayer);
        }
        if (shadow != null) {
            shadow.remove();
            shadow.clear();
        }
        // The shadow is built from the drag copy and shares its centre origin and scale.
        shadow = new GridBorder(dragShape);
        shadow.setVisible(false);
        shadow.setOrigin((float) (dragShape.getWidth() / 2), (float) (dragShape.getHeight() / 2));
        shadow.setScale(GameState.normalScale);
        Animations.setAlpha(shadow, 1.0f);
        game.stage.extraLayer.addActor(shadow);
    }

    /**
     * Builds scoreLists from the current line index lists and lights those cells. It then either
     * plays the next combo sound and raises the combo, or advances the combo order when no line is
     * full.
     */
    public void updateScoreLists() {
        Log2.log("lineScorelist.sizes(): " + lineScorelist.size());
        Log2.log("columeScorelist.size(): " + columeScorelist.size());
        scoreLists = PathSearch.bfsLayers(lineScorelist, columeScorelist);
        PathSearch.lightCells(lineScorelist, columeScorelist);
        if (affectedCount > 0) {
            SoundManager.getInstance().playComboByOrder();
            SoundManager.getInstance().increaseCombo();
        } else {
            SoundManager.getInstance().advanceComboOrderAlt();
        }
    }

    public void updateComboStreak(int collorCount) {
        // Adds the placed block count to currentLevel.num.
        if (affectedCount >= 0) {
            GameStage.instance.currentLevel.num += collorCount;
        }
        int missThreshold = 3;
        if (affectedCount > 0) {
            comboStreak++;
            missStreak = 0;
            if (comboStreak == 3) {
                GameStage.instance.showMascot();
            }
            if (comboStreak > 1) {
                GameStage.instance.showCombo(comboStreak);
                GameStage.instance.shake();
            }
            // For example, 2 lines on a streak of 3 give 2*5*3*3 = 90.
            int comboGain = affectedCount * 5 * (affectedCount + 1) * comboStreak;
            GameStage.instance.currentLevel.num = GameStage.instance.currentLevel.num + comboGain;
        } else {
            missStreak++;
            // Misses needed to reset the streak: 3 normally, 4 while the score is at most 2000 or
            // the comboStreak is at most 5.
            if (ScoreManager.score <= 2000 || comboStreak <= 5) {
                missThreshold = 4;
            }
            // Resets the streak only when it is non-zero. For example, with a score of 2500 and a
            // streak of 7, the third miss in a row resets it.
            if (missStreak >= missThreshold && comboStreak != 0) {
                comboStreak = 0;
                GameStage.instance.hideMascot();
            }
        }
        // Also runs on a miss; playComboWords returns early below 2 lines.
        playComboWords(affectedCount);
    }

    // Collects completely filled rows, then completely filled columns
    public void refreshFilledLines() {
        // Resets all five containers first, so they always describe only the current board.
        affectedCount = 0;
        affectedLines.clear();
        lineMap.clear();
        lineScorelist.clear();
        columeScorelist.clear();
        int i = 0;
        while (i < GameState.gridSize) {
            int j = 0;
            // Walks the row while cells are non-empty. Hitting an empty cell breaks without
            // recording; reaching the end records the row as full.
            while (true) {
                if (j < GameState.gridSize) {
                    if (board.blocks[i][j].fill != FlatBase.FillState.empty) {
                        j++;
                        continue;
                    }
                } else {
                    lineScorelist.add(i);
                    int k = 0;
                    while (k < GameState.gridSize) {
                        if (!affectedLines.contains(board.blocks[i][k])) {
                            affectedLines.add(board.blocks[i][k]);
                            // The key assumes 8 columns per row.
                            lineMap.put(i * 8 + k, board.blocks[i][k]);
                        }
                        k++;
                    }
                    affectedCount++;
                }
                break;
            }
            ++i;
        }
        i = 0;
        // Column pass: a full column is added only once, and cells already taken by a full row are
        // not added again.
        while (i < GameState.gridSize) {
            int j = 0;
            // Stays true only when no cell in column i is empty.
            boolean isEmptyEveryWhere = true;
            while (j < GameState.gridSize) {
                if (board.blocks[j][i].fill == FlatBase.FillState.empty)
                    isEmptyEveryWhere = false;
                j++;
            }
            if (isEmptyEveryWhere)
                columeScorelist.add(i);
            j = 0;
            while (j < GameState.gridSize) {
                if (isEmptyEveryWhere) {
                    if (!affectedLines.contains(board.blocks[j][i])) {
                        affectedLines.add(board.blocks[j][i]);
                        lineMap.put(j * 8 + i, board.blocks[j][i]);
                    }
                }
                ++j;
            }
            if (isEmptyEveryWhere)
                affectedCount++;
            ++i;
        }
    }

    /**
     * Collects the shapeIndex of each offer slot not yet placed and passes them with the current
     * block states to BlockStats.
     */
    public void recordRemainingShapes() {
        Stack remained = new Stack();
        int i = 0;
        while (i < 3) {
            System.out.println(GameStage.instance.offerPlaced[i]);
            if (!GameStage.instance.offerPlaced[i])
                remained.add(GameStage.instance.offers[i].shapeIndex);
            ++i;
        }
        BlockStats.updateBlockStats(remained, BoardView.instance.blockStates);
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Starts a drag when pointer 0 lands on an unplaced offer slot while no drag or place
        // animation runs. It always returns the superclass result.
        Log2.log("isMovingBlock: " + dragging);
        if (!inputEnabled) {
            return super.touchDown(screenX, screenY, pointer, button);
        }
        if (!GameSaveManager.onGame) {
            return super.touchDown(screenX, screenY, pointer, button);
        }
        // Position is read from pointer 0, not from screenX and screenY, then made relative to the
        // screen offsets with y flipped to point up.
        Vector2 touchStage = CoordUtil.toStage(Gdx.input.getX(0), Gdx.input.getY(0));
        float touchX = touchStage.x - ScreenSize.offsetX;
        float touchY = ScreenSize.height - touchStage.y - ScreenSize.offsetY;
        if ((dragging || animating)) {
        } else {
            dragStartPos = new Vector2(touchX, touchY);
            int slotIndex = 0;
            while (slotIndex < 3) {
                if (!game.stage.offerPlaced[slotIndex]) {
                    float boardX = GameStage.instance.trayGroup.getX();
                    float boardY = GameStage.instance.trayGroup.getY();
                    Vector2 slotPos = game.stage.offerPositions[slotIndex];
                    // Hit box of 70 units either side and 80 above and below the slot centre,
                    // shifted by trayGroup's position.
                    if (touchX >= slotPos.x + boardX - 70
                            && touchX <= slotPos.x + boardX + 70
                            && touchY >= slotPos.y + boardY - 80
                            && touchY <= slotPos.y + boardY + 80) {
                        // An unplaced slot with no piece gives no drag.
                        if (game.stage.offers[slotIndex] == null)
                            return super.touchDown(screenX, screenY, pointer, button);
                        dragging = true;
                        preArraylist.clear();
                        if (sourceShape != null) {
                            sourceShape.remove();
                            sourceShape.clear();
                        }
                        sourceShape = game.stage.offers[slotIndex];
                        createDragShape();
                        sourceShape.toFront();
                        Vector2 homePos = game.stage.offerPositions[slotIndex];
                        // Lifts the pickup point 127 - Services.topOffset above the slot so the
                        // piece shows above the finger.
                        dragOrigin = new Vector2(homePos.x, homePos.y + (127 - Services.topOffset));
                        // Held until the 0.03 s pickup move ends; touchDragged clears it earlier.
                        shouldBlockInput = true;
                        Runnable unblockInput = new Runnable() {
                            @Override
                            public void run() {
                                shouldBlockInput = false;
                            }
                        };
                        MoveToAction moveHome = Actions.moveTo(dragOrigin.x, dragOrigin.y, 0.03f);
                        ScaleToAction restoreScale = Actions.scaleTo(GameState.normalScale, GameState.normalScale, 0.03f);
                        AlphaAction restoreAlpha = Actions.fadeIn(0f);
                        sourceShape.setOrigin(Align.center);
                        sourceShape.addAction(Actions.sequence(
                                Actions.parallel(moveHome, restoreScale, restoreAlpha),
                                Actions.run(unblockInput)));
                        sourceShape.pulseBlocks(GameState.pieceScale, 0.15f);
                        sourceShape.jumpBlocks(0, 4);
                        game.stage.selectedIndex = slotIndex;
                        SoundManager.getInstance().playTouchSound();
                        break;
                    }
                }
                slotIndex++;
            }
        }
        // The superclass result is returned whether or not a pickup began.
        return super.touchDown(screenX, screenY, pointer, button);
    }

    /**
     * Sends the source piece back to its slot at half scale and clears its preview marks. The drag
     * copy and shadow are left as they are; createDragShape replaces them on the next pickup.
     */
    public void returnDragShape() {
        if (sourceShape == null)
            return;
        for (Object preAdd : preArraylist) {
            GridCell record = (GridCell) preAdd;
            if (board.blocks[record.row][record.col].fill == FlatBase.FillState.pre)
                board.setBlockKind(record.row, record.col, FlatBase.FillState.empty);
        }

        shouldBlockInput = true;
        Runnable unblockInput = new Runnable() {
            @Override
            public void run() {
                shouldBlockInput = false;
            }
        };
        Vector2 homeSlot = game.stage.offerPositions[game.stage.selectedIndex];
        SequenceAction replaceMove = Actions.sequence(
                Actions.moveTo(homeSlot.x, homeSlot.y, 0.03f),
                Actions.run(unblockInput));
        sourceShape.addAction(replaceMove);
        sourceShape.jumpBlocks(0, 6);
        sourceShape.setBlockScale(1);
        sourceShape.setOrigin(Align.center);
        ScaleToAction targetScale = Actions.scaleTo(0.5f, 0.5f, 0.03f);
        sourceShape.addAction(targetScale);
        // After this, finishDrag would fail on sourceShape, but dragging is already false by then.
        sourceShape = null;
        game.stage.selectedIndex = -1;
    }

    /**
     * Shows a praise word for 2 or more lines, placed near the centre of the first line group.
     */
    public void playComboWords(int hasCombo) {
        if (hasCombo < 2)
            return;
        // Clamped to 6, so idx runs 0..4; for example, 3 lines give idx 1 and an xOffset of 55.
        int comboLevel = hasCombo >= 6 ? 6 : hasCombo;
        int idx = comboLevel - 2;
        System.out.println("playWordsAnim_" + idx);
        float[] xOffset = new float[]{60, 55, 70, 90, 100};
        scoreLists = ScoreCalculator.buildLineGroups(lineScorelist, columeScorelist);
        ArrayList a_b = scoreLists.get(0);
        Log2.log("a_b.size(): " + a_b.size());
        Vector2 tmp = new Vector2(0, 0);

        // Sums the stage centres of the group's cells, then divides by their count to get the
        // average.
        for (int q = 0; q < a_b.size(); q++) {
            int row = scoreLists.get(0).get(q).row;
            int col = scoreLists.get(0).get(q).col;
            FlatBase fo = BoardView.instance.blocks[row][col];

            tmp.x += fo.base.localToStageCoordinates(new Vector2(0, 0)).x + fo.base.getWidth() / 2;
            tmp.y += fo.base.localToStageCoordinates(new Vector2(0, 0)).y + fo.base.getHeight() / 2;
        }

        Vector2 startPos = new Vector2(tmp.x / a_b.size(), tmp.y / a_b.size());
        // Keeps the word between 20 + xOffset and 460 - xOffset from offsetX; with idx 1, x is
        // clamped to at most 405 + offsetX.
        if (startPos.x + xOffset[idx] > 460 + ScreenSize.offsetX) {
            startPos.x = 460 + ScreenSize.offsetX - xOffset[idx];
        }
        if (startPos.x - xOffset[idx] < 20 + ScreenSize.offsetX) {
            startPos.x = 20 + ScreenSize.offsetX + xOffset[idx];
        }
        System.out.println("startPos: " + startPos);
        GameStage.instance.showPraiseDelayed(idx, startPos);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // Hides the lane glows on every release.
        Log2.log("touchUp");
        PlayGround.instance.hideLaneGlows();
        if (!inputEnabled) {
            return super.touchDown(screenX, screenY, pointer, button);
        }
        // The drag ends only when pointer 0 is up, so lifting another finger does not drop the
        // piece.
        if (Gdx.input.isTouched(0)) {
            System.out.println("touchUp~~~~~~~~~~~~~~1");
            return super.touchUp(screenX, screenY, pointer, button);
        } else {
            finishDrag();
            return super.touchUp(screenX, screenY, pointer, button);
        }
    }

    /**
     * Places the piece when the last preview covered every block, otherwise returns it home.
     */
    public void finishDrag() {
        if (!dragging)
            return;
        dragging = false;
        dragDelta = new Vector2(0, 0);
        if (preArraylist.size() == sourceShape.blockCount) {
            SoundManager.getInstance().playPut();
            placeDraggedBlock(false);
        } else {
            returnDragShape();
        }
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        // Measures the finger's movement from dragStartPos in the same coordinates as touchDown.
        Vector2 touchStage = CoordUtil.toStage(Gdx.input.getX(0), Gdx.input.getY(0));
        float touchX = touchStage.x - ScreenSize.offsetX;
        float touchY = ScreenSize.height - touchStage.y - ScreenSize.offsetY;
        dragDelta = new Vector2(touchX - dragStartPos.x, touchY - dragStartPos.y);
        // The piece moves 1.4 times as far as the finger; 50 units right gives 70.
        dragDelta = new Vector2(dragDelta.x * 1.4f, dragDelta.y * 1.4f);
        if (dragging && sourceShape != null) {
            MoveToAction moveHand = Actions.moveTo(dragOrigin.x + dragDelta.x, dragOrigin.y + dragDelta.y, 0.03f);
            // Duration is read before setScale below, so a piece already at scale 1 gets 0 s.
            ScaleToAction scaleDown = Actions.scaleTo(GameState.normalScale, GameState.normalScale,
                    0.03f * (1 - sourceShape.getScaleX()));
            // Cancels the pickup move from touchDown so the new move starts from the current spot.
            sourceShape.clearActions();
            sourceShape.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            sourceShape.setScale(GameState.normalScale);
            // Clears the block at once, so the preview runs from the first drag step.
            shouldBlockInput = false;
            Runnable unblockInput = new Runnable() {
                @Override
                public void run() {
                    shouldBlockInput = false;
                }
            };
            sourceShape.addAction(Actions.parallel(moveHand, Actions.sequence(scaleDown, Actions.run(unblockInput))));
            updateDragPreview();
        }
        return super.touchDragged(screenX, screenY, pointer);
    }
}
