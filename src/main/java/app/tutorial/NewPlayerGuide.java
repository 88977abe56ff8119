/*
 * Runs a scripted tutorial for the first moves of the block puzzle: startStage shows a dimming
 * overlay, loads a preset board and offers one chosen piece in the middle slot. Static fields tie
 * the steps together: showGuide builds the guide for stage 0 or 1 and, after that stage's delay,
 * createHint builds a hand and pointer group that showHint animates between a rest spot and the
 * target while the guide's BorderFrame blinks. loadLayout copies the stage's fixed 8 by 8 arrays
 * into BoardView, and setOfferState resets the score and replaces the offer pieces. Stage 2 has no
 * overlay of its own; showGuide only clears the earlier ones.
 */
package app.tutorial;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import app.activity.ActorScaler;
import anim.Animations;
import app.asset.Assets;
import app.asset.GameSaveStore;
import app.asset.GameState;
import app.asset.ScoreManager;
import app.asset.TileShuffler;
import app.board3.BlockFactory;
import app.board3.BoardView;
import app.board3.FlatBase;
import app.log.Log2;
import display.ScreenSize;
import game.playground.PlayGround;
import app.progress.ScoreHud;
import app.screen.GameStage;

/**
 * Each instance is the overlay for one stage; the static members hold the shared tutorial state
 * and the single hint group used by both stages.
 */
public class NewPlayerGuide extends Group {
    // Per stage: board fill layout (1 = filled) and tile colour indices for the filled cells

    static public int[][] stage0Layout = {
            {0, 0, 1, 0, 0, 0, 0, 0},
            {0, 0, 1, 0, 0, 0, 0, 0},
            {0, 0, 1, 0, 0, 0, 0, 0},
            {1, 1, 0, 1, 1, 1, 1, 1},
            {0, 0, 1, 0, 0, 0, 0, 0},
            {0, 0, 1, 0, 0, 0, 0, 0},
            {0, 0, 1, 0, 0, 0, 0, 0},
            {0, 0, 1, 0, 0, 0, 0, 0},
    };
    /**
     * For stages 0 and 1, piece values are 1-based indexes into TileShuffler.tileColors, and
     * loadLayout subtracts 1; stage 2 reads them as TileColor ordinals. The stage 0 layout fills
     * row 3 and column 2 except the cell (3,2) where they cross, so one cell completes both a row
     * and a column.
     */
    static public int[][] stage0Pieces = {
            {0, 0, 1, 0, 0, 0, 0, 0},
            {0, 0, 1, 0, 0, 0, 0, 0},
            {0, 0, 1, 0, 0, 0, 0, 0},
            {2, 2, 0, 4, 4, 4, 4, 4},
            {0, 0, 3, 0, 0, 0, 0, 0},
            {0, 0, 3, 0, 0, 0, 0, 0},
            {0, 0, 3, 0, 0, 0, 0, 0},
            {0, 0, 3, 0, 0, 0, 0, 0},
    };

    /**
     * The empty cells are (4,2), (5,2), (5,3) and (5,4), an L shape; filling them completes rows 4
     * and 5.
     */
    static public int[][] stage1Layout = {
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {1, 1, 0, 1, 1, 1, 1, 1},
            {1, 1, 0, 0, 0, 1, 1, 1},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
    };
    static public int[][] stage1Pieces = {
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {2, 2, 0, 1, 1, 1, 1, 3},
            {2, 2, 0, 0, 0, 3, 3, 3},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
    };
    /**
     * A plus shape with an empty 2 by 2 centre at rows 3 to 4 and columns 3 to 4; filling it
     * completes those two rows and two columns.
     */
    static public int[][] stage2Layout = {
            {0, 0, 0, 1, 1, 0, 0, 0},
            {0, 0, 0, 1, 1, 0, 0, 0},
            {0, 0, 0, 1, 1, 0, 0, 0},
            {1, 1, 1, 0, 0, 1, 1, 1},
            {1, 1, 1, 0, 0, 1, 1, 1},
            {0, 0, 0, 1, 1, 0, 0, 0},
            {0, 0, 0, 1, 1, 0, 0, 0},
            {0, 0, 0, 1, 1, 0, 0, 0},
    };
    static public int[][] stage2Pieces = {
            {0, 0, 0, 2, 2, 0, 0, 0},
            {0, 0, 0, 2, 2, 0, 0, 0},
            {0, 0, 0, 4, 4, 0, 0, 0},
            {2, 2, 4, 0, 0, 4, 2, 2},
            {2, 2, 4, 0, 0, 4, 2, 2},
            {0, 0, 0, 4, 4, 0, 0, 0},
            {0, 0, 0, 2, 2, 0, 0, 0},
            {0, 0, 0, 2, 2, 0, 0, 0},
    };

