/*
 * Builds and drives the board's Spine overlay effects: a per-cell clear burst, row and column hit
 * markers, looping lane glows, arrow lanes, the start sequence, a "perfect" banner and floating
 * score pops. The constructor places every actor once, from BoardView's tile positions, and hides
 * it. The public methods then only reset, show, animate and hide those prebuilt actors.
 * BoardView.instance (with tileImages filled) and GameStage.instance must exist before
 * construction. In small-model mode the constructor stops before creating any effect, so every
 * method returns early on the same flag instead of touching null fields.
 */
package app.board;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.esotericsoftware.spine.AnimationState.AnimationStateAdapter;
import com.esotericsoftware.spine.AnimationState.TrackEntry;

import app.actor.SpineActor;
import app.activity.BlockDragController;
import app.activity.GameSaveManager;
import app.asset.Assets;
import app.asset.GameState;
import app.asset.PieceTable;
import app.asset.SoundManager;
import app.board3.BoardView;
import anim.Animations;
import app.game2.GameStage;
import app.log.Log2;
import display.ScreenSize;
import game.playground.AdState;
import game.playground.ArrowActor;
import game.playground.CountdownEffect;

/**
 * Lives in GameStage's scene graph through overlayLayer, while laneLayer is attached to
 * BoardView's root so lanes, markers and glows share the tiles' coordinate space.
 */
public class PlayGround extends Group {
    /**
     * Set by the constructor so other code, and showPerfect and showScore here, reach the latest
     * PlayGround without holding a reference.
     */
    public static PlayGround instance;

    /**
     * Shifted up by offsetY / 4 so banners stay centred on screens taller than the 800-unit design
     * height.
     */
    public Group overlayLayer;
    public Group laneLayer;//显示列、行通道

    public AdState startEffect;
    public SpineActor readyEffect;
    public SpineActor bonusEffect;
    public SpineActor perfectLabel;
    public SpineActor missEffect;
    public SpineActor[][] cellEffects;//每格消除动画特效预置
    public SpineActor[][] rowMarkers;//每行两个消除动画
    public SpineActor[][] columnMarkers;
    public SpineActor[] rowGlows;//行通道特效
    public SpineActor[] columnGlows;//列通道特效
    public ArrowActor[] rowLanes;//行位置
    public ArrowActor[] columnLanes;//列位置

    /**
     * Zero on an 800-high screen and negative on shorter ones, which pulls overlayLayer and score
     * pops down.
     */
    public float offsetY = 0;//屏幕高度超出800的部分
    /**
     * Vertical nudge added to score pops in showScore.
     */
    public float rowOffset = 0;

