/*
 * Runs one level of a block-placement puzzle as a scene2d Stage: it loads the level template,
 * builds the layered scene (background, score panel, board, tray, offer bar, fly and effect
 * layers) and deals three pieces per round. Each draw calls offerNewBlocks, which submits
 * generateOffers to a one-thread executor; generateOffers posts applyOffers back to the render
 * thread, and applyOffers ends in checkGameOver. checkGameOver may raise GameSaveManager.gameOver,
 * and act() turns that flag into a revive offer or gameOver(), while also testing the win
 * condition each frame. Much of the state lives in static fields of GameSaveManager, RoundState,
 * ActivityEventManager and GameState, so call order across these classes matters. Both win and
 * gameOver queue action sequences on the background image that end in finishLevel, which shows an
 * interstitial or switches straight to the win or lose screen.
 */
package app.game2;

import app.actor.BezierMoveAction;
import app.actor.SpineActor;

import anim.Animations;
import layout.UiLoader;

import app.board3.BoardView;
import app.board3.FlatBase;
import app.board3.GridCell;
import app.board3.Piece;
import app.board3.BlockFactory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.zd.editor.LevelModel;

import app.solver.RoundHud;
import app.solver.GameConfig;
import app.solver.BestSolver;

import app.asset.Assets;
import app.asset.SoundManager;
import app.asset.TileShuffler;
import app.asset.GameState;
import app.asset.GameSaveStore;

import app.activity.RoundState;
import app.activity.GameSaveManager;
import app.activity.ActivityEventManager;
import app.activity.BlockDragController;
import app.activity.RandomHolder;

import app.popup.LevelSettingsDialog;
import app.popup.RevivePopup;
import app.popup.AimDialog;
import dialogs.TransitionOverlay;

import display.ScreenSize;

import app.ui.overlay.StagePanel;
import app.ui.overlay.PanelFactory;

import game.playground.AdState;

import app.stats.BlockStats;

import app.board.PlayGround;
import app.board.ScorePanel;

import java.io.PrintStream;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import model.LevelInfo;
import app.stats.GameStats;

import app.service.Services;

import app.dialog.PauseDialog;
import ui.overlay.OverlayUtil;

import app.tutorial.Settings2;


import screens.GameScreen;
import screens.LoseScreen;
import screens.WinScreen;

import ui.dialog.DailyDialog;

import app.log.Log2;

/**
 * Both constructors store the new stage in the static instance field, so the most recently built
 * stage is the one that static helpers and getInstance hand out.
 */
public class GameStage extends Stage {
    /**
     * The last stage constructed. getInstance fills it lazily with the no-argument constructor
     * when it is still null.
     */
    public static GameStage instance;
    public static boolean gameStarted;
    /**
     * Read by draw(): when set, the next qualifying draw clears it and rebuilds the tray from
     * saved data through offerNewBlocksByData instead of dealing fresh pieces.
     */
    public static boolean restoreFromSave;
    /* Pooled spine effects that return themselves to the pool once their animation finished */
    public static Pool thumbPool = new Pool() {
        @Override
        public SpineActor newObject() {
            return new SpineActor(Assets.goodSpine) {
                @Override
                public void act(float delta) {
                    super.act(delta);
                    // finished is cleared right after the free and again in reset, so a reused
                    // actor does not free itself on its first frame.
                    if (finished) {
                        remove();
                        GameStage.thumbPool.free(this);
                        finished = false;
                    }
                }

                @Override
                public void reset() {
                    super.reset();
                    finished = false;
                }
            };
        }
    };
    public Image background;
    public SpineActor backgroundSpine;
    public ScorePanel topPanel;
    public StagePanel effectLayer;
    public Group flyLayer;
    /**
     * Centre of the piece tray in stage coordinates, derived from Services.topOffset in initTray.
     * The three entries of offerPositions are spaced horizontally around it.
     */
    public Vector2 trayCenter;
    public BoardView board;
    public Group trayGroup;
    public Group boardOverlay;
    public Group extraLayer;
    public Group boardEffectLayer;
    /**
     * The PlayGround created in initOfferBar. Its lane glows and overlay layer are used by the
     * start animation.
     */
    public PlayGround offerBar;
    public Image trayFrame;
    /**
     * Progress record for the current attempt. resetGame builds it as a copy of levelModel, then
     * act and getProgress compare its num and aim_block against the template, and revive adds
     * swapped pieces back into its pool.
     */
    public LevelModel currentLevel;
    /**
     * Level template built by loadLevel from the level JSON and overwritten with LevelInfo values.
     * Its type picks the goal: 1 compares num, 2 compares every aim_block entry, and other types
     * never win in act().
     */
    public LevelModel levelModel;
    public SpineActor mascot;
    /**
     * Flipped after every shake, so consecutive shakes alternate between the two diagonal
     * directions.
     */
    public boolean shakeLeft;
    /**
     * Reset on each checkGameOver and set when an unplaced slot's usable flag was already false
     * before that check recomputed it.
     */
    public boolean hadUnusable;
    public LevelSettingsDialog menuDialog;
    /**
     * Alternates on each thumb burst so the two thumb sound files take turns.
     */
    public boolean thumbToggle;
    /**
     * Pieces still to be placed in this round. offerNewBlocks deals only when it is zero or below,
     * and every dealing path sets it back to 3.
     */
    public int remainingBlocks = 0;
    public int selectedIndex = -1;
    /**
     * The three tray slots. offers, offerPositions, offerPlaced, offerUsable and offerColors are
     * parallel arrays indexed 0 to 2.
     */
    public Piece[] offers = new Piece[3];
    public Vector2[] offerPositions = new Vector2[3];
    /**
     * resetGame sets every slot to true. applyOffers and revive set each slot to false as they
     * fill it.
     */
    public boolean[] offerPlaced = {false, false, false};
    /**
     * Result of canPlace for each unplaced slot, recomputed by checkGameOver and
     * offerNewBlocksByData.
     */
    public boolean[] offerUsable = {false, false, false};
    public Vector2 dragOffset = new Vector2(0.0F, 0.0F);
    /**
     * Indexes into TileShuffler.tileColors, chosen by pickOfferColors and read only when
     * GameConfig.isTest is on.
     */
    public int[] offerColors = new int[3];
    public boolean paused = false;
    /**
     * Single worker thread, so offer generation tasks run one at a time in submission order.
     * dispose shuts it down.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(1);
    public boolean loading = false;
    /**
     * Icons that fly from a collected cell to its aim slot. New images are 80×80 with a centred
     * origin (align 1) so scaling and rotation pivot on the middle. finishCollect returns them to
     * this pool.
     */
    public final Pool iconPool = new Pool(32, 128) {
        @Override
        public Image newObject() {
            Image image = new Image();
            image.setSize(80.0F, 80.0F);
            image.setOrigin(1);
            return image;
        }
    };
    /**
     * Spine effect played at the collected cell in flyToAim. Its own complete listener returns it
     * to this pool.
     */
    public final Pool collectPool = new Pool(16, 64) {
        @Override
        public SpineActor newObject() {
            SpineActor effect = new SpineActor(Assets.fkSpine);
            effect.setSkin("default");
            return effect;
        }
    };
    /**
     * Spine effect played at the aim slot when an icon arrives in finishCollect. Its complete
     * listener returns it to this pool.
     */
    public final Pool framePool = new Pool(8, 32) {
        @Override
        public SpineActor newObject() {
            SpineActor effect = new SpineActor(Assets.fkSpine);
            effect.setSkin("default");
            return effect;
        }
    };
    /**
     * Indexed by the showThumbs count minus one, clamped to 0..6, so the array must keep at least
     * seven skins.
     */
    public String[] thumbSkins = {"blue2", "yellow", "purple", "orange", "red", "green", "blue"};
    /**
     * Thumb bursts already triggered this round. showThumbs acts only when this equals the number
     * of placed slots, and offerNewBlocks resets it to 0.
     */
    public int thumbCount = 0;

    /**
     * Used by getInstance. Unlike the viewport constructor, it neither resets nor starts a game
     * after init.
     */
    public GameStage() {
        instance = this;
        pickOfferColors();
        loadLevel();
        init();
    }

    /**
     * Pins the score panel to the top edge: y equals screen height minus panel height, so a
     * 1280-high screen with a 200-high panel puts it at 1080.
     */
    private void initTopPanel() {
        addActor(topPanel = new ScorePanel(this));
        Actor actor = topPanel;
        actor.setPosition(0.0F, ScreenSize.height - actor.getHeight());
    }

    /**
     * Once the one-shot combo animation has had its length of time, the mascot falls back to its
     * looping "win" animation.
     */
    private void onMascotComboDone() {
        mascot.setAnimation(0, "win", true);
    }

    /**
     * These three removers run as the last step of the combo text action sequences and detach the
     * finished group from the effect layer.
     */
    public static void removeComboText(Group group) {
        group.remove();
    }

    public static void removeComboWord(Group group) {
        group.remove();
    }

    public static void removeComboScore(Group group) {
        group.remove();
    }

    /**
     * Clearing the timer actor's actions cancels the 7-second fallback that finishLevel queued on
     * it, so the screen is switched only once when the ad reports its result.
     */
    public static void showResultScreen(Actor actor, boolean win) {
        actor.clearActions();
        if (win) {
            Services.instance.setScreen(new WinScreen(Services.instance));
        } else {
            Services.instance.setScreen(new LoseScreen(Services.instance));
        }
    }

    /**
     * Passed to the ad manager as its result callback. postRunnable moves the screen switch onto
     * the render thread, whatever thread invokes the callback.
     */
    public static void postResultScreen(Actor actor, boolean win) {
        Gdx.app.postRunnable(() -> showResultScreen(actor, win));
    }

    public static Pool collectPoolOf(GameStage stage) {
        return stage.collectPool;
    }

    public static Pool framePoolOf(GameStage stage) {
        return stage.framePool;
    }

    public static void playWinSound() {
        SoundManager.getInstance().playAcSuccess();
    }

    /**
     * Layout mode 2 keeps the playfield 480 wide and centres it. For a 600-wide screen the root
     * moves right by 60 and the background and its spine move left by 60 locally, so they still
     * start at screen x 0. The offset is stored in ScreenSize.offsetX for later layout.
     */
    private void adjustForWideScreen() {
        if (ScreenSize.layoutMode == 2) {
            getRoot().setX((ScreenSize.width - 480.0F) / 2.0F);
            Actor actor = background;
            actor.setX(actor.getX() - (ScreenSize.width - 480.0F) / 2.0F);
            Actor spine = backgroundSpine;
            if (spine != null) {
                spine.setX(spine.getX() - (ScreenSize.width - 480.0F) / 2.0F);
            }
            ScreenSize.offsetX = (ScreenSize.width - 480.0F) / 2.0F;
        }
    }