    /**
     * Set by showGuide; showHint reads their frame to blink, and clearGuide empties them.
     */
    static public NewPlayerGuide stage0Guide;
    static public NewPlayerGuide stage1Guide;
    static public int guideSlot = 0;
    /**
     * True from a guide's construction until its container's hidden delay ends and onDone resets
     * it.
     */
    static public boolean guideShowing = false;
    static public boolean active = false;

    /**
     * Seconds the overlay stays hidden; showGuide waits the same time before building the hint, so
     * the overlay and the hand appear together.
     */
    static public float stage0Duration = 1.2f;
    static public float stage1Duration = 0.7f;
    /**
     * Hand targets in guide coordinates; showHint adds the board root's current Y.
     */
    static public Vector2 stage0Position = new Vector2(215, 438);
    static public Vector2 stage1Position = new Vector2(266, 326);
    /**
     * Rest spot of the hand; createHint and showHint both overwrite it with x 296 and a Y taken
     * from the screen layout.
     */
    static public Vector2 hintPosition = new Vector2(300, 90);
    static public Image hintImage;
    static public Image hintPointer;
    static public Group hintGroup;
    /**
     * Set by loadLayout to the arrays of the stage it loads; a later call with another seq keeps
     * them.
     */
    static public int[][] currentLayout;
    static public int[][] currentPieces;
    public Image titleImage;
    public Image textImage;
    public BorderFrame frame;
    public Image maskBetween;
    public Image maskAbove;
    public Image maskBelow;
    public Image maskLeft;
    public Image maskRight;

    /**
     * Holds the title, text and masks so one action shows them all; the frame is added beside it,
     * not inside, so it is timed separately.
     */
    public Group container;