    public PlayGround() {
        instance = this;
        offsetY = ScreenSize.height - 800;
        // Example: height 1000 gives offsetY 200, half is 100 >= 20, so rowOffset = 50 - 20 = 30.
        // Height 820 gives offsetY 20, half is 10, so rowOffset = 5 + 10 = 15. Height 760 gives
        // -40, so rowOffset = -10 - 20 = -30.
        rowOffset = (offsetY / 2 >= 20) ? (offsetY / 4 - 20) : (offsetY / 4 + offsetY / 2);

        overlayLayer = new Group();
        laneLayer = new Group();
        {
            laneLayer.setY(0);
            overlayLayer.setY(offsetY / 4);
        }
        addActor(overlayLayer);

        // laneLayer is not a child of this group, so moving or hiding PlayGround does not move or
        // hide the lanes.
        BoardView.instance.getRoot().addActor(laneLayer);

        // Leaves every effect array and actor null; all later methods depend on the matching early
        // return.
        if (GameState.isSmallModel) {
            return;
        }

        startEffect = new AdState(Assets.wgSpine);
        readyEffect = new SpineActor(Assets.gameoverJobSpine);
        bonusEffect = new SpineActor(Assets.guangSpine);
        perfectLabel = new SpineActor(Assets.perfectSpine);//玩法UI:"完美"
        missEffect = new CountdownEffect(Assets.adSpine);

        laneLayer.addActor(startEffect);
        overlayLayer.addActor(readyEffect);

        overlayLayer.addActor(bonusEffect);
        overlayLayer.addActor(perfectLabel);
        overlayLayer.addActor(missEffect);

        {
            startEffect.setVisible(false);
            readyEffect.setVisible(false);
            bonusEffect.setVisible(false);
            perfectLabel.setVisible(false);
            missEffect.setVisible(false);

        }

        // Creates one hidden clear effect per tile, offset 26.5 from the tile's corner. The cell
        // effects go into GameStage's boardEffectLayer rather than either layer here.
        cellEffects = new SpineActor[GameState.gridSize][];
        for (int row = 0; row < GameState.gridSize; row++) {
            cellEffects[row] = new SpineActor[GameState.gridSize];
            for (int col = 0; col < GameState.gridSize; col++) {
                cellEffects[row][col] = new SpineActor(Assets.clearFkSpine);
                {
                    cellEffects[row][col].reset();

                    Vector2 pos = new Vector2(BoardView.instance.tileImages[row][col].getX(), BoardView.instance.tileImages[row][col].getY());
                    cellEffects[row][col].setPosition(pos.x + 26.5f, pos.y + 26.5f);
                }
                GameStage.instance.boardEffectLayer.addActor(cellEffects[row][col]);

                cellEffects[row][col].setVisible(false);
            }
        }

         // These arrays are fixed at 8 entries, but the loops below run to GameState.gridSize. A
         // boardSize above 8 overflows them, and so do delays, weights and the 8-step loop in
         // hideLaneGlows.
         rowMarkers = new SpineActor[8][2];
         columnMarkers = new SpineActor[8][2];

        rowGlows = new SpineActor[8];
        columnGlows = new SpineActor[8];

        rowLanes = new ArrowActor[8];
        columnLanes = new ArrowActor[8];

        // Row actors are placed against column 3, so the anchor's x plus cellWidth lands on the
        // right edge of the fourth column. Odd rows are turned 180 degrees so alternate rows sweep
        // in opposite directions.
        for (int row = 0; row < GameState.gridSize; row++) {
            rowLanes[row] = new ArrowActor();
            laneLayer.addActor(rowLanes[row]);
            {
                rowLanes[row].setPosition(BoardView.instance.tileImages[row][0].getX(), BoardView.instance.tileImages[row][0].getY());
                // Row 0 and row 7 are the ends of the row lane stack; the column loop marks column
                // 7 head and column 0 tail, the reverse order.
                if (row == 0) {
                    rowLanes[row].markHeadEnd();
                }
                if (row == 7) {
                    rowLanes[row].markTailEnd();
                }
                rowLanes[row].setVisible(false);
            }

            rowMarkers[row][0] = new SpineActor(Assets.xiaochuSpine);
            rowMarkers[row][1] = new SpineActor(Assets.caiXiaochuSpine);

            rowGlows[row] = new SpineActor(Assets.xiaochuGlowSpine);

           //行特效定位在第4列即[3]
            if (row % 2 == 0) {
                float x = BoardView.instance.tileImages[row][3].getX() + GameState.cellWidth;
                float y = BoardView.instance.tileImages[row][3].getY() + 27.5f;
                rowMarkers[row][0].setPosition(x, y);
                rowMarkers[row][1].setPosition(x, y);
                rowGlows[row].setPosition(x, y);
            } else {
                float x = BoardView.instance.tileImages[row][3].getX() + GameState.cellWidth;
                float y = BoardView.instance.tileImages[row][3].getY() + 27.5f;
                rowMarkers[row][0].setPosition(x, y);
                rowMarkers[row][0].setRotation(180);
                rowMarkers[row][1].setPosition(x, y);
                rowMarkers[row][1].setRotation(180);
                rowGlows[row].setPosition(x, y);
                rowGlows[row].setRotation(180);
            }

            laneLayer.addActor(rowMarkers[row][0]);
            rowMarkers[row][0].setVisible(false);

            laneLayer.addActor(rowMarkers[row][1]);
            rowMarkers[row][1].setVisible(false);

            laneLayer.addActor(rowGlows[row]);
            rowGlows[row].setVisible(false);
        }

        // Column lanes sit one cellWidth above row 0's tiles and are rotated 270. Column markers
        // and glows anchor on row 3, rotated 90 on even columns and 270 on odd ones.
        for (int col = 0; col < GameState.gridSize; col++) {
            columnLanes[col] = new ArrowActor();
            laneLayer.addActor(columnLanes[col]);
            {
                columnLanes[col].setPosition(BoardView.instance.tileImages[0][col].getX() - 1, BoardView.instance.tileImages[0][col].getY() + GameState.cellWidth);
                columnLanes[col].setRotation(270);

                if (col == 7) {
                    columnLanes[col].markHeadEnd();
                }
                if (col == 0) {
                    columnLanes[col].markTailEnd();
                }
                columnLanes[col].setVisible(false);
            }

            columnMarkers[col][0] = new SpineActor(Assets.xiaochuSpine);
            columnMarkers[col][1] = new SpineActor(Assets.caiXiaochuSpine);

            columnGlows[col] = new SpineActor(Assets.xiaochuGlowSpine);

            if (col % 2 == 0) {
                float x = BoardView.instance.tileImages[3][col].getX() + 27.5f;
                float y = BoardView.instance.tileImages[3][col].getY();
                columnMarkers[col][0].setPosition(x, y);
                columnMarkers[col][0].setRotation(90);
                columnMarkers[col][1].setPosition(x, y);
                columnMarkers[col][1].setRotation(90);
                columnGlows[col].setPosition(x, y);
                columnGlows[col].setRotation(90);
            } else {
                float x = BoardView.instance.tileImages[3][col].getX() + 27.5f;
                float y = BoardView.instance.tileImages[3][col].getY();
                columnMarkers[col][0].setPosition(x, y);
                columnMarkers[col][0].setRotation(270);
                columnMarkers[col][1].setPosition(x, y);
                columnMarkers[col][1].setRotation(270);
                columnGlows[col].setPosition(x, y);
                columnGlows[col].setRotation(270);
            }

            laneLayer.addActor(columnMarkers[col][0]);
            columnMarkers[col][0].setVisible(false);
            laneLayer.addActor(columnMarkers[col][1]);
            columnMarkers[col][1].setVisible(false);
            laneLayer.addActor(columnGlows[col]);
            columnGlows[col].setVisible(false);
        }
    }