    /**
     * Returns true if value appears at any index other than skip. For {3, -1, -1}, value 3 and
     * skip 0 it returns false.
     */
    private boolean containsOther(int[] values, int value, int skip) {
        for (int i = 0; i < values.length; i++) {
            if (i != skip && value == values[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the daily tip and the settings dialog, hides an open pause dialog behind a 0.3 s
     * mask, and returns input to the primary processor. The revive path in act switches input to
     * the secondary processor right after calling this, so that call must come second.
     */
    private void closePopups() {
        DailyDialog tip = DailyDialog.instance;
        if (tip != null) {
            tip.remove();
        }
        LevelSettingsDialog menu = LevelSettingsDialog.current;
        if (menu != null) {
            menu.remove();
        }
        PauseDialog window = PauseDialog.current;
        if (window != null && !window.hidden) {
            window.hide();
            OverlayUtil.showMaskFor(0.3F);
        }
        Gdx.input.setInputProcessor(GameScreen.instance.primaryInput);
    }

    /**
     * Builds a stage with the no-argument constructor on first use, which loads and builds the
     * level but does not start it.
     */
    public static GameStage getInstance() {
        if (instance == null) {
            instance = new GameStage();
        }
        return instance;
    }

    /**
     * Order matters. initBackground creates the BoardView that the mascot, tray, board effect and
     * effect layer steps all read. adjustForWideScreen needs the background and its spine in
     * place. Actors added later draw above earlier ones, so the fly and effect layers sit over the
     * board and tray.
     */
    private void init() {
        GameState.pieceScale = 1.0F;
        TileShuffler.shuffleTileColors();
        Log2.log("SmallGameStage_init");
        initBackground();
        adjustForWideScreen();
        initTopPanel();
        initMascot();
        initBoardEffects();
        initTray();
        initOfferBar();
        initDialogs();
        initFlyLayer();
        initEffectLayer();
        SoundManager.getInstance().resetCombo();
        // The debug round HUD is built and pinned 200 units below the top only when logging is
        // enabled.
        if (GameConfig.enableLog) {
            RoundHud.build();
            addActor(RoundHud.hudRoot);
            RoundHud.hudRoot.setPosition(0.0F, ScreenSize.height - 200.0F);
        }
    }

    /**
     * Placed relative to the board root and kept hidden until a combo or showMascot. In small
     * model it is never created, so mascot stays null; showMascot, hideMascot and playMascotCombo
     * check for that.
     */
    private void initMascot() {
        if (!GameState.isSmallModel) {
            addActor(mascot = new SpineActor(Assets.comboSpine));
            mascot.setPosition(board.root.getX() + 240.0F, board.root.getY() + 472.0F);
            mascot.setSkin("1");
            mascot.setVisible(false);
        }
    }

    /* Picks three different colours for the next offer when colour mode is on */
    private void pickOfferColors() {
        // Outside test mode the colours are never used, so offerColors keeps its old values.
        if (!GameConfig.isTest) {
            return;
        }
        int i = 0;
        // Clearing to -1 first keeps last round's colours from blocking this draw. -1 never equals
        // a result of nextInt(7), so the three slots end up with three distinct indexes in 0..6,
        // and TileShuffler.tileColors needs at least 7 entries.
        for (int j = 0; j < 3; j++) {
            this.offerColors[j] = -1;
        }
        // Each slot redraws until its value differs from the other two. If slot 0 holds 4 and slot
        // 1 draws 4, containsOther finds it at index 0 and slot 1 draws again, for example 2,
        // which ends the loop.
        for (; i < 3; i++) {
            int[] colors;
            do {
                this.offerColors[i] = RandomHolder.getRandom().nextInt(7);
                colors = this.offerColors;
            } while (containsOther(colors, colors[i], i));
        }
    }

    /**
     * Adds a transition overlay on top of the scene and plays it over 0.3 s. startGame uses it
     * when an ad is on screen.
     */
    public final void showTransition() {
        TransitionOverlay overlay = new TransitionOverlay();
        addActor(overlay);
        overlay.play(0.3F);
    }

    /**
     * Builds the tray below the board. The vertical margin is half the height beyond 800, and the
     * tray rises by that margin minus 20 when the margin is at least 20: height 900 gives margin
     * 50 and y 30, while height 820 gives y 0.
     */
    public void initTray() {
        boardOverlay = new Group();
        board.getRoot().addActor(boardOverlay);
        Group group = new Group();
        trayGroup = group;
        float margin = (ScreenSize.height - 800.0F) / 2.0F;
        if (margin >= 20.0F) {
            group.setY(margin - 20.0F);
        } else {
            group.setY(0.0F);
        }
        trayCenter = new Vector2(240.0F, Services.topOffset + 20.0F);
        this.trayFrame = new Image(Assets.kuaiRegion);
        Log2.log("kuang_10");
        // This second assignment is the one that stays, putting the tray centre at topOffset plus
        // 10.
        trayCenter = new Vector2(240.0F, Services.topOffset + 20.0F - 10.0F);
        Vector2[] positions = offerPositions = new Vector2[3];
        // Slot spacing scales 142 by screen width over 480: 142 at width 480, 177.5 at width 600.
        // The outer slots sit one spacing left and right of the centre.
        float spacing = ScreenSize.width * 142.0F / 480.0F;
        positions[0] = new Vector2(trayCenter.x - spacing, trayCenter.y);
        offerPositions[1] = new Vector2(trayCenter.x, trayCenter.y);
        offerPositions[2] = new Vector2(trayCenter.x + spacing, trayCenter.y);
        this.trayFrame.setWidth(ScreenSize.width);
        Actor frame = this.trayFrame;
        Vector2 center = trayCenter;
        // Align 1 centres the frame on the tray centre, one unit to the left.
        frame.setPosition(center.x - 1.0F, center.y, 1);
        trayGroup.addActor(this.trayFrame);
        addActor(trayGroup);
    }

    /**
     * Draws from the level's special-block pool on each call. With 50% chance one random block of
     * every offer is replaced, three draws in all. Otherwise one randomly chosen offer has all its
     * blocks replaced with a single draw.
     */
    public final void addSpecialBlocks() {
        if (RandomHolder.getRandom().nextFloat() < 0.5F) {
            offers[0].replaceRandomBlock(currentLevel.getSpBlockFromPool());
            offers[1].replaceRandomBlock(currentLevel.getSpBlockFromPool());
            offers[2].replaceRandomBlock(currentLevel.getSpBlockFromPool());
        } else {
            offers[RandomHolder.getRandom().nextInt(3)].replaceAllBlocks(currentLevel.getSpBlockFromPool());
        }
    }

    /**
     * Shares the board root's y so effects placed with board-relative heights line up with the
     * board.
     */
    public void initEffectLayer() {
        addActor(effectLayer = PanelFactory.createPanel());
        effectLayer.setY(board.getRoot().getY());
    }

    /**
     * Skipped in small model, which leaves backgroundSpine null; adjustForWideScreen and
     * showBackgroundSpine check for that. Otherwise the "bg" animation loops at half speed from
     * the stage origin.
     */
    public void initBackgroundSpine() {
        if (GameState.isSmallModel) {
            return;
        }
        addActor(backgroundSpine = new SpineActor(Assets.gameoverBgSpine));
        backgroundSpine.setPosition(0.0F, 0.0F);
        backgroundSpine.reset();
        backgroundSpine.setVisible(true);
        backgroundSpine.animationState.setTimeScale(0.5F);
        backgroundSpine.animationState.addAnimation(0, "bg", true, 0.0F);
    }

    /**
     * Reached from act one second after a loss that qualifies for revive. It reports the call,
     * then adds the revive popup over everything else.
     */
    public final void showRevive() {
        Services.eventReporter.trackPause("level");
        HashMap map = new HashMap<>();
        map.put("local", "level");
        Services.analyticsLogger.logBqMap("revive_call", map);
        addActor(new RevivePopup(1));
    }

    /**
     * Wrappers such as this one and playCollect give the action sequences a method to run.
     */
    public final void showBoardIntro() {
        firstShowGameState();
    }

    public final void playCollect(int index, String anim, float x, float y, float delay) {
        flyToAim(index, anim, x, y, delay);
    }

    /**
     * Runs on the executor thread. The weights are computed there, and the resulting ids reach
     * applyOffers through postRunnable, so all actor changes happen on the render thread.
     */
    public final void generateOffers() {
        int[] ids = RoundState.calculateWeights();
        Services.eventReporter.trackLevelEnd("challenge");
        GameStage stage = this;
        Gdx.app.postRunnable(() -> stage.applyOffers(ids));
    }

    /**
     * For each slot it removes the old piece, builds the piece for ids[i] (coloured only in test
     * mode), places it at half scale on its slot, fades it in, marks the slot unplaced and shows
     * its score. ids needs at least three entries.
     */
    public final void applyOffers(int[] ids) {
        for (int i = 0; i < 3; i++) {
            Actor actor = offers[i];
            if (actor != null) {
                actor.remove();
                offers[i].clear();
            }
            if (GameConfig.isTest) {
                offers[i] = BlockFactory.createPieceWithColor(ids[i], TileShuffler.tileColors[offerColors[i]]);
            } else {
                offers[i] = BlockFactory.createPiece(ids[i]);
            }
            Piece piece = offers[i];
            piece.shapeIndex = ids[i];
            trayGroup.addActor(piece);
            Actor offer = offers[i];
            Vector2 position = offerPositions[i];
            offer.setPosition(position.x, position.y);
            offers[i].setScale(0.5F, 0.5F);
            offers[i].setBlockScale(1.0F);
            offers[i].jumpBlocks(0.0F, 6.0F);
            fadeInPiece(offers[i]);
            offerPlaced[i] = false;
            PlayGround.instance.showScore(i, offers[i].shapeIndex);
        }
        // Special blocks go in only after all three pieces exist, because addSpecialBlocks reaches
        // into offers 0 to 2.
        if (levelModel.type == 2) {
            addSpecialBlocks();
        }
        ActivityEventManager.dayStartTime = System.currentTimeMillis();
        // Recomputes offerUsable for the new pieces and may raise GameSaveManager.gameOver, which
        // act handles on a later frame, before the offers are saved.
        checkGameOver();
        GameSaveManager.writeOfferBlocks();
    }

    public final void onMascotInDone() {
        mascot.setAnimation(0, "win", true);
    }

    /**
     * Combo 3 brings the mascot in with "in" and combo 4 or more plays "combo". Each then waits
     * the length that getBoneValue reports before looping "win". Combos below 3 leave the mascot
     * alone.
     */
    public final void playMascotCombo(int combo) {
        if (combo == 3) {
            Actor actor = this.mascot;
            if (actor != null) {
                actor.setVisible(true);
                this.mascot.setAnimation(0, "in", false);
                this.mascot.clearActions();
                SpineActor spine = this.mascot;
                GameStage stage = this;
                spine.addAction(Actions.sequence(Actions.delay(spine.getBoneValue("in")), Actions.run(() -> stage.onMascotInDone())));
            }
        } else if (combo > 3) {
            Actor actor = this.mascot;
            if (actor != null) {
                actor.clearActions();
                this.mascot.setAnimation(0, "combo", false);
                SpineActor spine = this.mascot;
                GameStage stage = this;
                spine.addAction(Actions.sequence(Actions.delay(spine.getBoneValue("combo")), Actions.run(() -> stage.onMascotComboDone())));
            }
        }
    }

    /**
     * Every timing is scaled by GameState.speedFactor. At factor 1 the word pops to 1.5 in 0.1 s,
     * settles to 1 in about 0.067 s, holds 0.4 s, swells back to 1.5 in about 0.067 s, then
     * shrinks and fades in about 0.133 s, roughly 0.77 s in all. Combo 2 shows only the word;
     * higher combos add a spine number and a score group on the same timing.
     */
    public final void showComboText(int combo) {
        Vector2 position = new Vector2(240.0F, 550.0F);
        if (combo == 2) {
            Group text = UiLoader.load("res/combo_zi.json");
            effectLayer.addActor(text);
            text.setPosition(position.x, position.y, 1);
            // Starting at scale 0 and alpha 0 keeps the word invisible until the pop begins; the
            // first scaleTo in the sequence is instant and jumps it to 0.2.
            text.setScale(0.0F);
            text.setColor(1.0F, 1.0F, 1.0F, 0.0F);
            text.setOrigin(1);
            ScaleToAction shrink = Actions.scaleTo(0.2F, 0.2F);
            AlphaAction appear = Actions.fadeIn(GameState.speedFactor * 0.1F);
            float popTime = GameState.speedFactor * 0.1F;
            Interpolation popIn = Interpolation.sineOut;
            text.addAction(Actions.sequence(shrink, Actions.parallel(appear, Actions.scaleTo(1.5F, 1.5F, popTime, popIn)),
                    Actions.scaleTo(1.0F, 1.0F, GameState.speedFactor * 0.06666667F, Interpolation.sine),
                    Actions.delay(GameState.speedFactor * 0.4F),
                    Actions.scaleTo(1.5F, 1.5F, GameState.speedFactor * 0.06666667F, popIn),
                    Actions.parallel(Actions.scaleTo(0.2F, 0.2F, GameState.speedFactor * 0.13333334F, Interpolation.sineIn),
                    Actions.fadeOut(GameState.speedFactor * 0.13333334F, Interpolation.fade)),
                    Actions.run(() -> removeComboText(text))));
        } else {
            SpineActor number = new SpineActor(Assets.comboSpine);
            effectLayer.addActor(number);
            number.setSkin("default");
            number.setPosition(position.x + 115.0F, position.y, 1);
            number.setAnimation(0, "1", false);
            // The spine number removes itself once its one-shot "1" animation completes.
            number.animationState.addListener(new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
                @Override
                public void complete(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {
                    super.complete(entry);
                    number.remove();
                }
            });
            Group word = UiLoader.load("res/combo_zi.json");
            effectLayer.addActor(word);
            word.setPosition(position.x - 45.0F, position.y, 1);
            word.setScale(0.0F);
            word.setColor(1.0F, 1.0F, 1.0F, 0.0F);
            word.setOrigin(1);
            ScaleToAction shrink = Actions.scaleTo(0.2F, 0.2F);
            AlphaAction appear = Actions.fadeIn(GameState.speedFactor * 0.1F);
            float popTime = GameState.speedFactor * 0.1F;
            Interpolation popIn = Interpolation.sineOut;
            ParallelAction pop = Actions.parallel(appear, Actions.scaleTo(1.5F, 1.5F, popTime, popIn));
            float settleTime = GameState.speedFactor * 0.06666667F;
            Interpolation settleCurve = Interpolation.sine;
            ScaleToAction settle = Actions.scaleTo(1.0F, 1.0F, settleTime, settleCurve);
            DelayAction hold = Actions.delay(GameState.speedFactor * 0.4F);
            ScaleToAction grow = Actions.scaleTo(1.5F, 1.5F, GameState.speedFactor * 0.06666667F, popIn);
            float vanishTime = GameState.speedFactor * 0.13333334F;
            Interpolation vanishCurve = Interpolation.sineIn;
            ScaleToAction vanish = Actions.scaleTo(0.2F, 0.2F, vanishTime, vanishCurve);
            float fadeTime = GameState.speedFactor * 0.13333334F;
            Interpolation fadeCurve = Interpolation.fade;
            word.addAction(Actions.sequence(shrink, pop, settle, hold, grow, Actions.parallel(vanish, Actions.fadeOut(fadeTime, fadeCurve)),
                    Actions.run(() -> removeComboWord(word))));
            Group score = UiLoader.load("res/combo_score.json");
            score.setPosition(position.x + 105.0F, position.y, 1);
            // Combos above 10 widen the layout: the word moves 15 further left, and the number and
            // score move from 105–115 to 130 right of centre.
            if (combo > 10) {
                word.setPosition(position.x - 60.0F, position.y, 1);
                score.setPosition(position.x + 130.0F, position.y, 1);
                number.setPosition(position.x + 130.0F, position.y, 1);
            }
            ((Label) score.findActor("num")).setText("" + (combo - 1));
            effectLayer.addActor(score);
            score.setScale(0.0F);
            score.setColor(1.0F, 1.0F, 1.0F, 0.0F);
            // Score scaling pivots on a point near its left side rather than its centre.
            score.setOrigin(20.0F, 40.0F);
            score.addAction(Actions.sequence(Actions.scaleTo(0.2F, 0.2F),
                    Actions.parallel(Actions.fadeIn(GameState.speedFactor * 0.1F),
                    Actions.scaleTo(1.5F, 1.5F, GameState.speedFactor * 0.1F, popIn)),
                    Actions.scaleTo(1.0F, 1.0F, GameState.speedFactor * 0.06666667F, settleCurve),
                    Actions.delay(GameState.speedFactor * 0.4F),
                    Actions.scaleTo(1.5F, 1.5F, GameState.speedFactor * 0.06666667F, popIn),
                    Actions.parallel(Actions.scaleTo(0.2F, 0.2F, GameState.speedFactor * 0.13333334F, vanishCurve),
                    Actions.fadeOut(GameState.speedFactor * 0.13333334F, fadeCurve)),
                    Actions.run(() -> removeComboScore(score))));
        }
    }

    public final void onMascotEntered() {
        mascot.setAnimation(0, "win", true);
    }

    /**
     * level picks one of five names, so it must be 0 to 4 or the array lookup throws. The same
     * name selects both the spine animation and the sound file, and the actor removes itself when
     * the animation completes.
     */
    public final void showPraise(int level, Vector2 position) {
        String name = (new String[]{"good", "nice", "great", "amazing", "wonderful"})[level];
        SpineActor praise = new SpineActor(Assets.guliciSpine);
        praise.setSkin("default");
        praise.setAnimation(0, name, false);
        SoundManager.getInstance().playSound("audioB/" + name + ".ogg", GameState.uiScale);
        praise.animationState.addListener(new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {
                super.complete(entry);
                praise.remove();
            }
        });
        effectLayer.addActor(praise);
        praise.setPosition(position.x, position.y);
    }

    /**
     * super.act runs actions first, then both play timers advance by the real frame time. The win
     * test and the loss handling run only while onGame is true; win and the loss branch both clear
     * onGame, so each fires once per attempt.
     */
    @Override
    public void act() {
        super.act();
        GameSaveManager.gameEndTimeStamp += Gdx.graphics.getDeltaTime();
        GameState.heightC += Gdx.graphics.getDeltaTime();
        if (GameSaveManager.onGame) {
            LevelModel level = this.levelModel;
            int type = level.type;
            // Type 1 is won when the count reaches levelModel.num. Type 2 is won when every aim
            // count reaches its target, and other types never win here.
            if (type == 1) {
                if (currentLevel.num >= level.num) {
                    win();
                }
            } else if (type == 2 && aimReached(currentLevel.aim_block.length)) {
                win();
            }
        }
        // Both flags are cleared before acting, so the revive-or-lose decision runs once per loss.
        if (GameSaveManager.gameOver && GameSaveManager.onGame) {
            GameSaveManager.continueStateInvalid = true;
            GameSaveManager.gameOver = false;
            GameSaveManager.onGame = false;
            // Revive is offered only when ads are ready, the cooldown has run out, progress is at
            // least half, fewer than two revives were shown and this is not small model. A type-1
            // level with target 40 and count 25 gives progress 0.625, which qualifies.
            if (GameConfig.adsLoaded && Services.adManager.isAdLoaded() && GameSaveManager.reviveCooldown <= 0
                    && getProgress() >= 0.5F && GameSaveManager.showLifeTime < 2 && !GameState.isSmallModel) {
                GameSaveManager.showLifeTime++;
                closePopups();
                GameSaveManager.onLife = true;
                // Set after closePopups, which restores the primary processor, so the secondary
                // one stays in effect while the revive popup is pending.
                Gdx.input.setInputProcessor(GameScreen.instance.secondaryInput);
                GameStage stage = this;
                addAction(Actions.sequence(Actions.delay(1.0F), Actions.run(() -> stage.showRevive())));
            } else {
                gameOver();
            }
        }
    }

    public final void onIconArrived(Image image, int index, String anim, float x, float y) {
        finishCollect(image, index, anim, x, y);
    }

    /**
     * Scales the actor about its centre up to peak, then to end, over 0.15 s each. clearActions
     * makes a repeat pulse restart instead of stacking. A null actor, as findActor returns when no
     * child has the name, is ignored.
     */
    public final void pulse(Actor actor, float peak, float end) {
        if (actor == null) {
            return;
        }
        actor.setOrigin(1);
        actor.clearActions();
        actor.addAction(Actions.sequence(Actions.scaleTo(peak, peak, 0.15F, Interpolation.sineOut), Actions.scaleTo(end, end, 0.15F, Interpolation.sineIn)));
    }

    /**
     * checked counts unplaced slots visited. The first unplaced slot turns special with 80%
     * chance, and if that draw fails a second 30% draw follows, about 86% in all; each later
     * unplaced slot gets an independent 30% chance. Several slots can therefore become special in
     * one call.
     */
    public void setSpecialBlockAll() {
        int checked = 0;
        for (int i = 0; i < 3; i++) {
            if (!offerPlaced[i]) {
                if (checked == 0 && RandomHolder.getRandom().nextFloat() < 0.8F) {
                    Piece piece = offers[i];
                    if (piece != null) {
                        piece.replaceAllBlocks(currentLevel.getSpBlockFromPool());
                        System.out.println("dev : setSpecialBlockAll id : " + i);
                    }
                } else if (RandomHolder.getRandom().nextFloat() < 0.3F) {
                    Piece piece = offers[i];
                    if (piece != null) {
                        piece.replaceAllBlocks(currentLevel.getSpBlockFromPool());
                        System.out.println("dev : setSpecialBlockAll id : " + i);
                    }
                }
                checked++;
            }
        }
    }

    /**
     * ExecutorService.shutdown stops new tasks from being accepted; tasks already submitted still
     * run.
     */
    @Override
    public void dispose() {
        super.dispose();
        ExecutorService service = this.executor;
        if (service != null && !service.isShutdown()) {
            this.executor.shutdown();
        }
        System.out.println("MyGameStage_Dispose-----------------");
    }

    /* True when the piece fits somewhere on the board */
    public boolean canPlace(Piece piece) {
        int[][] shape = piece.shape;
        int rows = shape.length;
        boolean fits = false;
        int cols = shape[0].length;
        Log2.log("id: " + piece.shapeIndex);
        Log2.log("block_l: " + rows);
        Log2.log("block_c: " + cols);
        int fitPlaceNum = 0;
        for (int row = 0; row < GameState.gridSize; row++) {
            for (int col = 0; col < GameState.gridSize; col++) {
                int freeCells = 0;
                for (int i = 0; i < rows; i++) {
                    for (int j = 0; j < cols; j++) {
                        int cellRow = row + i;
                        int size = GameState.gridSize;
                        if (cellRow < size) {
                            int cellCol = col + j;
                            if (cellCol < size && piece.shape[i][j] == 1
                                    && board.blocks[cellRow][cellCol].fill != FlatBase.FillState.fillded) {
                                freeCells++;
                            }
                        }
                    }
                }
                // An origin counts as a fit when the number of non-filled board cells under the
                // shape's 1s equals piece.blockCount. shape must have at least one row, because
                // shape[0] is read.
                if (freeCells == piece.blockCount) {
                    fitPlaceNum++;
                }
            }
        }
        Log2.log("fitPlaceNum: " + fitPlaceNum);
        if (fitPlaceNum != 0) {
            fits = true;
        }
        if (fitPlaceNum == 1) {
            Log2.log("show the place");
        }
        return fits;
    }

    /**
     * && binds tighter than ||, so the guard is force, or else an empty round while the game runs
     * and is not over. draw calls this every frame, so mid-round calls do nothing.
     */
    public void offerNewBlocks(boolean force) {
        if (force || remainingBlocks <= 0 && !GameSaveManager.gameOver && GameSaveManager.onGame) {
            if (RoundState.roundFlag) {
                PlayGround.instance.showPerfect();
            }
            pickOfferColors();
            System.out.println("offerNewBlocks ===============1");
            board.saveBlockStates();
            BlockStats.begin(true);
            BlockStats.active = true;
            for (int i = 0; i < 3; i++) {
                Actor actor = offers[i];
                if (actor != null) {
                    actor.remove();
                    offers[i].clear();
                }
            }
            // Set before the asynchronous generation is submitted, so the draw calls that run
            // before applyOffers arrives fail the guard and do not deal a second round.
            remainingBlocks = 3;
            thumbCount = 0;
            RoundState.blockRoundNum++;
            // The block counters, play time and continue state are written before the new pieces
            // exist, so they are saved for the round as soon as it starts.
            GameSaveManager.writeBlockNums();
            GameState.tapCount++;
            GameSaveStore.writeTotalOutBlockNum();
            GameSaveManager.writeCurrAcContinueState();
            GameSaveManager.writeGamePlayTime();
            GameStage stage = this;
            // Offers are generated on the single worker thread, so rounds finish in the order they
            // were asked for. applyOffers, which adds actors, is not called on that thread but
            // passed to Gdx.app.postRunnable.
            executor.submit(() -> {
                stage.generateOffers();
            });
        }
    }

    /**
     * True when each of the first count entries of currentLevel.aim_block has reached the
     * template's entry; a count of 0 is true. Targets {5, 3} against progress {5, 2} give false.
     */
    public final boolean aimReached(int count) {
        for (int i = 0; i < count; i++) {
            if (currentLevel.aim_block[i] < levelModel.aim_block[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Restore path. It reads the saved piece ids and special-block data, rebuilds the three pieces
     * without a fade-in, and hides those already placed. It then recomputes usability and runs the
     * game-over check as a fresh deal does.
     */
    public void offerNewBlocksByData() {
        remainingBlocks = 3;
        System.out.println("offerNewBlocksByData============================= ");
        GameSaveManager.readOfferBlocks();
        int index = 0;
        for (int i = 0; i < 3; i++) {
            Actor actor = offers[i];
            if (actor != null) {
                actor.remove();
                offers[i].clear();
            }
        }
        for (int i = 0; i < 3; i++) {
            int id = GameSaveManager.offerTypes[i];
            Log2.log("id:" + id);
            if (GameConfig.isTest) {
                offers[i] = BlockFactory.createPieceWithColor(id, TileShuffler.tileColors[offerColors[i]]);
            } else {
                offers[i] = BlockFactory.createPiece(id);
            }
            offers[i].hook();
            trayGroup.addActor(offers[i]);
            Actor actor = offers[i];
            Vector2 position = offerPositions[i];
            actor.setPosition(position.x, position.y);
            offers[i].setScale(0.5F, 0.5F);
            offers[i].setBlockScale(1.0F);
            offers[i].jumpBlocks(0.0F, 6.0F);
            // Placed slots keep their piece object but stay invisible, and their score is not
            // shown.
            offers[i].setVisible(!offerPlaced[i]);
            // A saved special block is put back with its stored colour, position and type.
            if (GameSaveManager.offerHasSpecial[i]) {
                offers[i].replaceBlock(GameSaveManager.offerSpColor[i], GameSaveManager.offerSpPos[i],
                        GameSaveManager.offerSpType[i]);
            }
            if (!offerPlaced[i]) {
                PlayGround.instance.showScore(i, offers[i].shapeIndex);
            }
        }
        AbstractCollection collection = new Stack<>();
        for (; index < 3; index++) {
            if (!offerPlaced[index]) {
                offerUsable[index] = canPlace(offers[index]);
                Log2.log("offerCanBeUsed_" + index + ": " + offerUsable[index]);
                collection.add(offers[index].shapeIndex);
            }
        }
        ActivityEventManager.dayStartTime = System.currentTimeMillis();
        checkGameOver();
    }

    /**
     * Gates: not small model, a pending round type starting with "blb", a round score of at least
     * 300, and thumbCount equal to the placed count, so each placement step triggers once. With
     * thumbCount 0 and no slot placed it shows thumbs and moves to 1; with two slots placed and
     * thumbCount 2 it shows perfect instead.
     */
    public void showThumbs(List cells, int count) {
        if (GameState.isSmallModel) {
            return;
        }
        if (!RoundState.pendingRoundType.startsWith("blb")) {
            return;
        }
        if (RoundState.roundScore < 300) {
            return;
        }
        int placed = 0;
        for (int i = 0; i < 3; i++) {
            if (offerPlaced[i]) {
                placed++;
            }
        }
        int shown = this.thumbCount;
        if (shown != placed) {
            return;
        }
        shown++;
        this.thumbCount = shown;
        if (placed >= 2) {
            PlayGround.instance.showPerfect();
            return;
        }
        for (GridCell pos : (List<GridCell>) cells) {
            SpineActor effect = (SpineActor) thumbPool.obtain();
            effect.reset();
            // A count of 1 or less uses the first skin and 7 or more the last.
            effect.setSkin(thumbSkins[MathUtils.clamp(count - 1, 0, 6)]);
            effect.setAnimation(0, "animation", false);
            effectLayer.addActor(effect);
            // Centres the burst on the board cell by adding half a cell width to its corner.
            effect.setPosition(board.blocks[pos.row][pos.col].getX() + GameState.cellWidth / 2.0F,
                    board.blocks[pos.row][pos.col].getY() + GameState.cellWidth / 2.0F);
            // Marks the pooled burst finished, so its overridden act removes it and frees it back
            // to thumbPool.
            effect.addAnimationListener(new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
                @Override
                public void complete(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {
                    super.complete(entry);
                    effect.finished = true;
                }
            });
        }
        // Toggled before the lookup, so successive bursts play s_thumb1 and s_thumb2 in turn.
        thumbToggle ^= true;
        SoundManager.getInstance().playSound(new StringBuilder().append("audioB/s_thumb").append(thumbToggle ? "1" : "2").append(".ogg").toString(),
                GameState.uiScale * 0.8F);
    }

    /**
     * End of an icon's flight. The icon goes back to iconPool, the displayed count in
     * ScorePanel.aimBlock is incremented, and the slot's icon and number pieces pulse.
     */
    public final void finishCollect(Image image, int index, String anim, float x, float y) {
        image.remove();
        iconPool.free(image);
        SoundManager.getInstance().playDiamond(2);
        Services.activity.vibrate(50L, 0.2F);
        ScorePanel.aimBlock[index]++;
        // Only the newest arrival frame effect is kept on the fly layer; an older one still named
        // "block_fk" is removed first.
        Actor previous = flyLayer.findActor("block_fk");
        if (previous != null) {
            previous.remove();
        }
        SpineActor frame = (SpineActor) framePool.obtain();
        frame.setName("block_fk");
        frame.clearActions();
        frame.animationState.clearListeners();
        frame.setAnimation(0, anim, false);
        frame.setPosition(x, y);
        frame.animationState.addListener(new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {
                frame.remove();
                GameStage.framePoolOf(GameStage.this).free(frame);
            }
        });
        flyLayer.addActor(frame);
        Group slot = topPanel.unitGroups[index];
        pulse(slot.findActor("icon"), 1.3F, 1.0F);
        pulse(slot.findActor("num_di"), 1.1F, 0.8F);
        pulse(slot.findActor("num_zi"), 1.1F, 0.8F);
    }

    /* Marks the round as lost when none of the remaining offers fits */
    public boolean checkGameOver() {
        boolean over = false;
        // hadUnusable reflects the usable flags from before this call's refresh.
        hadUnusable = false;
        for (int i = 0; i < 3; i++) {
            if (!offerPlaced[i]) {
                boolean[] usable = this.offerUsable;
                if (!usable[i]) {
                    hadUnusable = true;
                }
                usable[i] = canPlace(offers[i]);
                Log2.log("offerCanBeUsed_" + i + ": " + this.offerUsable[i]);
            }
        }
        int i = 0;
        while (true) {
            if (i >= 3) {
                over = true;
                break;
            }
            Log2.log("offerBlocksHasPut_" + i + " :" + offerPlaced[i]);
            if (!offerPlaced[i] && this.offerUsable[i]) {
                Log2.log("Alive");
                break;
            }
            i++;
        }
        if (over) {
            GameSaveManager.gameOver = true;
        } else {
            Log2.log("GAME CONTINUE");
        }
        return over;
    }

    /**
     * Queued on the stage root: the mascot reacts immediately and the combo text follows 0.2 s
     * later.
     */
    public void showCombo(int combo) {
        GameStage stage = this;
        addAction(Actions.sequence(Actions.run(() -> stage.playMascotCombo(combo)), Actions.delay(0.2F), Actions.run(() -> stage.showComboText(combo))));
    }

    /**
     * Same entrance as combo 3: plays "in", then loops "win" after the animation's length.
     */
    public void showMascot() {
        Actor actor = this.mascot;
        if (actor != null) {
            actor.setVisible(true);
            this.mascot.setAnimation(0, "in", false);
            this.mascot.clearActions();
            SpineActor spine = this.mascot;
            GameStage stage = this;
            spine.addAction(Actions.sequence(Actions.delay(spine.getBoneValue("in")), Actions.run(() -> stage.onMascotEntered())));
        }
    }

    /**
     * Clears any queued background sequence, then runs: 0.9 s pause, board break-up, 0.7 s,
     * collapse animation, 0.5 s, then finishLevel(false), about 2.1 s plus the break-up itself.
     */
    public void gameOver() {
        hideMascot();
        for (int i = 0; i < 3; i++) {
            Piece piece = offers[i];
            if (piece != null) {
                piece.refreshBlocks();
            }
        }
        logGameOver();
        closePopups();
        // Collects every filled cell with its row and column, then picks them at random with
        // removal from the three parallel lists, so each cell explodes exactly once.
        Runnable clearBoard = new Runnable() {
            @Override
            public void run() {
                SoundManager.getInstance().playFail();
                ArrayList cells = new ArrayList<>();
                ArrayList rows = new ArrayList<>();
                ArrayList cols = new ArrayList<>();
                int i = 0;
                for (int row = 0; row < GameState.gridSize; row++) {
                    for (int col = 0; col < GameState.gridSize; col++) {
                        FlatBase cell = GameStage.this.board.blocks[row][col];
                        if (cell.fill == FlatBase.FillState.fillded) {
                            cells.add(cell);
                            rows.add(Integer.valueOf(row));
                            cols.add(Integer.valueOf(col));
                        }
                    }
                }
                int size = cells.size();
                Random random = new Random();
                Log2.log("total_num: " + size);
                Actions.sequence();
                SequenceAction sequence = Actions.sequence(Actions.delay(0.1F));
                for (; i < size; i++) {
                    int pick = random.nextInt(cells.size());
                    FlatBase cell = (FlatBase) cells.get(pick);
                    int row = (Integer) rows.get(pick);
                    int col = (Integer) cols.get(pick);
                    cells.remove(pick);
                    rows.remove(pick);
                    cols.remove(pick);
                    Runnable explode = new Runnable() {
                        @Override
                        public void run() {
                            cell.startMove();
                            BoardView.instance.hideNeighborEdges(row, col);
                            cell.overlay.setScale(GameState.tuneDecayB);
                        }
                    };
                    // The break-up is spread over about 0.3 s after a 0.1 s lead-in. With 30
                    // filled cells each step waits 0.01 s.
                    float timespan = 1.0F / size * 0.3F;
                    Log2.log("i: " + i);
                    Log2.log("timespan: " + timespan);
                    Log2.log(new StringBuilder().append("totalTimeSpan: ").append(0.3F).toString());
                    // Each step wraps the previous chain in a new sequence, so the steps keep
                    // their order.
                    sequence = Actions.sequence(sequence, Actions.delay(timespan, Actions.run(explode)));
                }
                SequenceAction finish = Actions.sequence(sequence, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        BoardView.instance.hideAllGlows();
                    }
                }));
                Log2.log(new StringBuilder().append("last_totalTimeSpan: ").append(0.3F).toString());
                GameStage.this.background.addAction(finish);
            }
        };
        Runnable showResult = new Runnable() {
            @Override
            public void run() {
                GameStage.this.finishLevel(false);
            }
        };
        Runnable overAnim = new Runnable() {
            @Override
            public void run() {
                GameStage.this.doGameOverAnim();
            }
        };
        background.clearActions();
        background.addAction(Actions.sequence(Actions.delay(0.9F), Actions.run(clearBoard), Actions.delay(0.7F), Actions.run(overAnim), Actions.delay(0.5F),
                Actions.run(showResult)));
    }

    /**
     * Shows the praise at the fixed point (240, 550) after 0.2 s, the same spot the combo text
     * uses.
     */
    public void showPraiseDelayed(int level, Vector2 position) {
        Vector2 center = new Vector2(240.0F, 550.0F);
        GameStage stage = this;
        addAction(Actions.sequence(Actions.delay(0.2F), Actions.run(() -> stage.showPraise(level, center))));
    }

    /**
     * Collapse shown at the end of a level. The top panel flickers down to alpha 0 over about 0.63
     * s, while the tray and board stretch to 1.07 and then flatten vertically to 0.
     */
    public void doGameOverAnim() {
        System.out.println("doGameOverAnim");
        Actor panel = topPanel;
        AlphaAction blink1 = Actions.alpha(1.0F, 0.16666667F);
        AlphaAction blink2 = Actions.alpha(0.4F, 0.06666667F);
        AlphaAction blink3 = Actions.alpha(1.0F, 0.06666667F);
        AlphaAction blink4 = Actions.alpha(0.2F, 0.06666667F);
        AlphaAction blink5 = Actions.alpha(0.8F, 0.13333334F);
        AlphaAction blink6 = Actions.alpha(0.0F, 0.13333334F);
        Action[] actions = new Action[6];
        actions[0] = blink1;
        actions[1] = blink2;
        actions[2] = blink3;
        int index = 3;
        actions[3] = blink4;
        actions[4] = blink5;
        actions[5] = blink6;
        panel.addAction(Actions.sequence(actions));
        // Tray scaling pivots on a point that moves down by half of ScreenSize.offsetY.
        trayGroup.setOrigin(215.0F, 146.0F - ScreenSize.offsetY / 2.0F);
        trayGroup.addAction(Actions.sequence(Actions.scaleTo(1.0F, 1.07F, 0.16666667F), Actions.scaleTo(1.0F, 0.0F, 0.2F)));
        // (240, 472) is the centre that initBackground gives the BoardView, so the board collapses
        // toward its own middle.
        BoardView.instance.root.setOrigin(240.0F, 472.0F);
        BoardView.instance.root.addAction(Actions.sequence(Actions.scaleTo(1.07F, 1.07F, 0.16666667F, Interpolation.pow4Out),
                Actions.scaleTo(1.07F, 0.0F, 0.2F, Interpolation.pow4In)));
        float[] widths = {207.0F, 142.0F, 52.0F, 430.0F, 480.0F};
        Image[] flashes = new Image[5];
        for (int i = 0; i < 5; i++) {
            addActor(flashes[i] = new Image(Assets.xianIcon));
            flashes[i].setVisible(false);
            // Widths are pre-multiplied by 1.07 twice, so 430 becomes about 492.
            flashes[i].setSize(widths[i] * 1.07F * 1.07F, 46.0F);
        }
        flashes[4].setSize(540.0F, 46.0F);
        flashes[3].setPosition(-8.0F, 449.0F);
        flashes[4].setPosition(-30.0F, trayGroup.getY() + 156.0F - 30.0F - ScreenSize.offsetY / 2.0F);
        Actor boardFlash = flashes[3];
        boardFlash.setOrigin(boardFlash.getWidth() / 2.0F, flashes[3].getHeight() / 2.0F);
        Actor trayFlash = flashes[4];
        trayFlash.setOrigin(trayFlash.getWidth() / 2.0F, flashes[4].getHeight() / 2.0F);
        // The loop starts at index 3 and animates flash 3, over the board, and flash 4, over the
        // tray. Its delay of about 0.367 s equals the 0.167 s stretch plus the 0.2 s flatten, so
        // each line appears as the collapse ends and then shrinks horizontally to nothing.
        for (; index < 5; index++) {
            Image flash = flashes[index];
            Runnable show = new Runnable() {
                @Override
                public void run() {
                    flash.setVisible(true);
                }
            };
            Runnable clear = new Runnable() {
                @Override
                public void run() {
                    flash.clear();
                }
            };
            flashes[index]
                    .addAction(Actions.delay(0.36666667F,
                    Actions.sequence(Actions.run(show), Actions.delay(0.02F), Actions.scaleTo(0.0F, 1.0F, 0.16666667F), Actions.run(clear))));
        }
    }

    /**
     * Sets alpha to 0 at once, then fades the piece in over 0.3 s.
     */
    public void fadeInPiece(Piece piece) {
        piece.addAction(Actions.sequence(Actions.fadeOut(0.0F), Actions.fadeIn(0.3F)));
    }

    /**
     * After drawing, once AdState.loaded is true (forced on in small model), every frame tries to
     * deal. With the tutorial both seen and finished it always calls the guarded offerNewBlocks
     * and ignores restoreFromSave. Otherwise a pending restore rebuilds the saved tray once and
     * later frames deal normally.
     */
    @Override
    public void draw() {
        super.draw();
        if (GameState.isSmallModel) {
            AdState.setLoaded(true);
        }
        if (AdState.loaded) {
            if (Settings2.tutorialSeen && Settings2.tutorialFinished) {
                offerNewBlocks(false);
                return;
            }
            if (GameState.isSmallModel) {
                AdState.setLoaded(true);
            }
            if (AdState.loaded) {
                if (restoreFromSave) {
                    restoreFromSave = false;
                    offerNewBlocksByData();
                    System.out.println("offerNewBlocksByData============================= 1");
                } else {
                    offerNewBlocks(false);
                }
            }
        }
    }

    /**
     * Starts or resumes play with the bar and tray hidden. If an ad is showing it only hides
     * filled cells, plays the transition and sets the resume flags, leaving onGame alone.
     * Otherwise onGame stays false until begin runs, so act's win and loss checks wait through the
     * intro.
     */
    public void startGame(boolean restart) {
        Actor bar = PlayGround.instance;
        int index = 0;
        bar.setVisible(false);
        trayGroup.setVisible(false);
        if (Services.adManager.isShowing()) {
            ArrayList cells = new ArrayList<>();
            for (int row = 0; row < GameState.gridSize; row++) {
                for (int col = 0; col < GameState.gridSize; col++) {
                    FlatBase cell = board.blocks[row][col];
                    if (cell.fill == FlatBase.FillState.fillded) {
                        cells.add(cell);
                    }
                }
            }
            int size = cells.size();
            for (int i = 0; i < size; i++) {
                ((FlatBase) cells.get(i)).setScale(0.0F, 0.0F);
            }
            showTransition();
            AdState.pendingResume = false;
            AdState.resumeRequested = true;
            return;
        }
        GameSaveManager.onGame = false;
        // Runs when the intro reaches it: shows the tray and bar, restores primary input, clears
        // the loss flag and finally sets onGame, which lets draw deal and act test results.
        Runnable begin = new Runnable() {
            @Override
            public void run() {
                GameStage.this.doGameStartAnim(restart);
                GameStage.this.trayGroup.setVisible(true);
                PlayGround.instance.setVisible(true);
                PlayGround.instance.playMain();
                SoundManager.getInstance().playRestart();
                Gdx.input.setInputProcessor(GameScreen.instance.primaryInput);
                GameSaveManager.gameOver = false;
                GameSaveManager.onGame = true;
            }
        };
        // A restart hides filled cells, shows the aim banner and runs begin after 0.9 s, followed
        // by the board pop-in. A continue fades the stage root to 0, runs begin and fades back in
        // over 0.6 s.
        if (restart) {
            ArrayList cells = new ArrayList<>();
            for (int row = 0; row < GameState.gridSize; row++) {
                for (int col = 0; col < GameState.gridSize; col++) {
                    FlatBase cell = board.blocks[row][col];
                    if (cell.fill == FlatBase.FillState.fillded) {
                        cells.add(cell);
                    }
                }
            }
            int size = cells.size();
            for (; index < size; index++) {
                ((FlatBase) cells.get(index)).setScale(0.0F, 0.0F);
            }
            showStartBanner();
            GameStage stage = this;
            addAction(Actions.sequence(Actions.delay(0.9F), Actions.run(begin), Actions.run(() -> stage.showBoardIntro())));
        } else {
            addAction(Actions.sequence(Actions.fadeOut(0.0F), Actions.run(begin), Actions.fadeIn(0.6F)));
        }
    }

    /**
     * Undoes what doGameOverAnim leaves behind: tray and board back to scale 1 and the top panel
     * back to full alpha. The zero-duration scale actions take effect on the next act.
     */
    public void resetLayout() {
        trayGroup.addAction(Actions.scaleTo(1.0F, 1.0F, 0.0F));
        Animations.setAlpha(topPanel, 1.0F);
        BoardView.instance.root.addAction(Actions.scaleTo(1.0F, 1.0F, 0.0F));
    }

    /**
     * In small model it only blocks drag input for 0.3 s. Otherwise the top panel flickers in
     * (continue only), the tray unfolds from flat in 0.3 s, and two light lines leave the tray
     * frame's centre, one up and one down by 78, then fade.
     */
    public void doGameStartAnim(boolean restart) {
        System.out.println("doGameStartAnim_flat");
        if (GameState.isSmallModel) {
            BlockDragController.setInputEnabled(false);
            Runnable enableInput = new Runnable() {
                @Override
                public void run() {
                    BlockDragController.setInputEnabled(true);
                }
            };
            addAction(Actions.sequence(Actions.delay(0.3F), Actions.run(enableInput)));
            return;
        }
        offerBar.hideLaneGlows();
        if (!restart) {
            topPanel.addAction(Actions.sequence(Actions.alpha(0.2F, 0.06666667F), Actions.alpha(0.0F, 0.06666667F), Actions.alpha(0.6F, 0.1F),
                    Actions.alpha(0.2F, 0.1F), Actions.alpha(1.0F, 0.2F)));
        }
        trayGroup.setOrigin(215.0F, 146.0F - ScreenSize.offsetY / 2.0F);
        trayGroup.addAction(Actions.sequence(Actions.scaleTo(1.0F, 0.0F, 0.0F), Actions.scaleTo(1.0F, 1.0F, 0.3F)));
        Image[] flashes = new Image[2];
        Runnable clearUpper = new Runnable() {
            @Override
            public void run() {
                flashes[0].clear();
            }
        };
        Runnable clearLower = new Runnable() {
            @Override
            public void run() {
                flashes[1].clear();
            }
        };
        Image upper = flashes[0] = new Image(Assets.xianIcon);
        offerBar.overlayLayer.addActor(upper);
        flashes[0].setVisible(true);
        // Starting at -offsetX minus 40, with a width of screen width plus 80, makes the line
        // overhang both screen edges by 40 even when the root is shifted for wide screens.
        flashes[0].setPosition(-ScreenSize.offsetX - 40.0F, trayFrame.getY(1) - 23.0F + PlayGround.instance.offsetY);
        flashes[0].setSize(ScreenSize.width + 80.0F, 46.0F);
        flashes[0].setOrigin(1);
        flashes[0].addAction(Actions.sequence(Actions.moveBy(0.0F, 78.0F, 0.3F), Actions.delay(0.3F), Actions.fadeOut(0.3F), Actions.run(clearUpper)));
        Image lower = flashes[1] = new Image(Assets.xianIcon);
        offerBar.overlayLayer.addActor(lower);
        flashes[1].setVisible(true);
        flashes[1].setPosition(-ScreenSize.offsetX - 40.0F, trayFrame.getY(1) - 23.0F + PlayGround.instance.offsetY);
        flashes[1].setSize(ScreenSize.width + 80.0F, 46.0F);
        flashes[1].setOrigin(1);
        flashes[1].addAction(Actions.sequence(Actions.moveBy(0.0F, -78.0F, 0.3F), Actions.delay(0.3F), Actions.fadeOut(0.3F), Actions.run(clearLower)));
    }

    /**
     * Starts a fresh attempt at the current level. The level code packs theme and level,
     * one-based: theme 0 and level 4 give 105. Revive count, timers and play count reset, the
     * board is cleared and refilled from the template, and startGame(true) runs the intro.
     */
    public void resetGame() {
        hideMascot();
        int levelCode = (ActivityEventManager.currAcId + 1) * 100 + (ActivityEventManager.currLevel + 1);
        Services.eventReporter.trackShare("start", "" + levelCode);
        GameSaveManager.showLifeTime = 0;
        GameSaveManager.onLife = false;
        gameStarted = true;
        GameSaveManager.writeJustResetGame();
        ActivityEventManager.dayStartTime = 0L;
        GameSaveManager.gameEndTimeStamp = 0.0F;
        GameSaveManager.ac_currLevelPlayNum++;
        GameSaveManager.writeCurrLevelPlayNum();
        // currentLevel starts each attempt as a copy of the template with its progress counters
        // (num, aim_block) at zero. ScorePanel.aimBlock is a clone, so its increments leave currentLevel
        // untouched.
        LevelModel.copy(currentLevel = new LevelModel(), levelModel);
        ScorePanel.aimBlock = (int[]) currentLevel.aim_block.clone();
        resetLayout();
        System.out.println("--------------------->resetGame");
        board.clearBoard();
        for (int i = 0; i < 3; i++) {
            Piece piece = offers[i];
            if (piece != null) {
                piece.clear();
                GameScreen.instance.keyHandler.removeDragActors();
            }
            // Marking every slot placed and zeroing remainingBlocks leaves an empty tray, so the
            // first draw after begin sets onGame deals a fresh round.
            offerPlaced[i] = true;
        }
        remainingBlocks = 0;
        PlayGround.instance.resetStartEffects();
        SoundManager.getInstance().resetCombo();
        BlockDragController.comboStreak = 0;
        BlockDragController.missStreak = 0;
        showBackgroundSpine();
        RoundState.resetRound();
        // Must follow clearBoard, because it writes the template's starting layout over the
        // emptied board.
        readGameState();
        startGame(true);
        ActivityEventManager.savePrefs();
        HashMap map = new HashMap<>();
        map.put("theme_id", "" + ActivityEventManager.currAcId);
        map.put("level_id", "" + ActivityEventManager.currLevel);
        map.put("start_type", "1");
        map.put("time_remaining", "" + ActivityEventManager.remainingHours());
        Services.eventTracker.onCustomEvent("level_start", map);
        HashMap eventMap = new HashMap<>();
        eventMap.put("theme_id", ActivityEventManager.currAcId);
        eventMap.put("level_id", ActivityEventManager.currLevel);
        eventMap.put("start_count", GameSaveManager.ac_currLevelPlayNum);
        eventMap.put("time_remaining", ActivityEventManager.remainingHours());
        Services.analyticsLogger.logBqMap("level_start", eventMap);
    }

    /**
     * win() has already advanced currLevel by the time finishLevel calls this, so a win reports
     * currLevel minus 1 as the level just played. gap_time is the time since the previous exit in
     * whole seconds: 125000 ms gives 125, anything over an hour gives "3600", and no previous exit
     * or a non-positive gap gives 0.
     */
    public final void logLevelExit(boolean win) {
        HashMap map = new HashMap<>();
        map.put("theme_id", "" + ActivityEventManager.currAcId);
        StringBuilder builder = new StringBuilder();
        int level = ActivityEventManager.currLevel;
        map.put("level_id", builder.append(win ? level - 1 : level).append("").toString());
        map.put("result", win ? "1" : "0");
        map.put("block_round", "" + RoundState.blockRoundNum);
        map.put("rule_pre", "" + RoundState.lastRoundType);
        map.put("rule", "" + RoundState.currRoundType);
        Services.eventTracker.onCustomEvent("level_exit", map);
        HashMap eventMap = new HashMap<>();
        eventMap.put("theme_id", ActivityEventManager.currAcId);
        int levelId = ActivityEventManager.currLevel;
        eventMap.put("level_id", win ? levelId - 1 : levelId);
        eventMap.put("start_count", GameSaveManager.ac_currLevelPlayNum);
        eventMap.put("time_remaining", ActivityEventManager.remainingHours());
        eventMap.put("result", win ? "win" : "lose");
        eventMap.put("revive_count", GameSaveManager.showLifeTime);
        eventMap.put("block_round", RoundState.blockRoundNum);
        eventMap.put("gap_cnt", ++GameSaveManager.levelGapCount);
        if (GameSaveManager.gamePauseStart == 0L) {
            eventMap.put("gap_time", 0);
        } else {
            long gap = System.currentTimeMillis() - GameSaveManager.gamePauseStart;
            if (gap <= 0L) {
                eventMap.put("gap_time", 0);
            } else if (gap > 3600000L) {
                eventMap.put("gap_time", "3600");
            } else {
                eventMap.put("gap_time", (int) (gap / 1000L));
            }
        }
        // The stored time becomes this exit, so the next exit measures its gap from here.
        GameSaveManager.gamePauseStart = System.currentTimeMillis();
        Services.analyticsLogger.logBqMap("level_exit", eventMap);
        GameState.gameOverCount++;
        GameSaveStore.writeAfCounts();
        // Every fifth exit sends the amount accumulated in GameState.dragY as a USD revenue event,
        // then zeroes both counters and saves them.
        if (GameState.gameOverCount >= 5) {
            HashMap revenueMap = new HashMap<>();
            revenueMap.put("af_currency", "USD");
            revenueMap.put("af_revenue", GameState.dragY);
            Services.eventUploader.onParams(revenueMap);
            GameState.gameOverCount = 0;
            GameState.dragY = 0.0F;
            GameSaveStore.writeAfCounts();
            GameSaveStore.writeAdsMoney();
        }
        Services.eventReporter.trackError("level");
        HashMap callMap = new HashMap<>();
        callMap.put("local", "level");
        Services.analyticsLogger.logBqMap("score_call", callMap);
    }

    /**
     * Revive deals synchronously. It resumes the game, snapshots the board and asks BestSolver for
     * three ids for that board. The dealing tail matches applyOffers, except the pieces are never
     * test-coloured and offerColors is not redrawn.
     */
    public void revive() {
        GameSaveManager.onLife = false;
        Gdx.input.setInputProcessor(GameScreen.instance.primaryInput);
        GameSaveManager.onGame = true;
        GameSaveManager.continueStateInvalid = false;
        System.out.println("offerNewBlocks ===============1");
        // The snapshot must be taken before BestSolver.solve reads board.blockStates.
        board.saveBlockStates();
        BlockStats.begin(true);
        BlockStats.active = true;
        remainingBlocks = 3;
        RoundState.blockRoundNum++;
        GameSaveManager.writeBlockNums();
        RoundState.currRoundType = "revive";
        int[] ids = BestSolver.solve(board.blockStates, true);
        for (int i = 0; i < 3; i++) {
            Piece piece = offers[i];
            if (piece != null) {
                if (piece.swapping) {
                    // A piece still marked as swapping returns its type to the level pool:
                    // swapType 13 adds one back to pool[2].
                    currentLevel.pool[piece.swapType - 11]++;
                }
                piece.remove();
                offers[i].clear();
            }
            offers[i] = BlockFactory.createPiece(ids[i]);
            Piece offer = offers[i];
            offer.shapeIndex = ids[i];
            trayGroup.addActor(offer);
            Actor actor = offers[i];
            Vector2 position = offerPositions[i];
            actor.setPosition(position.x, position.y);
            offers[i].setScale(0.5F, 0.5F);
            offers[i].setBlockScale(1.0F);
            offers[i].jumpBlocks(0.0F, 6.0F);
            fadeInPiece(offers[i]);
            offerPlaced[i] = false;
            PlayGround.instance.showScore(i, offers[i].shapeIndex);
        }
        if (levelModel.type == 2) {
            addSpecialBlocks();
        }
        ActivityEventManager.dayStartTime = System.currentTimeMillis();
        checkGameOver();
        GameSaveManager.writeOfferBlocks();
    }

    /**
     * The cell side's ordinal minus 11 is the aim index: 11 gives 0 with "huang", 14 gives 3 with
     * "zi", and 15 gives 4 with the default "lan2". The start point is the cell position plus 26.5
     * in stage coordinates. The flight waits delay here and then delay plus about 0.133 s again
     * inside flyToAim.
     */
    public void collectAimCell(FlatBase cell, float delay) {
        int ordinal = cell.side.ordinal();
        int index = ordinal - 11;
        float x = board.root.getX() + cell.getX() + 26.5F;
        float y = board.root.getY() + cell.getY() + 26.5F;
        String anim;
        switch (ordinal) {
            case 11:
                anim = "huang";
                break;
            case 12:
                anim = "cheng";
                break;
            case 13:
                anim = "hong";
                break;
            case 14:
                anim = "zi";
                break;
            case 16:
                anim = "lan";
                break;
            case 17:
                anim = "lv";
                break;
            default:
                anim = "lan2";
                break;
        }
        GameStage stage = this;
        addAction(Actions.sequence(Actions.delay(delay), Actions.run(() -> stage.playCollect(index, anim, x, y, delay))));
    }

    /**
     * Records a loss. The lose count is incremented before it is reported plus one.
     */
    public void logGameOver() {
        int zero = 0;
        GameSaveManager.onLife = false;
        GameSaveManager.currLevelLoseNum++;
        GameScreen.exiting = true;
        Services.eventUploader.onGameOver();
        HashMap map = new HashMap<>();
        if (GameSaveManager.showLifeTime == 0) {
            Services.eventReporter.trackShop("level");
            map.put("local", "level");
        } else {
            Services.eventReporter.trackShop("level_revive");
            map.put("local", "level_revive");
        }
        Services.analyticsLogger.logBqMap("interstitial_call", map);
        System.out.println("GAME OVER");
        int levelCode = (ActivityEventManager.currAcId + 1) * 100 + (ActivityEventManager.currLevel + 1);
        float time = GameSaveManager.gameEndTimeStamp;
        // Rounds the play time to a multiple of 10, rounding up only when the remainder exceeds 4:
        // 123.5 s gives 120, 125 s gives 130. Times above 1200 are reported as "1200+".
        int roundedTime = ((int) (time / 10.0F) + (time % 10.0F > 4.0F ? 1 : zero)) * 10;
        String timeText = "" + roundedTime;
        String timeLabel = roundedTime > 1200 ? "1200+" : timeText;
        int progress = (int) getProgress();
        Services.eventReporter.trackPurchase("lose", "" + levelCode, "" + (GameSaveManager.currLevelLoseNum + 1), "" + RoundState.blockRoundNum,
                RoundState.currRoundType, timeLabel, "" + (ActivityEventManager.currAcId + 1), "" + progress);
    }

    /**
     * Counts the play, lowers the revive cooldown and logs the exit, then shows an interstitial
     * when allowed and ready. Otherwise it switches straight to the win or lose screen.
     */
    public void finishLevel(boolean win) {
        GameStats.gamePlay++;
        GameSaveManager.reviveCooldown--;
        logLevelExit(win);
        String endPlacement = "level_end";
        if (win) {
            GameSaveManager.ac_currLevelPlayNum = 0;
            GameSaveManager.writeCurrLevelPlayNum();
            GameState.dateText = "level_win";
        } else {
            GameState.dateText = "level_end";
        }
        showAd: {
            if (ActivityEventManager.currAcId == 0) {
                int level = ActivityEventManager.currLevel;
                // In theme 0, wins below level 3 and losses below level 2 never show an ad. Up to
                // levels 11 and 10 the counter rises and an ad is shown only when it lands on an
                // odd value. Beyond that the counter is not touched and the ad shows. A win at
                // level 5 with counter 0 moves it to 1 and shows the ad.
                if (level < (win ? 3 : 2) || level < (win ? 11 : 10) && ++ActivityEventManager.counter % 2 == 0) {
                    break showAd;
                }
            }
            if (Services.adManager.isVideoReady()) {
                Services.adManager.showInterstitial();
                Services.eventTracker.onStageEvent(win ? "level_win" : "level_end");
                Services.eventReporter.trackAchievement(win ? "level_win" : endPlacement);
                Actor timer = new Actor();
                addActor(timer);
                // Fallback in case the ad never reports closing
                timer.addAction(Actions.sequence(Actions.delay(7.0F), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        Services.adManager.onAdResult(null);
                        if (win) {
                            Services.instance.setScreen(new WinScreen(Services.instance));
                        } else {
                            Services.instance.setScreen(new LoseScreen(Services.instance));
                        }
                    }
                })));
                // When the ad result comes first, postResultScreen clears this timer's actions, so
                // the fallback never fires.
                Services.adManager.onAdResult(() -> postResultScreen(timer, win));
                return;
            }
        }
        if (win) {
            Services.instance.setScreen(new WinScreen(Services.instance));
        } else {
            Services.instance.setScreen(new LoseScreen(Services.instance));
        }
    }