    /**
     * Only stages 0 and 1 are handled, and showGuide passes only those; any other value leaves
     * container and the images null before the mask setup below uses them.
     */
    public NewPlayerGuide(final int stage) {
        Log2.log("NewPlayerGuide___" + stage);

        // Runs at the end of the container's sequence, once the overlay has become visible.
        Runnable onDone = new Runnable() {
            @Override
            public void run() {
                guideShowing = false;
            }

        };

        if (stage == 0) {
            guideShowing = true;
            frame = new BorderFrame(stage);
            addActor(container = new Group());
            // fadeOut(0) hides the container at once and fadeIn(0) shows it after stage0Duration,
            // so the overlay appears after a pause with no animated fade.
            container.addAction(Actions.sequence(
                    Actions.fadeOut(0),
                    Actions.delay(stage0Duration),
                    Actions.fadeIn(0),
                    Actions.run(onDone)
            ));
            titleImage = new Image(Assets.guideBlackOneRegion);
            textImage = new Image(Assets.guideBlackBelowRegion);
            // Layout is tuned for an 800-tall screen, and half the extra height is added: with
            // height 900 the frame's Y is 471.5 + 50 = 521.5.
            frame.setPosition(133.5f, 471.5f + (ScreenSize.height - 800) / 2);
            Animations.setAlpha(titleImage, 0.5f);
            Animations.setAlpha(textImage, 0.5f);
            container.addActor(titleImage);
            container.addActor(textImage);
            titleImage.setPosition(0, 256 + (ScreenSize.height - 800) / 2);
            // The text takes only a quarter of the extra height: with height 900 it sits at -10 +
            // 25 = 15.
            textImage.setPosition(0, -10 + (ScreenSize.height - 800) / 4);
            // Stays hidden until showHint shows it and starts it blinking.
            frame.setVisible(false);
            addActor(frame);
        }
        if (stage == 1) {
            guideShowing = true;
            frame = new BorderFrame(stage);
            addActorAt(0, container = new Group());
            container.addAction(Actions.sequence(
                    Actions.fadeOut(0),
                    Actions.delay(stage1Duration),
                    Actions.fadeIn(0),
                    Actions.run(onDone)
            ));
            titleImage = new Image(Assets.guideBlackTwoRegion);
            textImage = new Image(Assets.guideBlackBelowRegion);
            // Same layout as stage 0 with the frame 106 units lower.
            frame.setPosition(133.5f, 365.5f + (ScreenSize.height - 800) / 2);
            Animations.setAlpha(textImage, 0.5f);
            Animations.setAlpha(titleImage, 0.5f);
            container.addActor(titleImage);
            container.addActor(textImage);
            titleImage.setPosition(0, 256 + (ScreenSize.height - 800) / 2);
            textImage.setPosition(0, -10 + (ScreenSize.height - 800) / 4);
            frame.setVisible(false);
            addActor(frame);
        }
        System.out.println("NewPlayerGuide___adjust_1");
        // Dimming masks around the highlighted area
        maskBetween = new Image(Assets.hundredRegion);
        // Five dark images at alpha 0.5 dim everything outside the title and text images.
        maskAbove = new Image(Assets.hundredRegion);
        maskBelow = new Image(Assets.hundredRegion);
        maskLeft = new Image(Assets.hundredRegion);
        maskRight = new Image(Assets.hundredRegion);
        container.addActor(maskBetween);
        container.addActor(maskAbove);
        container.addActor(maskBelow);
        container.addActor(maskLeft);
        container.addActor(maskRight);

        // Height is the gap from the top of the text image to the bottom of the title image, so
        // this mask fills exactly that band.
        maskBetween.setSize(480, titleImage.getY() - (textImage.getY() + textImage.getHeight()));
        maskAbove.setSize(480, ScreenSize.height - 800 + ScreenSize.extraHeight);
        maskBelow.setSize(480, 500);
        // Side masks are a whole screen wide and sit just outside the 480-wide column: the left
        // one ends at x 0, the right one starts at x 480.
        maskLeft.setSize(ScreenSize.width, ScreenSize.height + ScreenSize.extraHeight);
        maskRight.setSize(ScreenSize.width, ScreenSize.height + ScreenSize.extraHeight);

        maskBetween.setPosition(0, textImage.getY() + textImage.getHeight());
        maskAbove.setPosition(0, titleImage.getY() + titleImage.getHeight());
        // Placed so its top edge meets the bottom of the text image.
        maskBelow.setPosition(0, textImage.getY() - maskBelow.getHeight());
        maskLeft.setPosition(-ScreenSize.width, 0);
        maskRight.setPosition(480, 0);
        Animations.setAlpha(maskBetween, 0.5f);

        Animations.setAlpha(maskAbove, 0.5f);
        Animations.setAlpha(maskBelow, 0.5f);
        Animations.setAlpha(maskLeft, 0.5f);
        Animations.setAlpha(maskRight, 0.5f);
    }

    /**
     * Scans the whole gridSize by gridSize board and returns false if any cell is filled; break
     * leaves only the inner loop, so scanning goes on, but the result stays false. A zero gridSize
     * returns true.
     */
    public static boolean isBoardClear() {
        boolean tr = true;
        for (int g = 0; g < GameState.gridSize; ++g)
            for (int h = 0; h < GameState.gridSize; ++h)
                if (BoardView.instance.blocks[g][h].fill == FlatBase.FillState.fillded) {
                    tr = false;
                    break;

                }
        return tr;
    }