    /**
     * Stagger index per cell for clearBoard. Rows are identical, so each column fires together and
     * the burst sweeps left to right. A value of -1 skips that cell.
     */
    public float[][] delays = new float[][]{//延迟
            {0, 1, 2, 3, 4, 5, 6, 7},
            {0, 1, 2, 3, 4, 5, 6, 7},
            {0, 1, 2, 3, 4, 5, 6, 7},
            {0, 1, 2, 3, 4, 5, 6, 7},
            {0, 1, 2, 3, 4, 5, 6, 7},
            {0, 1, 2, 3, 4, 5, 6, 7},
            {0, 1, 2, 3, 4, 5, 6, 7},
            {0, 1, 2, 3, 4, 5, 6, 7}};
    /**
     * Alpha per cell for the clear burst: 0.7 on the two middle rows, fading to 0.05 at the top
     * and bottom corners.
     */
    public float[][] weights = new float[][]{//权重
            {0.05f, 0.05f, 0.1f, 0.2f, 0.2f, 0.2f, 0.05f, 0.05f},
            {0.2f, 0.2f, 0.3f, 0.3f, 0.3f, 0.3f, 0.2f, 0.2f},
            {0.2f, 0.3f, 0.5f, 0.5f, 0.5f, 0.5f, 0.3f, 0.2f},
            {0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f},
            {0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f},
            {0.2f, 0.3f, 0.5f, 0.5f, 0.5f, 0.5f, 0.3f, 0.2f},
            {0.2f, 0.2f, 0.3f, 0.3f, 0.3f, 0.3f, 0.2f, 0.2f},
            {0.05f, 0.05f, 0.1f, 0.1f, 0.1f, 0.1f, 0.05f, 0.05f},};