    /**
     * Type 1 divides the count by its target: 25 of 40 gives 0.625. Type 2 divides the capped aim
     * sums. Other types give 0. Float division by a zero target yields infinity or NaN rather than
     * an exception.
     */
    public float getProgress() {
        LevelModel level = this.levelModel;
        int type = level.type;
        if (type == 1) {
            return (float) currentLevel.num / level.num;
        }
        if (type == 2) {
            return (float) ActivityEventManager.sumCappedAims(currentLevel.aim_block) / ActivityEventManager.sumCappedAims(this.levelModel.aim_block);
        }
        return 0.0F;
    }

    /**
     * Flashes the ground light, then jiggles the whole stage root diagonally by +2, −4, +4 and −2
     * over 0.08 s. The moves sum to zero, so the root ends where it began, wide-screen offset
     * included.
     */
    public void shake() {
        board.groundLight.clearActions();
        board.groundLight.addAction(Actions.sequence(Actions.visible(true), Actions.fadeIn(0.05F), Actions.delay(0.1F), Actions.fadeOut(0.35F, Interpolation.fade),
                Actions.visible(false)));
        if (shakeLeft) {
            MoveByAction start = Actions.moveBy(2.0F, 2.0F, 0.02F, Interpolation.sineOut);
            Interpolation curve = Interpolation.sine;
            addAction(Actions.sequence(start, Actions.moveBy(-4.0F, -4.0F, 0.02F, curve), Actions.moveBy(4.0F, 4.0F, 0.02F, curve),
                    Actions.moveBy(-2.0F, -2.0F, 0.02F, Interpolation.sineIn)));
        } else {
            MoveByAction start = Actions.moveBy(-2.0F, 2.0F, 0.02F, Interpolation.sineOut);
            Interpolation curve = Interpolation.sine;
            addAction(Actions.sequence(start, Actions.moveBy(4.0F, -4.0F, 0.02F, curve), Actions.moveBy(-4.0F, 4.0F, 0.02F, curve),
                    Actions.moveBy(2.0F, -2.0F, 0.02F, Interpolation.sineIn)));
        }
        shakeLeft ^= true;
    }