    /**
     * Also empties the shared hint group of its images and actions, so clearing either stage's
     * guide removes the hand as well.
     */
    @Override
    public void clear() {
        super.clear();
        if (hintGroup != null) hintGroup.clear();
    }

    /**
     * Only hides the group; its children and running actions are kept.
     */
    public static void hideHint(){
        if(hintGroup != null)
        hintGroup.setVisible(false);
    }
    /**
     * Hides the hand image and clears the guide of stage 0 or 1; any other stage only hides the
     * hand.
     */
    public static void clearGuide(int stage) {
        if(hintImage != null)
        hintImage.setVisible(false);

        if (stage == 0) {
            if (stage0Guide != null) stage0Guide.clear();
        }
        if (stage == 1) {
            if (stage1Guide != null) stage1Guide.clear();
        }
    }

    /**
     * Returns at once until createHint has run; needs the stage's guide to exist, and every stage
     * other than 0 uses the stage 1 guide and target.
     */
    static public void showHint(int stage) {
        if(hintGroup == null) return;
        Vector2 dir = Vector2.X;
        // Adding the root's Y keeps the target on the board wherever the board is drawn.
        float offsetY = BoardView.instance.getRoot().getY();
        Actor f;
        Vector2 p;
        if (stage == 0) {
            f = stage0Guide.frame;
            p = new Vector2(stage0Position.x, stage0Position.y + offsetY);
        } else {
            f = stage1Guide.frame;
            p = new Vector2(stage1Position.x, stage1Position.y + offsetY);
        }
        // The rest spot follows the game frame image plus the playground offset.
        float tgtOffsetY = GameStage.instance.frameImage.getY()+PlayGround.instance.offsetY;
        hintPosition = new Vector2(296, tgtOffsetY+90);
        // With the hand centred on the group origin, the pointer lands 6 units in from its left
        // edge and 2 below its top edge.
        hintImage.setPosition(0, 0, Align.center);
        float yOff = 6 - hintImage.getWidth()/2;
        hintPointer.setPosition(yOff, hintImage.getHeight()/2-2, Align.center);
        // Vector2.sub changes p in place and returns it, so q is the path from rest spot to
        // target; stage 0 with offsetY 0 and a rest Y of 90 gives q = (215 - 296, 438 - 90) =
        // (-81, 348).
        Vector2 q = p.sub(hintPosition);
        hintGroup.setPosition(hintPosition.x, hintPosition.y);
        hintGroup.setVisible(true);
        // Hand moves from the hint position to the target and back
        SequenceAction a2 = Actions.sequence(
                Actions.delay(.5f),
                Actions.moveBy(q.x, q.y, 1f),
                Actions.delay(.3f),
                Actions.moveBy(-q.x, -q.y, .2f)
        );
        // One loop waits 0.5 s, glides to the target in 1 s, waits 0.3 s and snaps back in 0.2 s:
        // 2 seconds in all.
        RepeatAction h = Actions.forever(a2);
        // The pointer starts at zero size; a3 pops it to full size, holds for 1 s and shrinks it
        // again, also over 2 seconds.
        hintPointer.setScale(0, 0);
        // The hand starts 30 units down and right of its pointer spot, and a4 slides it onto the
        // pointer and back.
        hintImage.setPosition(30, -30, Align.center);
        hintPointer.setOrigin(Align.center);
        // The pivot is near the hand's top-left corner, so scaling shrinks it toward where the
        // pointer sits.
        hintImage.setOrigin(2, hintImage.getHeight());
        SequenceAction a3 = Actions.sequence(
                Actions.delay(0.2f),
                Actions.scaleTo(1, 1, 0.3f),
                Actions.delay(1f),
                Actions.scaleTo(0, 0, 0.3f),
                Actions.delay(0.2f)
        );

        // The hand slides onto the pointer while shrinking to 0.8, holds, grows back and returns;
        // this takes 0.5 + 1 + 0.3 + 0.2 = 2 s, the same as a2 and a3, so all three loops stay in
        // step.
        SequenceAction a4 = Actions.sequence(
                Actions.parallel(
                        Actions.moveBy(-30, 30, 0.5f),
                        Actions.scaleTo(0.8f, 0.8f, 0.5f)
                ),
                Actions.delay(1f),
                Actions.scaleTo(1, 1, 0.3f),
                Actions.moveBy(30, -30, .2f)
        );

        // Old actions are removed first so repeated calls do not stack loops.
        hintPointer.clearActions();
        hintPointer.addAction(
                Actions.forever(a3)
        );


        hintImage.clearActions();
        hintImage.addAction(
                Actions.forever(a4)
        );
        hintGroup.clearActions();
        hintGroup.addAction(h);
        hintGroup.toFront();
        // The frame blinks on the same 2-second cycle: shown 1 s, then hidden 1 s across the loop
        // boundary.
        f.setVisible(true);
        f.clearActions();
        f.addAction(Actions.forever(Actions.sequence(
                Actions.delay(0.5f),
                Actions.fadeIn(0),
                Actions.delay(1f),
                Actions.fadeOut(0),
                Actions.delay(0.5f)
        )));

        hintImage.toFront();
    }