    /**
     * Schedules one delayed playCellEffect per cell on this group's action queue and returns at
     * once; the bursts play over the next frames.
     */
    public void clearBoard() {
        if (GameState.isSmallModel) {
            return;
        }
        Log2.log("clearPlayGround");
        for (int row = 0; row < GameState.gridSize; ++row) {
            for (int col = 0; col < GameState.gridSize; ++col) {
                if (delays[row][col] == -1) {
                    continue;
                }
                // Loop variables are copied into finals so each Runnable keeps its own cell.
                final int capturedRow = row;
                final int capturedCol = col;
                Runnable action = new Runnable() {
                    @Override
                    public void run() {
                        playCellEffect(capturedRow, capturedCol, weights[capturedRow][capturedCol]);
                    }
                };
                // Delay is about one 30 fps frame per stagger step plus 0.025 s. Example: delays 7
                // gives 0.0333 * 7 + 0.025 ≈ 0.258 s.
                addAction(Actions.sequence(Actions.delay(0.033333335f * delays[row][col] + 0.025f), Actions.run(action)));
            }
        }
    }

    /**
     * marker chooses between the two prebuilt marker skeletons, 0 or 1, for this column. The
     * marker hides itself when its one-shot animation completes.
     */
    public void showColumnHit(final int column, final int marker) {
        if (GameState.isSmallModel) {
            return;
        }
        columnLanes[column].play();

        columnMarkers[column][marker].setVisible(true);
        columnMarkers[column][marker].setSkin("default");
        columnMarkers[column][marker].setAnimation(0, "animation", false);

        columnMarkers[column][marker].addAnimationListener(new AnimationStateAdapter() {
            @Override
            public void complete(TrackEntry entry) {
                super.complete(entry);
                columnMarkers[column][marker].setVisible(false);
            }
        });

    }

    /**
     * weight becomes the effect's alpha in two places, the actor's alpha and the skeleton colour's
     * alpha, so the burst is faded both ways.
     */
    public void playCellEffect(final int row, final int col, float weight) {
        if (GameState.isSmallModel) {
            return;
        }

        // Reset before showing so a cell cleared again restarts from the first frame.
        cellEffects[row][col].reset();
        cellEffects[row][col].setVisible(true);

        Animations.setAlpha(cellEffects[row][col], weight);

        Color color = cellEffects[row][col].skeletonState.getColor();
        color.a = weight * 1.0f;
        cellEffects[row][col].skeletonState.setColor(color);
        // Queued on track 0 with no delay, so after reset it plays at once and runs once.
        cellEffects[row][col].animationState.addAnimation(0, "animation", false, 0);

        final SpineActor effect = cellEffects[row][col];
        // The effect hides itself on completion, so callers never need to hide cell effects.
        effect.animationState.addListener(new AnimationStateAdapter() {
            @Override
            public void complete(TrackEntry entry) {
                effect.setVisible(false);
            }
        });


    }