    /**
     * Only a visible mascot plays "out"; it is hidden once that animation's length has passed.
     */
    public void hideMascot() {
        Actor actor = this.mascot;
        if (actor != null && actor.isVisible()) {
            this.mascot.clearActions();
            this.mascot.setAnimation(0, "out", false);
            SpineActor spine = this.mascot;
            spine.addAction(Actions.sequence(Actions.delay(spine.getBoneValue("out")), Actions.visible(false)));
        }
    }

    public void showMenu() {
        addActor(menuDialog = new LevelSettingsDialog());
    }

    public void showBackgroundSpine() {
        Actor actor = backgroundSpine;
        if (actor != null) {
            actor.setVisible(true);
        }
    }

    public final void showStartBanner() {
        addActor(new AimDialog());
    }

    /* Flies the collected block icon along a curve into its aim slot */
    public final void flyToAim(int index, String anim, float x, float y, float delay) {
        SpineActor effect = (SpineActor) collectPool.obtain();
        effect.clearActions();
        effect.animationState.clearListeners();
        effect.setAnimation(0, anim, false);
        effect.setPosition(x, y);
        effect.animationState.addListener(new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {
                effect.remove();
                GameStage.collectPoolOf(GameStage.this).free(effect);
            }
        });
        flyLayer.addActor(effect);
        float targetX = topPanel.getX() + topPanel.spBlockGroup.getX() + topPanel.unitGroups[index].getX() + 50.0F;
        float targetY = topPanel.getY() + topPanel.spBlockGroup.getY() + topPanel.unitGroups[index].getY() + 60.0F;
        Image image = (Image) iconPool.obtain();
        image.clearActions();
        image.setDrawable(Assets.gemDrawables[index]);
        image.setColor(1.0F, 1.0F, 1.0F, 0.0F);
        image.setScale(1.0F);
        image.setPosition(x, y, 1);
        flyLayer.addActor(image);
        // The curve's control point swings 240 outward on the side the cell is on and lies 200
        // below the start. A start at x 100 gives control x −140, x 300 gives 540, and x between
        // 187 and 240 keeps the control at x.
        float controlX = x < 187.0F ? x - 240.0F : x > 240.0F ? x + 240.0F : x;
        BezierMoveAction path = new BezierMoveAction();
        Interpolation curve = Interpolation.sineIn;
        TemporalAction action = path;
        path.setCurve(x, y, controlX, y - 200.0F, targetX, targetY, 1, curve);
        action.setDuration(0.33333334F);
        SoundManager.getInstance().playDiamond(1);
        GameStage stage = this;
        // The icon pops to 3.5 and settles at 2.1, waits delay plus about 0.133 s, then follows
        // the 0.333 s curve while spinning a full turn and shrinking to 1.3, and finally hands
        // over to finishCollect.
        image.addAction(Actions.sequence(Actions.fadeIn(0.0F), Actions.scaleTo(3.5F, 3.5F, 0.13333334F, Interpolation.sineOut),
                Actions.scaleTo(2.1F, 2.1F, 0.06666667F, Interpolation.sine), Actions.delay(delay + 0.13333334F),
                Actions.parallel(action,
                Actions.sequence(Actions.delay(0.06666667F), Actions.scaleTo(1.3F, 1.3F, 0.26666668F, Interpolation.pow2In)),
                Actions.rotateBy(360.0F, 0.33333334F)), Actions.run(() -> stage.onIconArrived(image, index, anim, targetX, targetY))));
    }

    public void initOfferBar() {
        addActor(offerBar = new PlayGround());
    }

    /**
     * force bypasses the guard in offerNewBlocks, so an empty tray is refilled here even though
     * onGame is cleared moments later. After reporting and collecting the badge, currLevel
     * advances and the game flags are cleared, so act stops checking.
     */
    public void win() {
        hideMascot();
        if (remainingBlocks <= 0) {
            offerNewBlocks(true);
        }
        int levelCode = (ActivityEventManager.currAcId + 1) * 100 + (ActivityEventManager.currLevel + 1);
        float time = GameSaveManager.gameEndTimeStamp;
        int index = 0;
        int roundedTime = ((int) (time / 10.0F) + (time % 10.0F > 4.0F ? 1 : 0)) * 10;
        String timeText = "" + roundedTime;
        String timeLabel = roundedTime > 1200 ? "1200+" : timeText;
        Services.eventReporter.trackReward("win", "" + levelCode, "" + (GameSaveManager.currLevelLoseNum + 1), "" + RoundState.blockRoundNum,
                timeLabel, "" + (ActivityEventManager.currAcId + 1));
        GameScreen.exiting = true;
        // A badge whose value is the literal string "null" is skipped.
        if (!((LevelInfo) ActivityEventManager.levelList.get(ActivityEventManager.currLevel)).badge.equals("null")) {
            GameSaveManager.collectData.putBadge(((LevelInfo) ActivityEventManager.levelList.get(ActivityEventManager.currLevel)).badge);
            GameSaveManager.unShowCollectData.putBadge(((LevelInfo) ActivityEventManager.levelList.get(ActivityEventManager.currLevel)).badge);
        }
        // This increment happens before finishLevel, which is why logLevelExit subtracts 1 on a
        // win.
        ActivityEventManager.currLevel++;
        GameSaveManager.continueStateInvalid = true;
        GameSaveManager.gameOver = false;
        GameSaveManager.onGame = false;
        GameSaveManager.allWinNum++;
        GameSaveManager.currLevelLoseNum = 0;
        GameStats.acWin++;
        GameState.winCount++;
        Services.eventUploader.onLevelChange(ActivityEventManager.currLevel);
        ActivityEventManager.updateLevelState();
        ActivityEventManager.savePrefs();
        closePopups();
        ArrayList cells = new ArrayList<>();
        ArrayList rows = new ArrayList<>();
        ArrayList cols = new ArrayList<>();
        for (int row = 0; row < GameState.gridSize; row++) {
            for (int col = 0; col < GameState.gridSize; col++) {
                FlatBase cell = board.blocks[row][col];
                if (cell.fill == FlatBase.FillState.fillded) {
                    cells.add(cell);
                    rows.add(Integer.valueOf(row));
                    cols.add(Integer.valueOf(col));
                }
            }
        }
        int size = cells.size();
        Random random = new Random();
        SequenceAction sequence = Actions.sequence();
        // Filled cells are taken in random order with removal, so each cell gets exactly one
        // fade-out step.
        for (; index < size; index++) {
            int pick = random.nextInt(cells.size());
            FlatBase cell = (FlatBase) cells.get(pick);
            ((Integer) rows.get(pick)).intValue();
            ((Integer) cols.get(pick)).intValue();
            cells.remove(pick);
            rows.remove(pick);
            cols.remove(pick);
            Runnable celebrate = new Runnable() {
                @Override
                public void run() {
                    cell.fadeOut();
                }
            };
            Log2.log("i: " + index);
            Log2.log("timespan: " + 1.0F / size * 0.3F);
            Log2.log(new StringBuilder().append("totalTimeSpan: ").append(0.3F).toString());
            sequence = Actions.sequence(sequence, Actions.run(celebrate));
        }
        Runnable overAnim = new Runnable() {
            @Override
            public void run() {
                GameStage.this.doGameOverAnim();
            }
        };
        Runnable showResult = new Runnable() {
            @Override
            public void run() {
                GameStage.this.finishLevel(true);
            }
        };
        Log2.log(new StringBuilder().append("last_totalTimeSpan: ").append(0.3F).toString());
        // Timeline: 0.9 s pause, win sound, cell fade-outs, collapse animation, about 0.33 s, then
        // finishLevel(true). Clearing the background's actions first drops any other queued end
        // sequence.
        SequenceAction finish = Actions.sequence(Actions.delay(0.9F), Actions.run(() -> playWinSound()), sequence, Actions.run(overAnim),
                Actions.delay(0.33333334F), Actions.run(showResult));
        background.clearActions();
        background.addAction(finish);
    }

    /**
     * Lives inside the board root, so its effects move and scale together with the board.
     */
    public void initBoardEffects() {
        boardEffectLayer = new Group();
        board.getRoot().addActor(boardEffectLayer);
    }

    public void initDialogs() {
        Log2.log("initDialogs");
    }

    /* Pops the board cells in from the centre outwards */
    public final void firstShowGameState() {
        try {
            for (int row = 0; row < GameState.gridSize; row++) {
                for (int col = 0; col < GameState.gridSize; col++) {
                    BoardView.instance.blocks[row][col].setColor(1.0F, 1.0F, 1.0F, 0.0F);
                    float delay = Math.max(row > 3 ? row - 4 : 3 - row, col > 3 ? col - 4 : 3 - col) * 0.1F;
                    BoardView.instance.blocks[row][col]
                            .addAction(Actions.sequence(Actions.scaleTo(0.3F, 0.3F), Actions.delay(delay),
                            Actions.parallel(Actions.fadeIn(0.15F), Actions.scaleTo(1.0F, 1.0F, 0.15F, Interpolation.sineOut))));
                }
            }
        } catch (Exception e) {
            System.out.println("dev:FirstShowGameState Fail");
            e.printStackTrace();
        }
    }

    public final void initFlyLayer() {
        addActor(flyLayer = new Group());
    }

    /**
     * The background covers the full height plus ScreenSize.extraHeight. The board is created
     * centred at (240, 472), the origin later used for its collapse. The saved continue state is
     * read here, before the viewport constructor tests continueStateInvalid.
     */
    public void initBackground() {
        addActor(background = new Image(Assets.bgRegion));
        background.setSize(ScreenSize.width, ScreenSize.height + ScreenSize.extraHeight);
        background.setPosition(0.0F, 0.0F);
        initBackgroundSpine();
        showBackgroundSpine();
        board = new BoardView(new Vector2(240.0F, 472.0F), this);
        GameSaveManager.readCurrAcContinueState();
    }

    /**
     * Copies the template's starting board: blockInfo holds FillState ordinals and blockColorInfo
     * holds TileColor ordinals, and both layers of each cell are scaled to tuneDecayB. An
     * out-of-range value throws; the catch then replaces currentLevel with an empty model and
     * marks the continue state invalid.
     */
    public final void readGameState() {
        try {
            Log2.log("readGameState");
            for (int row = 0; row < GameState.gridSize; row++) {
                for (int col = 0; col < GameState.gridSize; col++) {
                    BoardView.instance.blocks[row][col].setFill(FlatBase.FillState.values()[levelModel.blockInfo[row][col]]);
                    BoardView.instance.blocks[row][col].setSide(GameState.TileColor.values()[levelModel.blockColorInfo[row][col]]);
                    Actor base = BoardView.instance.blocks[row][col].base;
                    float scale = GameState.tuneDecayB;
                    base.addAction(Actions.scaleTo(scale, scale, 0.0F));
                    Actor top = BoardView.instance.blocks[row][col].overlay;
                    float topScale = GameState.tuneDecayB;
                    top.addAction(Actions.scaleTo(topScale, topScale, 0.0F));
                }
            }
            // The snapshot is taken after every cell is set, so it reflects the full loaded board.
            BoardView.instance.saveBlockStates();
        } catch (Exception e) {
            currentLevel = new LevelModel();
            GameSaveManager.continueStateInvalid = true;
            System.out.println("dev:ReadCurrAcContinueState Fail");
            e.printStackTrace();
        }
    }

    /**
     * Themes above 3 fold back onto 1–3 through (theme − 1) % 3 + 1: 4 gives 1, 6 gives 3, 7 gives
     * 1. Level numbers below 10 are zero-padded, so currLevel 4 opens file "05".
     */
    public final void loadLevel() {
        levelModel = new LevelModel();
        Json json = new Json(JsonWriter.OutputType.json);
        int levelNumber = ActivityEventManager.currLevel + 1;
        int theme = ActivityEventManager.currAcId;
        if (theme > 3) {
            theme--;
            theme = theme % 3 + 1;
        }
        FileHandle handle = Gdx.files.internal(new StringBuilder().append("activityLevel/activity_level_").append(theme).append("/")
                .append(levelNumber < 10 ? (Object) ("0" + levelNumber) : (Object) Integer.valueOf(levelNumber)).toString());
        System.out.println("--------------> " + handle.exists() + "   " + handle.list());
        (levelModel = (LevelModel) json.fromJson(LevelModel.class, handle)).type = Integer.parseInt(((LevelInfo) ActivityEventManager.levelList.get(ActivityEventManager.currLevel)).type);
        levelModel.num = ((LevelInfo) ActivityEventManager.levelList.get(ActivityEventManager.currLevel)).num;
        levelModel.aim_block = (int[]) ((LevelInfo) ActivityEventManager.levelList.get(ActivityEventManager.currLevel)).aimBlock.clone();
        levelModel.pool = (int[]) ((LevelInfo) ActivityEventManager.levelList.get(ActivityEventManager.currLevel)).pool.clone();
        levelModel.pre_round = ((LevelInfo) ActivityEventManager.levelList.get(ActivityEventManager.currLevel)).preRound;
    }

    /**
     * Main entry point. After init it either starts a fresh attempt through resetGame when the
     * saved continue state is invalid, clearing that flag first, or it logs a continue start
     * (start_type 0) and resumes the saved board with startGame(false).
     */
    public GameStage(Viewport viewport, Batch batch) {
        super(viewport, batch);
        instance = this;
        pickOfferColors();
        loadLevel();
        init();
        if (GameSaveManager.continueStateInvalid) {
            PrintStream out = System.out;
            out.println("DataUtil.isLastGameOver: " + GameSaveManager.continueStateInvalid);
            out.println("currentBlockNum: " + remainingBlocks);
            GameSaveManager.continueStateInvalid = false;
            resetGame();
        } else {
            HashMap map = new HashMap<>();
            map.put("theme_id", "" + ActivityEventManager.currAcId);
            map.put("level_id", "" + ActivityEventManager.currLevel);
            map.put("start_type", "0");
            map.put("time_remaining", "" + ActivityEventManager.remainingHours());
            Services.eventTracker.onCustomEvent("level_start", map);
            HashMap eventMap = new HashMap<>();
            eventMap.put("theme_id", ActivityEventManager.currAcId);
            eventMap.put("level_id", ActivityEventManager.currLevel);
            eventMap.put("start_count", GameSaveManager.ac_currLevelPlayNum);
            eventMap.put("time_remaining", ActivityEventManager.remainingHours());
            Services.analyticsLogger.logBqMap("level_start", eventMap);
            startGame(false);
        }
    }
}