    /**
     * Each call makes new hand and pointer images and a new group and replaces the static
     * references before starting the animation.
     */
    static public void createHint(int stage) {
        // This rest spot is replaced at once by the one showHint computes.
        float offsetY = ScreenSize.topOffset ;
        hintPosition = new Vector2(296, offsetY+90);
        hintImage = new Image(Assets.handIcon);
        hintPointer = new Image(Assets.dianjiIcon);
        ActorScaler.halveSize(hintImage);
        ActorScaler.halveSize(hintPointer);
        hintGroup = new Group();
        hintGroup.addActor(hintPointer);
        hintGroup.addActor(hintImage);
        // Lives on the stage's overlay layer, not in a guide, so a guide's clear only empties it
        // and leaves it attached.
        GameStage.instance.addOverlayActor(hintGroup);
        showHint(stage);
    }

    /**
     * For seq 0 to 2, resets the score and offers one preset piece in slot 1: slots 0 and 2 are
     * flagged placed and not fitting, pendingBlocks becomes 1, and the new piece is shown at half
     * scale. Any other value does nothing.
     */
    static public void setOfferState(final int seq) {
        Log2.log("setOfferState: "+ seq);
        if (seq == 0) {
            ScoreManager.resetScore();
            GameStage.instance.pendingBlocks = 1;
            GameStage.instance.blockPlaced[0] = true;
            GameStage.instance.blockPlaced[1] = false;
            GameStage.instance.blockPlaced[2] = true;
            GameStage.instance.blockFits[0] = false;
            GameStage.instance.blockFits[1] = true;
            GameStage.instance.blockFits[2] = false;
            // Stage 0 hides the old pieces without a null check, so all three offer slots must
            // already hold pieces.
            GameStage.instance.blocks[0].setVisible(false);
            GameStage.instance.blocks[1].setVisible(false);
            GameStage.instance.blocks[2].setVisible(false);
            // The replaced actor was only hidden, not removed from blockGroup.
            GameStage.instance.blocks[1] = BlockFactory.createPiece(0);
            GameStage.instance.blockGroup.addActor(GameStage.instance.blocks[1]);
            GameStage.instance.blocks[1].setVisible(true);
            GameStage.instance.animateBlockIn(GameStage.instance.blocks[1]);
            PlayGround.instance.showNumber(1, GameStage.instance.blocks[1].shapeIndex);
            GameStage.instance.blocks[1].setPosition(GameStage.instance.slotPositions[1].x, GameStage.instance.slotPositions[1].y);
            GameStage.instance.blocks[1].setScale(.5f, .5f);
            GameStage.instance.blocks[1].setBlockScale(1);
            GameStage.instance.blocks[1].jumpBlocks(0, 6);
            GameStage.instance.animateBlockIn(GameStage.instance.blocks[1]);
            // startStage runs loadLayout first, so the saved board is the tutorial layout.
            BoardView.instance.saveBlockStates();

        }
        if (seq == 1) {
            ScoreManager.resetScore();
            // Built but never scheduled
            final Runnable update = new Runnable() {
                @Override
                public void run() {
                    ScoreManager.resetScore();
                    ScoreHud.targetScore = 0;
                    ScoreHud.targetLevel = 0;
                    ScoreHud.currentScore = 0;
                    ScoreHud.currentLevel = 0;
                }
            };
            GameStage.instance.addAction(Actions.sequence(Actions.delay(1)));
            GameStage.instance.pendingBlocks = 1;
            GameStage.instance.blockPlaced[0] = true;
            GameStage.instance.blockPlaced[1] = false;
            GameStage.instance.blockPlaced[2] = true;
            GameStage.instance.blockFits[0] = false;
            GameStage.instance.blockFits[1] = true;
            GameStage.instance.blockFits[2] = false;
            // Null checks here let these stages start while offer slots are still empty.
            if(GameStage.instance.blocks[0]!= null) GameStage.instance.blocks[0].setVisible(false);
            if(GameStage.instance.blocks[1]!= null) GameStage.instance.blocks[1].setVisible(false);
            if(GameStage.instance.blocks[2]!= null) GameStage.instance.blocks[2].setVisible(false);
            GameStage.instance.blocks[1] = BlockFactory.createPiece(7);
            GameStage.instance.blockGroup.addActor(GameStage.instance.blocks[1]);
            GameStage.instance.blocks[1].setVisible(true);
            GameStage.instance.animateBlockIn(GameStage.instance.blocks[1]);
            PlayGround.instance.showNumber(1, GameStage.instance.blocks[1].shapeIndex);
            GameStage.instance.blocks[1].setPosition(GameStage.instance.slotPositions[1].x, GameStage.instance.slotPositions[1].y);
            GameStage.instance.blocks[1].setScale(.5f, .5f);
            GameStage.instance.blocks[1].setBlockScale(1);
            GameStage.instance.blocks[1].jumpBlocks(0, 6);
            GameStage.instance.animateBlockIn(GameStage.instance.blocks[1]);
            BoardView.instance.saveBlockStates();

        }

        if (seq == 2) {
            ScoreManager.resetScore();
            GameStage.instance.pendingBlocks = 1;
            GameStage.instance.blockPlaced[0] = true;
            GameStage.instance.blockPlaced[1] = false;
            GameStage.instance.blockPlaced[2] = true;
            GameStage.instance.blockFits[0] = false;
            GameStage.instance.blockFits[1] = true;
            GameStage.instance.blockFits[2] = false;
            if(GameStage.instance.blocks[0]!= null) GameStage.instance.blocks[0].setVisible(false);
            if(GameStage.instance.blocks[1]!= null) GameStage.instance.blocks[1].setVisible(false);
            if(GameStage.instance.blocks[2]!= null) GameStage.instance.blocks[2].setVisible(false);
            // Stage 2 sets the piece colour to red instead of leaving it to the factory.
            GameStage.instance.blocks[1] = BlockFactory.createPieceWithColor(8, GameState.TileColor.red);
            GameStage.instance.blockGroup.addActor(GameStage.instance.blocks[1]);
            GameStage.instance.blocks[1].setVisible(true);
            GameStage.instance.animateBlockIn(GameStage.instance.blocks[1]);
            PlayGround.instance.showNumber(1, GameStage.instance.blocks[1].shapeIndex);
            GameStage.instance.blocks[1].setPosition(GameStage.instance.slotPositions[1].x, GameStage.instance.slotPositions[1].y);
            GameStage.instance.blocks[1].setScale(.5f, .5f);
            GameStage.instance.blocks[1].setBlockScale(1);
            GameStage.instance.blocks[1].jumpBlocks(0, 6);
            GameStage.instance.animateBlockIn(GameStage.instance.blocks[1]);
            // Only stage 2 also writes the game state and the offer pieces to the save store.
            GameSaveStore.writeGameState();
            GameSaveStore.writeOfferBlocks();
            BoardView.instance.saveBlockStates();

        }
    }