    /**
     * Same flow as showColumnHit, applied to a row. The 180-degree turn for odd rows is applied
     * again here, matching the constructor's placement.
     */
    public void playRowEffect(final int row, final int marker) {
        if (GameState.isSmallModel) {
            return;
        }

        rowMarkers[row][marker].setVisible(true);
        if (row % 2 == 1) {
            rowMarkers[row][marker].setRotation(180);
        }

        rowLanes[row].play();

        rowMarkers[row][marker].setSkin("default");
        rowMarkers[row][marker].setAnimation(0, "animation", false);
        rowMarkers[row][marker].addAnimationListener(new AnimationStateAdapter() {
            @Override
            public void complete(TrackEntry entry) {
                super.complete(entry);
                rowMarkers[row][marker].setVisible(false);
            }
        });

    }

    /**
     * Plays the start animation, clears the ad flags and blocks block dragging until the
     * animation's first completion. Then it re-enables input, sorts out the saved-game state and
     * shows either the ad hint or a one-second pause.
     */
    public void playMain() {
        System.out.println("playMain：");
        if (GameState.isSmallModel) {
            return;
        }

        AdState.showAdLoading(false);
        AdState.showAdReady(false);
        AdState.adRequested = false;
        AdState.adCompleted = false;

        // The start effect sits in laneLayer, so this fixed position is in board coordinates and
        // is not shifted by offsetY.
        startEffect.setPosition(240, 472);
        startEffect.reset();

        startEffect.setVisible(true);
        startEffect.animationState.addAnimation(0, "animation", false, 0);

        // Input stays off until the completion handler below turns it back on. If the animation
        // never completes, dragging stays disabled.
        BlockDragController.setInputEnabled(false);

        // Drops listeners left by an earlier playMain call, so only this sequence's handler runs.
        startEffect.clearListeners();
        startEffect.animationState.addListener(new AnimationStateAdapter() {
            public Runnable adsRunnable = new Runnable() {
                @Override
                public void run() {
                    AdState.showPausing(false);
                    AdState.showAdHint(true);
                }
            };
            // Lets only the first completion act, since a Spine listener can fire complete more
            // than once.
            public int step = 0;

            @Override
            public void complete(TrackEntry entry) {
                if (step == 0) {
                    startEffect.setVisible(false);

                    BlockDragController.setInputEnabled(true);
                   // Save-file handling happens before the flag test. A game marked started is
                   // reset and written back with restoreFromSave false; otherwise restoreFromSave
                   // is set to true.
                   GameSaveManager.readJustResetGame();
                    if (GameStage.gameStarted) {
                        GameStage.gameStarted = false;
                        GameSaveManager.writeJustResetGame();
                        GameStage.restoreFromSave = false;
                    } else {
                        GameStage.restoreFromSave = true;
                    }

                    System.out.println("MyStartEffect.adsShouldPlayButNot: " + AdState.adsShouldPlayButNot);
                    if (AdState.adsShouldPlayButNot) {
                        System.out.println("adsDelay");
                        AdState.showAdReady(false);
                        AdState.showAdLoading(false);
                        AdState.showPausing(true);
                        // Shows the pause state now and, one second later on startEffect's action
                        // queue, swaps it for the ad hint through adsRunnable.
                        startEffect.addAction(Actions.delay(1.0f, Actions.run(adsRunnable)));
                    } else {
                        AdState.showAdReady(false);
                        AdState.showAdLoading(false);
                        AdState.showAdHint(true);
                    }

                    step++;
                }
            }
        });
    }

    /**
     * Hides every row and column glow. The null checks cover slots the constructor never filled.
     */
    public void hideLaneGlows(){
       if(GameState.isSmallModel){
           return;
       }
       for(int i=0;i<8;++i){
           if(rowGlows[i]!=null)
               rowGlows[i].setVisible(false);

           if(columnGlows[i]!=null)
               columnGlows[i].setVisible(false);
       }
    }
    /**
     * Moves the whole group, then the label within overlayLayer, to the top of draw order before
     * playing the one-shot "perfect" animation with its sound.
     */
    public void showPerfect() {
        if (GameState.isSmallModel) {
            return;
        }

        PlayGround.instance.toFront();
        SoundManager.instance.playCongratulation();

        perfectLabel.toFront();

        // overlayLayer is already raised by offsetY / 4, and this adds the same amount again on
        // top of the fixed 480.
        perfectLabel.setPosition(240, offsetY / 4 + 480);
        perfectLabel.setVisible(true);
        perfectLabel.setSkin("default");
        perfectLabel.setAnimation(0, "perfect", false);
    }