    /**
     * Cell kind is the FillState at the layout value's ordinal (0 or 1), scale goes back to 1 and
     * filled cells get a colour. seq must be 0 to 2 unless an earlier call has already set the
     * arrays.
     */
    static public void loadLayout(int seq) {
        if (seq == 0) {
            currentLayout = stage0Layout;
            currentPieces = stage0Pieces;
        }
        if (seq == 1) {
            currentLayout = stage1Layout;
            currentPieces = stage1Pieces;
        }
        if (seq == 2) {
            currentLayout = stage2Layout;
            currentPieces = stage2Pieces;
        }
        for (int h = 0; h < GameState.gridSize; ++h)
            for (int g = 0; g < GameState.gridSize; ++g) {
                // Arrays are read as [row h][column g], in the same order as blocks[h][g].
                BoardView.instance.setBlockKind(h, g, FlatBase.FillState.values()[currentLayout[h][g]]);
                BoardView.instance.blocks[h][g].setScale(1);
                if (currentLayout[h][g] == 1) {
                    // Stages 0 and 1 map piece value v to tileColors[v - 1]: a 4 in row 3 of stage
                    // 0 takes tileColors[3].
                    BoardView.instance.setBlockColor(h, g, TileShuffler.tileColors[currentPieces[h][g] - 1]);
                    // For stage 2 the colour set just before is replaced by the TileColor at
                    // ordinal v, so a 2 gives values()[2].
                    if(seq==2)BoardView.instance.setBlockColor(h, g, GameState.TileColor.values()[currentPieces[h][g] ]);
                } else {
                    BoardView.instance.setBlockColor(h, g, GameState.TileColor.empty);
                }

            }
    }

    /**
     * For stage 0 or 1, builds the overlay in blockGroup and creates the hint after that stage's
     * delay; stage 2 only clears the earlier guides.
     */
    static public void showGuide( final int stage) {
        if (stage == 0) {
            stage0Guide = new NewPlayerGuide(stage);
            GameStage.instance.blockGroup.addActor(stage0Guide);
            // Cancels blockGroup's offset: with blockGroup at Y 120 the guide goes to -120, so its
            // children are laid out from the parent's Y 0.
            stage0Guide.setY(-GameStage.instance.blockGroup.getY());
            final Runnable r = new Runnable() {
                @Override
                public void run() {
                    createHint(stage);
                }
            };
            // Matches the container's hidden time, so the hand appears as the overlay does.
            stage0Guide.addAction(Actions.sequence(Actions.delay(stage0Duration), Actions.run(r)));
        }
        if (stage == 1) {
            // Clearing stage 0 also empties the shared hint group before createHint builds a new
            // one.
            if (stage0Guide != null) stage0Guide.clear();
            stage1Guide = new NewPlayerGuide(stage);
            GameStage.instance.blockGroup.addActor(stage1Guide);
            stage1Guide.setY(-GameStage.instance.blockGroup.getY());
            final Runnable r = new Runnable() {
                @Override
                public void run() {
                    createHint(stage);
                }
            };
            stage1Guide.addAction(Actions.sequence(Actions.delay(stage1Duration), Actions.run(r)));
        }
        if (stage == 2) {
            if (stage0Guide != null) stage0Guide.clear();
            if (stage1Guide != null) stage1Guide.clear();
        }
    }

    /**
     * Order matters: showGuide creates the guide that showHint reads later, and loadLayout fills
     * the board before setOfferState saves it.
     */
    static public void startStage(int stage) {
        showGuide(stage);
        loadLayout(stage);
        setOfferState(stage);
    }

}