    /**
     * Resets the start and ready skeletons without changing their visibility.
     */
    public void resetStartEffects() {
        if (GameState.isSmallModel) {
            return;
        }
        startEffect.reset();
        readyEffect.reset();
    }

    /**
     * Skin names picked by colorIndex in setRowGlow and setColumnGlow; valid indices are 0 to 7.
     */
    public String[] colorNames = new String[]{"deepblue", "yellow", "purple", "orange", "red", "green", "blue", "caise"};

    /**
     * Turning a hidden glow on resets it and starts its looping animation. When the glow is
     * already showing, only the skin is swapped, and only if its name differs, so the loop is not
     * restarted on every call.
     */
    public void setRowGlow(int row, int colorIndex, boolean showGlow) {
        if (GameState.isSmallModel) {
            return;
        }
        if (showGlow) {
            if (!rowGlows[row].isVisible()) {
                rowGlows[row].reset();
                rowGlows[row].setVisible(true);
                rowGlows[row].setSkin(colorNames[colorIndex]);
                rowGlows[row].setAnimation(0, "animation", true);
            } else if (!rowGlows[row].getSkeletonState().getSkin().getName().equals(colorNames[colorIndex])) {
                rowGlows[row].setSkin(colorNames[colorIndex]);
            }
        } else {
            rowGlows[row].setVisible(false);
        }
    }


    /**
     * Column counterpart of setRowGlow with the same rules: start the loop when hidden, change
     * only the skin when visible, hide when showGlow is false.
     */
    public void setColumnGlow(int column, int colorIndex, boolean showGlow) {
        if (GameState.isSmallModel) {
            return;
        }
        if (showGlow) {
            if (!columnGlows[column].isVisible()) {
                columnGlows[column].reset();
                columnGlows[column].setVisible(true);
                columnGlows[column].setSkin(colorNames[colorIndex]);
                columnGlows[column].setAnimation(0, "animation", true);
            } else if (!columnGlows[column].getSkeletonState().getSkin().getName().equals(colorNames[colorIndex])) {
                columnGlows[column].setSkin(colorNames[colorIndex]);
            }
        } else {
            columnGlows[column].setVisible(false);
        }
    }

    /**
     * Creates a fresh score actor at offer slot slot and removes it after one pass of its
     * animation. n_lanes selects both the Spine asset and the animation name.
     */
    public void showScore(int slot, final int n_lanes) {
        if (GameState.isSmallModel) {
            return;
        }
        // shapeIds hold 1-based ids, so subtracting 1 indexes showSpines. Example: an id of 3 uses
        // showSpines[2].
        int k_shape_id = PieceTable.shapeIds[n_lanes];
        int showEffectIndex = k_shape_id - 1;//从零开始

        final SpineActor score = new SpineActor(Assets.showSpines[showEffectIndex]);
        instance.overlayLayer.addActor(score);
        {
            score.reset();

            Vector2 pos = GameStage.instance.offerPositions[slot];
            score.setPosition(pos.x, pos.y + rowOffset);
            score.animationState.setTimeScale(1.3f);
            // Animation names are the lane count plus one as text. Example: n_lanes 2 plays "3",
            // sped up 1.3 times.
            score.animationState.setAnimation(0, n_lanes + 1 + "", true);
        }
        // The animation loops, so complete fires at the end of each pass; the first one clears the
        // actor's actions and detaches it.
        score.animationState.addListener(new AnimationStateAdapter() {
            @Override
            public void complete(TrackEntry entry) {
                score.clear();
                score.remove();
            }
        });
    }


}
