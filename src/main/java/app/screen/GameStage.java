/*
 * Runs one round-based block puzzle as a scene2d Stage: it builds the background, HUD, board,
 * three-slot piece tray and effect layers, deals three pieces per round, checks whether any
 * unplaced piece still fits, and plays the score, combo, praise, revive and game-over sequences.
 * draw() is the per-frame driver that deals a round through offerNewBlocks or restores a saved
 * offer through offerNewBlocksByData. act() advances timers and, once checkAnyBlockFits has raised
 * GameState.hasRated, hands over to tryRevive or gameOver. Most state is shared through static
 * holders such as GameState, ScoreManager, NewPlayerGuide and GameSaveStore, and the static
 * instance field points at the most recently constructed stage.
 */
package app.screen;

import app.activity.ActorScaler;
import app.activity.GameSaveManager;
import app.activity.RandomHolder;
import app.actor.SpineActor;
import app.asset.Assets;
import app.asset.GameSaveStore;
import app.asset.GameState;
import app.asset.ScoreManager;
import app.asset.SoundManager;
import app.asset.TileShuffler;
import app.board3.BlockFactory;
import app.board3.BoardView;
import app.board3.FlatBase;
import app.board3.GridCell;
import app.board3.NumberDisplay;
import app.board3.Piece;
import app.dialog.GameOverPanel;
import app.dialog.PauseDialog;
import app.dialog.RateDialog;
import display.ScreenSize;
import app.stats.BlockStats;
import app.popup.HomeSettingsDialog;
import app.popup.RevivePopup;
import app.progress.ScoreHud;
import app.service.Services;
import app.solver.BestSolver;
import app.solver.BitBoard;
import app.solver.BlockSearch;
import app.solver.GameConfig;
import app.solver.StatsHud;
import app.stats.GameStats;
import app.tutorial.NewPlayerGuide;
import app.tutorial.Settings2;
import anim.Animations;
import layout.UiLoader;
import app.ui.overlay.EffectPanel;
import app.ui.overlay.PanelFactory;
import app.ui.overlay.StagePanel;
import app.log.Log2;
import game.playground.AdState;
import game.playground.PlayGround;
import ui.dialog.DailyDialog;
import ui.overlay.OverlayUtil;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GameStage extends Stage {
	/**
	 * Every constructor assigns this, so it tracks the most recently built stage; getInstance
	 * fills it lazily when nothing has been built yet.
	 */
	public static GameStage instance;
	public static boolean resetPending;
	/**
	 * Latches the one-time restore of the saved offer that draw performs while the new-player
	 * guide is active.
	 */
	public static boolean dataOfferDone;
	/**
	 * Set by the viewport constructor when a small model resumes a game; draw consumes it once to
	 * rebuild the saved tray instead of dealing new pieces.
	 */
	public static boolean pendingDataOffer;
	/**
	 * Recycles the per-cell hit effects from playComboHitEffects. The completion listener attached
	 * there sets enabled, and on the next act the actor detaches itself and goes back to the pool,
	 * so a burst of effects reuses actors instead of allocating one per cell.
	 */
	public static Pool blockEffectPool = new Pool() {
		@Override
		public SpineActor newObject() {
			return new SpineActor(Assets.goodSpine) {
				@Override
				public void act(float delta) {
					super.act(delta);
					// Here enabled means the animation has finished; the actor is freed only after
					// super.act has run for that frame.
					if (this.enabled) {
						this.remove();
						GameStage.blockEffectPool.free(this);
						this.enabled = false;
					}
				}

				@Override
				public void reset() {
					super.reset();
					this.enabled = false;
				}
			};
		}
	};
	/**
	 * Also carries the whole game-over action chain, which is why gameOver clears its actions
	 * before queuing a new one.
	 */
	public Image background;
	public SpineActor bgSpine;
	public ScoreHud hud;
	public StagePanel frontLayer;
	public EffectPanel effectLayer;
	/**
	 * Centre of the tray; initBoardGroups derives the three slot positions from it.
	 */
	public Vector2 centerPos;
	public BoardView board;
	public Group blockGroup;
	public Group backGroup;
	public Group comboGroup;
	public Group overlayGroup;
	public PlayGround guideLayer;
	public Image frameImage;
	public SpineActor comboAnim;
	/**
	 * Raised by checkAnyBlockFits when a slot was still unplaced and marked as not fitting before
	 * the recheck; playFitHighlights needs it when only one piece is left.
	 */
	public boolean hasNewFit;
	/**
	 * When true, gameOver waits one extra second before the board-filling animation starts.
	 */
	public boolean quickGameOver;
	public Group noMoreGroup;
	/**
	 * Flipped after each shakeBoard so consecutive shakes alternate diagonal direction.
	 */
	public boolean shakeRight;
	public Image flashImage;
	public Image lightImage;
	/**
	 * Alternates between the two thumb sounds in playComboHitEffects.
	 */
	public boolean thumbSoundAlt;
	/**
	 * Set to 3 when a round is dealt; while it is above zero, offerNewBlocks and handleGuideStep
	 * return at once.
	 */
	public int pendingBlocks;
	public int lastSelected;
	/**
	 * Tray slots 0 to 2; the same index selects the entry in slotPositions, blockPlaced, blockFits
	 * and blockColors.
	 */
	public Piece[] blocks;
	public Vector2[] slotPositions;
	public boolean[] blockPlaced;
	/**
	 * Last canBePlaced result for each slot; only slots that are not yet placed are recomputed.
	 */
	public boolean[] blockFits;
	/**
	 * Indexes into TileShuffler.tileColors, used only when GameConfig.isTest is on;
	 * randomizeBlockColors keeps the three values distinct.
	 */
	public int[] blockColors;
	public Vector2 originPos;
	/**
	 * True during the 0.8 second delay in handleGuideStep, so the per-frame calls from draw cannot
	 * advance the guide twice.
	 */
	public boolean guideBusy;
	/**
	 * A single worker thread, so piece selection in spawnBlocksAsync runs off the render thread
	 * and one deal at a time.
	 */
	public ExecutorService executor;
	/**
	 * Shared result flag for the recursive searchFitPosition; playFitHighlights clears it before
	 * each search.
	 */
	public boolean fitFound;
	/**
	 * Spine skin names for the hit effects, chosen by combo level clamped to indexes 0 to 6.
	 */
	public String[] colorNames;
	/**
	 * Counts the placements in this round that have already been handled by playComboHitEffects,
	 * so each placement triggers its effects at most once.
	 */
	public int lastPlacedCount;

	/**
	 * Builds a stage with the default Stage viewport, as used by getInstance. Fields are set
	 * before initGameStage, and instance is assigned first, so any lookup of GameStage.instance
	 * during setup returns this stage.
	 */
	public GameStage() {
		this.pendingBlocks = 0;
		this.lastSelected = -1;
		this.blocks = new Piece[3];
		this.slotPositions = new Vector2[3];
		this.blockPlaced = new boolean[] { false, false, false };
		this.blockFits = new boolean[] { false, false, false };
		this.blockColors = new int[3];
		this.originPos = new Vector2(0.0f, 0.0f);
		this.guideBusy = false;
		this.executor = Executors.newFixedThreadPool(1);
		this.fitFound = false;
		this.colorNames = new String[] { "blue2", "yellow", "purple", "orange", "red", "green", "blue" };
		this.lastPlacedCount = 0;
		GameStage.instance = this;
		this.randomizeBlockColors();
		this.initGameStage();
	}

	/**
	 * Final step of the playBonusScore sequence: detaches the number and its wrapper group and
	 * clears their actions and listeners.
	 */
	public static void clearComboPair(final NumberDisplay numberDisplay, final Group group) {
		numberDisplay.remove();
		numberDisplay.clear();
		group.remove();
		group.clear();
	}

	/**
	 * Last action of the combo text sequence in playComboEffect; the two helpers below end the
	 * other combo sequences in the same way.
	 */
	public static void removeComboFx(final Group group) {
		group.remove();
	}

	public static void removeComboTextFx(final Group group) {
		group.remove();
	}

	public static void removeComboScoreFx(final Group group) {
		group.remove();
	}

	/**
	 * Final step of showScorePopup, run after the HUD update so the label survives until its last
	 * frame.
	 */
	public static void removeScoreLabelGroup(final Label label, final Group group) {
		label.remove();
		label.clear();
		group.remove();
		group.clear();
	}

	/**
	 * Creates a stage with the no-argument constructor only when none exists yet, so callers share
	 * one stage.
	 */
	public static GameStage getInstance() {
		if (GameStage.instance == null) {
			GameStage.instance = new GameStage();
		}
		return GameStage.instance;
	}

	/**
	 * The order of the init calls matters. initBackground creates the board, adjustLayout shifts
	 * the background and bgSpine made there, initComboAnim and initBoardGroups place actors
	 * relative to board.root, and initLayers aligns the effect layers with the board root Y and
	 * adds them last, so they draw above the board and tray.
	 */
	private void initGameStage() {
		GameState.pieceScale = 1.0f;
		TileShuffler.shuffleTileColors();
		Log2.log("MyGameStage_init");
		this.initBackground();
		this.adjustLayout();
		this.initHud();
		this.initComboAnim();
		this.initOverlayGroup();
		this.initBoardGroups();
		this.initGuideLayer();
		this.initDialogs();
		this.initLayers();
		// A top score of zero means no game has ever been recorded: music starts off and the next
		// score is treated as a pending first record. resetGame repeats this check.
		if (ScoreManager.topScore == 0) {
			ScoreManager.musicEnabled = false;
			ScoreManager.pendingRecord = true;
		} else {
			ScoreManager.musicEnabled = true;
		}
		SoundManager.getInstance().resetCombo();
		// Debug-only statistics overlay, pinned 200 units below the top of the screen.
		if (GameConfig.enableLog) {
			StatsHud.build();
			this.addActor(StatsHud.hudRoot);
			StatsHud.hudRoot.setPosition(0.0f, ScreenSize.height - 200.0f);
		}
	}

	/**
	 * Runs on the render thread with at least three shape ids. For each slot it discards the old
	 * piece, builds the new one, places it at its slot at half size with a fade-in, marks the slot
	 * unplaced and, outside the guide, shows its number. After the loop, checkAnyBlockFits may
	 * already flag the round as lost, and act then ends the game on the next frame. Finally the
	 * offer is saved.
	 */
	public final void spawnBlocks(final int[] ids) {
		for (int i = 0; i < 3; ++i) {
			if (this.blocks[i] != null) {
				this.blocks[i].remove();
				this.blocks[i].clear();
			}
			// Test builds tint each piece from blockColors so that the three slots get distinct
			// colours.
			if (GameConfig.isTest) {
				this.blocks[i] = BlockFactory.createPieceWithColor(ids[i], TileShuffler.tileColors[this.blockColors[i]]);
			} else {
				this.blocks[i] = BlockFactory.createPiece(ids[i]);
			}
			this.blocks[i].shapeIndex = ids[i];
			this.blockGroup.addActor(this.blocks[i]);
			this.blocks[i].setPosition(this.slotPositions[i].x, this.slotPositions[i].y);
			// Pieces sit in the tray at half scale; setBlockScale keeps the cell scale at 1 inside
			// the piece.
			this.blocks[i].setScale(0.5f, 0.5f);
			this.blocks[i].setBlockScale(1.0f);
			this.blocks[i].jumpBlocks(0.0f, 6.0f);
			this.animateBlockIn(this.blocks[i]);
			this.blockPlaced[i] = false;
			if (!NewPlayerGuide.active) {
				PlayGround.instance.showNumber(i, this.blocks[i].shapeIndex);
			}
		}
		this.checkAnyBlockFits();
		GameSaveStore.writeOfferBlocks();
	}

	/**
	 * Runs on the executor thread. The selected ids are cloned so later changes to BlockSearch's
	 * array cannot alter this deal, and spawnBlocks is posted back because scene2d actors must be
	 * changed on the render thread.
	 */
	public final void spawnBlocksAsync() {
		final int[] ids = BlockSearch.blbSelect().clone();
		Gdx.app.postRunnable(() -> this.spawnBlocks(ids));
	}

	/**
	 * A combo level of n equal to 2 shows only the combo text. Any other value also shows a spine
	 * burst and a number reading n minus 1, so n equal to 4 shows 3. Each group pops in, holds and
	 * shrinks out. With speedFactor 1 that is 0.1 + 0.067 + 0.4 + 0.067 + 0.133, about 0.77
	 * seconds, before its remove helper runs.
	 */
	public final void playComboEffect(final int n, final Vector2 vector2) {
		if (n == 2) {
			final Group load = UiLoader.load("res/combo_zi.json");
			this.frontLayer.addActor(load);
			load.setPosition(vector2.x, vector2.y, 1);
			load.setScale(0.0f);
			load.setColor(1.0f, 1.0f, 1.0f, 0.0f);
			load.setOrigin(1);
			load.addAction(Actions.sequence(new Action[] { Actions.scaleTo(0.2f, 0.2f), Actions.parallel(Actions.fadeIn(GameState.speedFactor * 0.1f), Actions.scaleTo(1.5f, 1.5f, GameState.speedFactor * 0.1f, Interpolation.sineOut)), Actions.scaleTo(1.0f, 1.0f, GameState.speedFactor * 0.06666667f, Interpolation.sine), Actions.delay(GameState.speedFactor * 0.4f), Actions.scaleTo(1.5f, 1.5f, GameState.speedFactor * 0.06666667f, Interpolation.sineOut), Actions.parallel(Actions.scaleTo(0.2f, 0.2f, GameState.speedFactor * 0.13333334f, Interpolation.sineIn), Actions.fadeOut(GameState.speedFactor * 0.13333334f, Interpolation.fade)), Actions.run(() -> removeComboFx(load)) }));
		} else {
			final SpineActor spineActor = new SpineActor(Assets.comboSpine);
			this.frontLayer.addActor(spineActor);
			spineActor.setSkin("default");
			// The burst sits 115 units right of the anchor and the text 45 units left, leaving
			// room for the number between them.
			spineActor.setPosition(vector2.x + 115.0f, vector2.y, 1);
			spineActor.setAnimation(0, "1", false);
			spineActor.animationState.addListener(new ComboAnimRemoveListener(this, spineActor));
			final Group load2 = UiLoader.load("res/combo_zi.json");
			this.frontLayer.addActor(load2);
			load2.setPosition(vector2.x - 45.0f, vector2.y, 1);
			load2.setScale(0.0f);
			load2.setColor(1.0f, 1.0f, 1.0f, 0.0f);
			load2.setOrigin(1);
			load2.addAction(Actions.sequence(new Action[] { Actions.scaleTo(0.2f, 0.2f), Actions.parallel(Actions.fadeIn(GameState.speedFactor * 0.1f), Actions.scaleTo(1.5f, 1.5f, GameState.speedFactor * 0.1f, Interpolation.sineOut)), Actions.scaleTo(1.0f, 1.0f, GameState.speedFactor * 0.06666667f, Interpolation.sine), Actions.delay(GameState.speedFactor * 0.4f), Actions.scaleTo(1.5f, 1.5f, GameState.speedFactor * 0.06666667f, Interpolation.sineOut), Actions.parallel(Actions.scaleTo(0.2f, 0.2f, GameState.speedFactor * 0.13333334f, Interpolation.sineIn), Actions.fadeOut(GameState.speedFactor * 0.13333334f, Interpolation.fade)), Actions.run(() -> removeComboTextFx(load2)) }));
			final Group load3 = UiLoader.load("res/combo_score.json");
			load3.setPosition(vector2.x + 105.0f, vector2.y, 1);
			// Above 10 the number has two digits (n equal to 11 shows 10), so the text, number and
			// burst spread further apart.
			if (n > 10) {
				load2.setPosition(vector2.x - 60.0f, vector2.y, 1);
				load3.setPosition(vector2.x + 130.0f, vector2.y, 1);
				spineActor.setPosition(vector2.x + 130.0f, vector2.y, 1);
			}
			final Label label = (Label) load3.findActor("num");
			label.setText(n - 1 + "");
			this.frontLayer.addActor(load3);
			load3.setScale(0.0f);
			load3.setColor(1.0f, 1.0f, 1.0f, 0.0f);
			// A fixed pivot instead of the centre, so the number pops from its left part while it
			// scales.
			load3.setOrigin(20.0f, 40.0f);
			load3.addAction(Actions.sequence(new Action[] { Actions.scaleTo(0.2f, 0.2f), Actions.parallel(Actions.fadeIn(GameState.speedFactor * 0.1f), Actions.scaleTo(1.5f, 1.5f, GameState.speedFactor * 0.1f, Interpolation.sineOut)), Actions.scaleTo(1.0f, 1.0f, GameState.speedFactor * 0.06666667f, Interpolation.sine), Actions.delay(GameState.speedFactor * 0.4f), Actions.scaleTo(1.5f, 1.5f, GameState.speedFactor * 0.06666667f, Interpolation.sineOut), Actions.parallel(Actions.scaleTo(0.2f, 0.2f, GameState.speedFactor * 0.13333334f, Interpolation.sineIn), Actions.fadeOut(GameState.speedFactor * 0.13333334f, Interpolation.fade)), Actions.run(() -> removeComboScoreFx(load3)) }));
		}
	}

	/**
	 * Callbacks at the end of an intro or win animation: the HUD tip falls back to its looping
	 * idle and the combo actor to its looping win.
	 */
	public final void onHudInDone() {
		this.hud.playTipAnimation("idle", true);
	}

	public final void onComboInDone() {
		this.comboAnim.setAnimation(0, "win", true);
	}

	public final void onHudWinDone() {
		this.hud.playTipAnimation("idle", true);
	}

	public final void onComboWinDone() {
		this.comboAnim.setAnimation(0, "win", true);
	}

	/**
	 * A round value of 3 plays the intro on the HUD tip and the combo actor, values above 3 play
	 * the win and combo animations, and lower values do nothing. Each follow-up waits for the
	 * delay that getBoneValue reports for that animation name. Clearing actions first drops a
	 * pending callback from an earlier call, so it cannot switch the animation back in the middle
	 * of the new one. comboAnim is null on small models.
	 */
	public final void playRoundAnim(final int n) {
		if (n == 3) {
			this.hud.tip.clearActions();
			this.hud.tip.setVisible(true);
			this.hud.playTipAnimation("in", false);
			this.hud.tip.addAction(Actions.sequence(Actions.delay(this.hud.tip.getBoneValue("in")), Actions.run(() -> this.onHudInDone())));
			if (this.comboAnim != null) {
				this.comboAnim.setVisible(true);
				this.comboAnim.setAnimation(0, "in", false);
				this.comboAnim.clearActions();
				this.comboAnim.addAction(Actions.sequence(Actions.delay(this.comboAnim.getBoneValue("in")), Actions.run(() -> this.onComboInDone())));
			}
		} else if (n > 3) {
			this.hud.tip.clearActions();
			this.hud.playTipAnimation("win", false);
			this.hud.tip.addAction(Actions.sequence(Actions.delay(this.hud.tip.getBoneValue("win")), Actions.run(() -> this.onHudWinDone())));
			if (this.comboAnim != null) {
				this.comboAnim.clearActions();
				this.comboAnim.setAnimation(0, "combo", false);
				this.comboAnim.addAction(Actions.sequence(Actions.delay(this.comboAnim.getBoneValue("combo")), Actions.run(() -> this.onComboWinDone())));
			}
		}
	}

	/**
	 * Same callbacks as the intro pair above, used by playHudIn.
	 */
	public final void onHudInDoneAlt() {
		this.hud.playTipAnimation("idle", true);
	}

	public final void onComboInDoneAlt() {
		this.comboAnim.setAnimation(0, "win", true);
	}

	/**
	 * n selects one of five praise words, so it must be 0 to 4; any other value throws an array
	 * index exception. The voice line is skipped while PlayGround is busy, and
	 * ComboTextRemoveListener detaches the actor when its animation completes.
	 */
	public final void showPraiseText(final int n, final Vector2 vector2) {
		final String[] array = { "good", "nice", "great", "amazing", "wonderful" };
		final SpineActor spineActor = new SpineActor(Assets.guliciSpine);
		spineActor.setSkin("default");
		spineActor.setAnimation(0, array[n], false);
		if (!PlayGround.instance.busy) {
			SoundManager.instance.playSound("audioB/" + array[n] + ".ogg", GameState.uiScale);
		}
		spineActor.animationState.addListener(new ComboTextRemoveListener(this, spineActor));
		this.frontLayer.addActor(spineActor);
		spineActor.setPosition(vector2.x, vector2.y);
	}

	/**
	 * Layout mode 2 centres the 480-wide design on a wider screen. With width 600 the root moves
	 * right by 60 and the background and bgSpine move left by 60, so they still cover the screen
	 * from its left edge. ScreenSize.offsetX keeps the shift for later positioning. A second call
	 * would shift everything again.
	 */
	public final void adjustLayout() {
		if (ScreenSize.layoutMode == 2) {
			this.getRoot().setX((ScreenSize.width - 480.0f) / 2.0f);
			this.background.setX(this.background.getX() - (ScreenSize.width - 480.0f) / 2.0f);
			if (this.bgSpine != null) {
				this.bgSpine.setX(this.bgSpine.getX() - (ScreenSize.width - 480.0f) / 2.0f);
			}
			ScreenSize.offsetX = (ScreenSize.width - 480.0f) / 2.0f;
		}
	}

	/**
	 * Reports whether value n already appears at an index other than n2. Slots reset to -1 never
	 * match a colour from 0 to 6.
	 */
	public final boolean isDuplicateColor(final int[] array, final int n, final int n2) {
		for (int i = 0; i < array.length; ++i) {
			if (i != n2) {
				if (n == array[i]) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Starts a round only when no slot is still pending, the game is running (isFirstRun), no end
	 * is flagged (hasRated), and the guide is past step 2. This makes repeated calls from draw
	 * harmless.
	 */
	public void offerNewBlocks() {
		if (this.pendingBlocks > 0 || !GameState.isFirstRun || GameState.hasRated || NewPlayerGuide.guideSlot <= 2) {
			return;
		}
		// A solution found by the solver for the last round is celebrated before the next round is
		// dealt.
		if (BestSolver.hasSolution) {
			PlayGround.instance.perfect();
		}
		this.randomizeBlockColors();
		System.out.println("offerNewBlocks ===============1");
		// Snapshots the board and begins placement statistics for the new round before any piece
		// exists.
		this.board.saveBlockStates();
		BlockStats.begin(false);
		if (GameConfig.enableLog) {
			BlockStats.boardBits = BitBoard.toBits(BoardView.instance.blockStates);
		}
		BlockStats.active = true;
		for (int i = 0; i < 3; ++i) {
			if (this.blocks[i] != null) {
				this.blocks[i].remove();
				this.blocks[i].clear();
			}
		}
		// Set before the work is submitted, so the draw calls that follow return early while the
		// executor picks the pieces.
		this.pendingBlocks = 3;
		this.lastPlacedCount = 0;
		++BestSolver.outBlocks;
		GameSaveStore.writeOutBlockNum();
		++GameState.tapCount;
		GameSaveStore.writeTotalOutBlockNum();
		// Remembers the score at the start of the round.
		ScoreManager.streakA = ScoreManager.score;
		this.executor.submit(() -> {
			this.spawnBlocksAsync();
		});
	}

	/**
	 * Rebuilds the tray from the saved offer instead of dealing new pieces. blockPlaced is kept as
	 * it is, so slots used before the save stay hidden. Unlike spawnBlocks there is no fade-in and
	 * no game-over check: blockFits is recomputed only for unplaced slots, and hasRated is left
	 * alone. The level-start event is reported before the restore.
	 */
	public void offerNewBlocksByData() {
		Services.eventReporter.trackLevelStart("classic", GameState.lastLevel, 1, "1", BlockStats.placeCount, "" + BlockStats.placeCount, "tutor", ScoreManager.score, ScoreManager.topScore, "janedoe");
		this.pendingBlocks = 3;
		System.out.println("offerNewBlocksByData============================= ");
		GameSaveStore.readOfferBlocks();
		for (int i = 0; i < 3; ++i) {
			if (this.blocks[i] != null) {
				this.blocks[i].remove();
				this.blocks[i].clear();
			}
		}
		for (int j = 0; j < 3; ++j) {
			final int n = GameSaveStore.savedOfferTypes[j];
			Log2.log("id:" + n);
			if (GameConfig.isTest) {
				this.blocks[j] = BlockFactory.createPieceWithColor(n, TileShuffler.tileColors[this.blockColors[j]]);
			} else {
				this.blocks[j] = BlockFactory.createPiece(n);
			}
			this.blocks[j].hook();
			this.blockGroup.addActor(this.blocks[j]);
			this.blocks[j].setPosition(this.slotPositions[j].x, this.slotPositions[j].y);
			this.blocks[j].setScale(0.5f, 0.5f);
			this.blocks[j].setBlockScale(1.0f);
			this.blocks[j].jumpBlocks(0.0f, 6.0f);
			// A slot already used before the save is rebuilt but kept invisible.
			this.blocks[j].setVisible(!this.blockPlaced[j]);
			// Numbers appear only once the guide has moved past its second slot.
			if (!this.blockPlaced[j] && NewPlayerGuide.guideSlot > 1) {
				PlayGround.instance.showNumber(j, this.blocks[j].shapeIndex);
			}
		}
		final Stack stack = new Stack();
		for (int k = 0; k < 3; ++k) {
			if (!this.blockPlaced[k]) {
				this.blockFits[k] = this.canBePlaced(this.blocks[k]);
				Log2.log("offerCanBeUsed_" + k + ": " + this.blockFits[k]);
				stack.add(this.blocks[k].shapeIndex);
			}
		}
	}

	/**
	 * Each call adds Gdx.graphics.getDeltaTime() to animProgress and heightC. heightB grows only while a game
	 * runs with no rate, daily or settings dialog open, and is later reported as time_cost.
	 */
	@Override
	public void act() {
		super.act();
		GameState.animProgress += Gdx.graphics.getDeltaTime();
		GameState.heightC += Gdx.graphics.getDeltaTime();
		// Happens once per process: the first act sets the flag and later calls skip this block.
		if (!GameState.isTutorial) {
			GameState.isTutorial = true;
			final int step = NewPlayerGuide.guideSlot;
		}
		if (GameState.isFirstRun && HomeSettingsDialog.current == null) {
			final RateDialog rateDialog = RateDialog.current;
			if ((rateDialog == null || rateDialog.hidden) && DailyDialog.instance == null) {
				GameState.heightB += Gdx.graphics.getDeltaTime();
			}
		}
		// A flagged end is handled once: the normal branch clears hasRated and isFirstRun before
		// gameOver, and tryRevive does the same, so the next act does not come back here.
		if (GameState.hasRated) {
			if (GameConfig.hardMode) {
				this.tryRevive();
			} else {
				Services.eventTracker.logScore(ScoreManager.score);
				GameSaveStore.writeAfCounts();
				GameState.hasRated = false;
				GameState.isFirstRun = false;
				this.gameOver();
			}
		}
	}

	/**
	 * Adds 300 points straight away, but the HUD catches up only when the number arrives. After a
	 * 2 second delay the number pops and then moves by offsetY. It starts at y 472 inside
	 * frontLayer, so with the HUD at y 700 and frontLayer at y 20 it moves by 208 and ends level
	 * with the HUD.
	 */
	public void playBonusScore() {
		final Group group = new Group();
		final NumberDisplay numberDisplay = new NumberDisplay(300, 2);
		numberDisplay.setScale(0.7f);
		group.addActor(numberDisplay);
		numberDisplay.setPosition(45.149998f, -23.8f, 1);
		this.frontLayer.addActor(group);
		this.frontLayer.bringToFront();
		this.frontLayer.toFront();
		group.setPosition(240.0f, 472.0f);
		group.setScale(0.0f);
		ScoreManager.addScore(300);
		// Captured now, so the HUD shows the score as it was when this bonus was added.
		final int a = ScoreManager.score;
		final int b = ScoreManager.topScore;
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				GameStage.this.hud.setScoreTarget(a, b);
				ScoreHud.animating = true;
				GameStage.this.hud.playComboEffect();
			}
		};
		final float offsetY = this.hud.getY() - 472.0f - this.frontLayer.getY();
		group.addAction(Actions.sequence(new Action[] { Actions.delay(2.0f), Actions.scaleTo(0.2f, 0.2f), Actions.parallel(Actions.fadeIn(GameState.speedFactor * 0.1f), Actions.scaleTo(1.3f, 1.3f, GameState.speedFactor * 0.13333334f, Interpolation.sineOut)), Actions.scaleTo(1.0f, 1.0f, GameState.speedFactor * 0.1f, Interpolation.sine), Actions.delay(GameState.speedFactor * 0.26666668f), Actions.parallel(Actions.moveBy(0.0f, offsetY, GameState.speedFactor * 0.5f, Interpolation.pow2In), Actions.sequence(Actions.scaleTo(1.67f, 1.67f, GameState.speedFactor * 0.36666667f, Interpolation.sineOut), Actions.scaleTo(0.5f, 0.5f, GameState.speedFactor * 0.13333334f, Interpolation.sineIn))), Actions.run(runnable), Actions.run(() -> clearComboPair(numberDisplay, group)) }));
	}

	/**
	 * Plays the round animation first and the combo effect 0.2 seconds later, both at the fixed
	 * point (240, 550).
	 */
	public void playComboSequence(final int n, final Vector2 vector2) {
		final Vector2 vector3 = new Vector2(240.0f, 550.0f);
		this.getRoot().addAction(Actions.sequence(Actions.run(() -> this.playRoundAnim(n)), Actions.delay(0.2f), Actions.run(() -> this.playComboEffect(n, vector3))));
	}

	/**
	 * Depth-first search over a bitboard whose rows are 8 bits apart. Shifting the shape mask
	 * right by i*8+j moves it i rows down and j columns across, so i equal to 2 and j equal to 3
	 * gives a shift of 19. Piece 0 (n equal to 0) is placed at every fitting spot, full lines are
	 * cleared, and the search recurses for piece 1. The first fit of piece 1 sets fitFound, and
	 * every level then unwinds.
	 */
	public void searchFitPosition(final int[] array, final long bb, final int n) {
		if (this.fitFound) {
			return;
		}
		final int n2 = array[n];
		// Sets the shared shape table before its dimensions are read.
		Piece.activeShapes = Piece.shapeTable;
		final int length = Piece.activeShapes[n2].length;
		final int length2 = Piece.activeShapes[n2][0].length;
		final long b2 = Piece.shapeMasks[n2];
		// The loop bounds keep the whole shape on the board, so the shift never wraps a column
		// into the next row. Positions are tried from the far corner back to the origin.
		for (int i = GameState.gridSize - length; i >= 0; --i) {
			for (int j = GameState.gridSize - length2; j >= 0; --j) {
				if (this.fitFound) {
					return;
				}
				final long n3 = b2 >>> i * 8 + j;
				if (BitBoard.fits(bb, n3)) {
					if (n == 1) {
						this.fitFound = true;
						return;
					}
					long h = BitBoard.place(bb, n3);
					if (BitBoard.countFullLines(h) > 0) {
						h = BitBoard.clearLines(h);
					}
					this.searchFitPosition(array, h, 1);
				}
			}
		}
	}

	/**
	 * Same intro as playRoundAnim with a value of 3, but completed through the Alt callbacks.
	 */
	public void playHudIn() {
		this.hud.tip.clearActions();
		this.hud.tip.setVisible(true);
		this.hud.playTipAnimation("in", false);
		this.hud.tip.addAction(Actions.sequence(Actions.delay(this.hud.tip.getBoneValue("in")), Actions.run(() -> this.onHudInDoneAlt())));
		if (this.comboAnim != null) {
			this.comboAnim.setVisible(true);
			this.comboAnim.setAnimation(0, "in", false);
			this.comboAnim.clearActions();
			this.comboAnim.addAction(Actions.sequence(Actions.delay(this.comboAnim.getBoneValue("in")), Actions.run(() -> this.onComboInDoneAlt())));
		}
	}

	/**
	 * Counts the anchor cells where the piece could go. For each anchor it counts the shape cells
	 * that land on the board on an unfilled cell. Cells that would fall off the board are simply
	 * not counted, so an overhanging anchor fails because its count falls short. A 2x2 square with
	 * a blockCount of 4 at the last row reaches only 2 cells, so it cannot go there. This relies
	 * on blockCount equalling the number of 1 entries in the shape.
	 */
	public boolean canBePlaced(final Piece piece) {
		final int[][] shape = piece.shape;
		final int length = shape.length;
		final int length2 = shape[0].length;
		Log2.log("id: " + piece.shapeIndex);
		Log2.log("block_l: " + length);
		Log2.log("block_c: " + length2);
		int n = 0;
		for (int i = 0; i < GameState.gridSize; ++i) {
			for (int j = 0; j < GameState.gridSize; ++j) {
				int n2 = 0;
				for (int k = 0; k < length; ++k) {
					for (int l = 0; l < length2; ++l) {
						if (i + k < GameState.gridSize && j + l < GameState.gridSize) {
							if (piece.shape[k][l] == 1) {
								if (this.board.blocks[i + k][j + l].fill != FlatBase.FillState.fillded) {
									++n2;
								}
							}
						}
					}
				}
				if (n2 == piece.blockCount) {
					++n;
				}
			}
		}
		Log2.log("fitPlaceNum: " + n);
		final boolean b = n != 0;
		// Only logged; the result depends only on whether the count is non-zero.
		if (n == 1) {
			Log2.log("show the place");
		}
		return b;
	}

	/**
	 * Shows the praise after n2 seconds at the fixed point (240, 550), using the root's actions so
	 * the delay keeps running whatever happens to other actors.
	 */
	public void playDelayedPraise(final int n, final Vector2 vector2, final float n2) {
		final Vector2 vector3 = new Vector2(240.0f, 550.0f);
		this.getRoot().addAction(Actions.sequence(Actions.delay(n2), Actions.run(() -> this.showPraiseText(n, vector3))));
	}

	/**
	 * Effects play only on full-size models, when the intervention mode starts with "blb" and the
	 * change factor score is at least 300. They then fire once per placement: with one slot placed
	 * and lastPlacedCount at 1 the counter moves to 2 and the effects play, and a second call for
	 * the same placement returns. Once two or more slots are placed, perfect() plays instead of
	 * the per-cell effects.
	 */
	public void playComboHitEffects(final List list, final int n) {
		if (GameState.isSmallModel) {
			return;
		}
		if (!BestSolver.intervene.startsWith("blb")) {
			return;
		}
		if (BlockSearch.changeFactorScore < 300) {
			return;
		}
		int n2 = 0;
		for (int i = 0; i < 3; ++i) {
			if (this.blockPlaced[i]) {
				++n2;
			}
		}
		if (this.lastPlacedCount != n2) {
			return;
		}
		++this.lastPlacedCount;
		if (n2 >= 2) {
			PlayGround.instance.perfect();
			return;
		}
		for (final GridCell gridCell : (List<GridCell>) list) {
			final SpineActor spineActor = (SpineActor) GameStage.blockEffectPool.obtain();
			spineActor.reset();
			// The combo level picks the skin: n equal to 1 gives index 0, and anything from 7 up
			// is clamped to index 6.
			spineActor.setSkin(this.colorNames[MathUtils.clamp(n - 1, 0, 6)]);
			spineActor.setAnimation(0, "animation", false);
			this.frontLayer.addActor(spineActor);
			// Half of cellWidth is added to place the effect at the cell centre, not its corner.
			spineActor.setPosition(this.board.blocks[gridCell.row][gridCell.col].getX() + GameState.cellWidth / 2.0f, this.board.blocks[gridCell.row][gridCell.col].getY() + GameState.cellWidth / 2.0f);
			// Completion marks the actor as finished, and the pool's act override then detaches it
			// and frees it.
			spineActor.addAnimationListener(new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
				@Override
				public void complete(final com.esotericsoftware.spine.AnimationState.TrackEntry entry) {
					super.complete(entry);
					spineActor.enabled = true;
				}
			});
		}
		// Alternates between the two thumb sounds, at 80 percent of the UI volume.
		this.thumbSoundAlt = !this.thumbSoundAlt;
		SoundManager.instance.playSound("audioB/s_thumb" + (this.thumbSoundAlt ? "1" : "2") + ".ogg", GameState.uiScale * 0.8f);
	}

	/**
	 * Sets alpha to 0 at once and fades the piece in over 0.3 seconds.
	 */
	public void animateBlockIn(final Piece piece) {
		piece.addAction(Actions.sequence(Actions.fadeOut(0.0f), Actions.fadeIn(0.3f)));
	}

	/**
	 * Called on every draw while the guide is active, and does nothing while pieces are pending,
	 * an end is flagged or a delay is running. For slots 0 and 1 the slot is advanced and saved
	 * immediately. The runnable runs 0.8 seconds later and reads the already advanced value, so
	 * slot 0 leads to startStage(1) and slot 1 leads to startStage(2). Slot 2 reports whether the
	 * board was cleared, then advances and turns the guide off. Later slots just advance and turn
	 * it off.
	 */
	public void handleGuideStep() {
		if (this.pendingBlocks > 0 || GameState.hasRated) {
			return;
		}
		if (this.guideBusy) {
			return;
		}
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				final int b = NewPlayerGuide.guideSlot;
				if (b == 1 || b == 2) {
					NewPlayerGuide.startStage(b);
				}
				GameStage.this.guideBusy = false;
			}
		};
		final int b2 = NewPlayerGuide.guideSlot;
		if (b2 == 0 || b2 == 1) {
			Services.eventTracker.onToggle(NewPlayerGuide.guideSlot + 1, true);
			this.guideBusy = true;
			NewPlayerGuide.clearGuide(NewPlayerGuide.guideSlot);
			this.getRoot().addAction(Actions.sequence(Actions.delay(0.8f), Actions.run(runnable)));
			++NewPlayerGuide.guideSlot;
			GameSaveStore.writeNewPlayerGuide();
		} else if (b2 == 2) {
			GameState.isFirstLaunch = true;
			System.out.println("NewPlayerGuide.checkStep3InBox(): " + NewPlayerGuide.isBoardClear());
			if (NewPlayerGuide.isBoardClear()) {
				Services.eventTracker.onToggle(NewPlayerGuide.guideSlot + 1, true);
			} else {
				Services.eventTracker.onToggle(NewPlayerGuide.guideSlot + 1, false);
			}
			System.out.println("NewPlayerGuide.currentStep: " + NewPlayerGuide.guideSlot);
			++NewPlayerGuide.guideSlot;
			NewPlayerGuide.active = false;
			GameSaveStore.writeNewPlayerGuide();
		} else {
			System.out.println("NewPlayerGuide.currentStep: " + NewPlayerGuide.guideSlot);
			++NewPlayerGuide.guideSlot;
			NewPlayerGuide.active = false;
			GameSaveStore.writeNewPlayerGuide();
		}
	}

	/**
	 * Pops the combo points from comboPoints(n, n2) at the given stage point and flies them into
	 * the centre of the HUD back plate. Both points are converted into frontLayer coordinates. The
	 * score is added at once, but the HUD target is set only on arrival, from values captured now.
	 * Points of 100 or more move the number further right to fit the extra digit.
	 */
	public void playScoreAnimation(final int n, final int n2, final Vector2 vector2) {
		Log2.log("playScoreAnimation");
		Log2.log("line: " + n);
		Log2.log("pos.x: " + vector2.x);
		Log2.log("pos.y: " + vector2.y);
		final int comboPoints = ScoreManager.comboPoints(n, n2);
		final Group group = new Group();
		final NumberDisplay numberDisplay = new NumberDisplay(comboPoints, 1);
		numberDisplay.setScale(0.4f);
		group.addActor(numberDisplay);
		if (comboPoints >= 100) {
			numberDisplay.setPosition(23.0f, -15.0f);
		} else {
			numberDisplay.setPosition(17.0f, -15.0f);
		}
		this.frontLayer.addActor(group);
		this.frontLayer.bringToFront();
		this.frontLayer.toFront();
		final Vector2 stageToLocalCoordinates = this.frontLayer.stageToLocalCoordinates(vector2);
		group.setPosition(stageToLocalCoordinates.x, stageToLocalCoordinates.y);
		group.setScale(0.0f);
		final Vector2 localToStageCoordinates = this.hud.backPlate.localToStageCoordinates(new Vector2(this.hud.backPlate.getWidth() / 2.0f, this.hud.backPlate.getHeight() / 2.0f));
		final Vector2 stageToLocalCoordinates2 = this.frontLayer.stageToLocalCoordinates(localToStageCoordinates);
		float n3 = 0.3f;
		// The hold before the flight depends on n: 0.3 seconds by default, 0.4 for 2, 0.5 for 3,
		// 0.6 for 4 and 0.7 for 5 or 6.
		switch (n) {
			case 2: {
				n3 = 0.4f;
				break;
			}
			case 3: {
				n3 = 0.5f;
				break;
			}
			case 4: {
				n3 = 0.6f;
				break;
			}
			case 5:
			case 6: {
				n3 = 0.7f;
				break;
			}
		}
		// The flight time grows with the square root of the vertical distance: 400 units gives 20
		// / 100 * 2, which is 0.4 seconds.
		final float n4 = (float) Math.sqrt(Math.abs(stageToLocalCoordinates2.y - stageToLocalCoordinates.y)) / 100.0f * 2.0f;
		ScoreManager.addComboScore(n, n2);
		final int a = ScoreManager.score;
		final int b = ScoreManager.topScore;
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				GameStage.this.hud.setScoreTarget(a, b);
				ScoreHud.animating = true;
				// During the first guide slots the score is cleared again, so points earned in the
				// tutorial are not carried into the real game.
				if (NewPlayerGuide.guideSlot < 3) {
					System.out.println("restScore");
					ScoreManager.resetScore();
					ScoreHud.targetScore = 0;
					ScoreHud.targetLevel = 0;
					ScoreHud.currentScore = 0;
					ScoreHud.currentLevel = 0;
				}
				numberDisplay.remove();
				numberDisplay.clear();
				group.remove();
				group.clear();
			}
		};
		// The pop scales through 0.272, 2.448, 1.552, 1.776 and 1.6 over 0.4 seconds before the
		// hold.
		group.addAction(Actions.sequence(new Action[] { Actions.scaleTo(0.272f, 0.272f, 0.033333335f, Interpolation.linear), Actions.scaleTo(2.448f, 2.448f, 0.06666667f, Interpolation.linear), Actions.scaleTo(1.552f, 1.552f, 0.1f, Interpolation.linear), Actions.scaleTo(1.776f, 1.776f, 0.1f, Interpolation.linear), Actions.scaleTo(1.6f, 1.6f, 0.1f, Interpolation.linear), Actions.delay(n3), Actions.parallel(Actions.scaleTo(0.8f, 0.8f, n4, Interpolation.pow2In), Actions.moveTo(stageToLocalCoordinates2.x, stageToLocalCoordinates2.y, n4, Interpolation.pow2In)), Actions.parallel(Actions.fadeOut(0.3f, Interpolation.fade), Actions.run(runnable)) }));
	}

	/**
	 * shutdown lets a deal that was already submitted finish but accepts no new tasks.
	 */
	@Override
	public void dispose() {
		super.dispose();
		if (this.executor != null && !this.executor.isShutdown()) {
			this.executor.shutdown();
		}
		System.out.println("MyGameStage_Dispose-----------------");
	}

	/**
	 * The score is submitted and the end flags are cleared first, so act does not call here again.
	 */
	public final void tryRevive() {
		Services.eventTracker.logScore(ScoreManager.score);
		GameSaveStore.writeAfCounts();
		boolean b = false;
		GameState.hasRated = false;
		GameState.isFirstRun = false;
		// The revive count is reloaded from the save before it is compared with the limit of 2.
		GameSaveStore.readShowLifeTime();
		// A revive needs level 2 or more, a loaded ad, a score above 300, fewer than two revives
		// so far and a full-size model.
		boolean b2 = GameState.lastLevel >= 2 && Services.adManager.isAdLoaded() && ScoreManager.score > 300 && GameState.showLifeTime < 2 && !GameState.isSmallModel;
		if (GameConfig.hardMode) {
			if (b2) {
				b2 = this.canRevive();
			}
		} else {
			// Players with more progress must be closer to their best. From levelMax 3 the score
			// must exceed half the top score, and from 10 it must exceed 80 percent, so a top
			// score of 2000 requires more than 1600.
			if (b2 && GameState.levelMax >= 3) {
				b2 = ScoreManager.score > ScoreManager.topScore * 0.5f;
			}
			if (b2 && GameState.levelMax >= 10) {
				b2 = (ScoreManager.score > ScoreManager.topScore * 0.8f || b);
			}
		}
		// Consumes one revive and saves it. The dialogs are closed, the game is marked as
		// reviewing, input moves to the secondary processor, and the revive dialog opens one
		// second later.
		if (b2) {
			GameState.showLifeTime++;
			GameSaveStore.writeShowLifeTime();
			this.closeOverlays();
			GameState.isReviewing = true;
			GameSaveStore.writeOnLife();
			Gdx.input.setInputProcessor(MenuScreen.instance.secondaryInput);
			this.getRoot().addAction(Actions.sequence(Actions.delay(1.0f), Actions.run(() -> this.showReviveDialog())));
		} else {
			this.gameOver();
		}
	}

	/**
	 * Floats a label with n2 points and flies it into the HUD after n3 seconds. It starts at y 610
	 * when n is above 1 and at y 550 otherwise, so two popups do not overlap. The HUD is updated
	 * only if the score still equals the captured value, so when a newer popup has added points,
	 * the older one leaves the HUD to it.
	 */
	public void showScorePopup(final int n, final int n2, final Vector2 vector2, final float n3) {
		final Group group = new Group();
		final Label label = new Label(n2 + "", new Label.LabelStyle(Assets.addScoreFont, Color.WHITE));
		group.addActor(label);
		label.setAlignment(1);
		label.setFontScale(0.5f);
		label.layout();
		label.setPosition(0.0f, 0.0f, 1);
		this.frontLayer.addActor(group);
		this.frontLayer.bringToFront();
		this.frontLayer.toFront();
		float n4;
		if (n > 1) {
			n4 = 610.0f;
		} else {
			n4 = 550.0f;
		}
		group.setPosition(240.0f, n4);
		group.setOrigin(1);
		group.setScale(0.0f);
		group.setColor(1.0f, 1.0f, 1.0f, 0.0f);
		final int a = ScoreManager.score;
		final int b = ScoreManager.topScore;
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if (a != ScoreManager.score) {
					return;
				}
				GameStage.this.hud.setScoreTarget(a, b);
				ScoreHud.animating = true;
				if (NewPlayerGuide.guideSlot < 3) {
					System.out.println("restScore");
					ScoreManager.resetScore();
					ScoreHud.targetScore = 0;
					ScoreHud.targetLevel = 0;
					ScoreHud.currentScore = 0;
					ScoreHud.currentLevel = 0;
				}
			}
		};
		group.addAction(Actions.sequence(new Action[] { Actions.delay(n3), Actions.scaleTo(0.2f, 0.2f), Actions.parallel(Actions.fadeIn(GameState.speedFactor * 0.1f), Actions.scaleTo(1.3f, 1.3f, GameState.speedFactor * 0.1f, Interpolation.sineOut)), Actions.scaleTo(1.0f, 1.0f, GameState.speedFactor * 0.06666667f, Interpolation.sine), Actions.delay(GameState.speedFactor * 0.2f), Actions.moveBy(0.0f, this.hud.getY() - n4 - this.frontLayer.getY(), GameState.speedFactor * 0.16666667f, Interpolation.sineIn), Actions.scaleTo(0.2f, 0.2f, GameState.speedFactor * 0.1f), Actions.run(runnable), Actions.run(() -> removeScoreLabelGroup(label, group)) }));
	}

	/**
	 * Returns true, and raises GameState.hasRated, when no slot holds an unplaced piece that fits,
	 * which act then treats as the end of the game. While the guide is active it returns false and
	 * changes neither the flags nor blockFits.
	 */
	public boolean checkAnyBlockFits() {
		boolean b = false;
		this.hasNewFit = false;
		if (NewPlayerGuide.active) {
			return false;
		}
		for (int i = 0; i < 3; ++i) {
			// Reads the fit result from before this recheck, so hasNewFit reflects the previous
			// state of the slot.
			if (!this.blockPlaced[i] && !this.blockFits[i]) {
				this.hasNewFit = true;
			}
			if (!this.blockPlaced[i]) {
				this.blockFits[i] = this.canBePlaced(this.blocks[i]);
				Log2.log("offerCanBeUsed_" + i + ": " + this.blockFits[i]);
			}
		}
		int n = 0;
		while (true) {
			if (n >= 3) {
				b = true;
				break;
			}
			Log2.log("offerBlocksHasPut_" + n + " :" + this.blockPlaced[n]);
			if (!this.blockPlaced[n] && this.blockFits[n]) {
				Log2.log("Alive");
				break;
			}
			++n;
		}
		if (b) {
			GameState.hasRated = true;
		} else {
			Log2.log("GAME CONTINUE");
		}
		return b;
	}

	/**
	 * Resets the HUD groups, the tray and the board root to full scale, and the HUD to full
	 * opacity, in one frame. This undoes the collapse left by doGameOverAnim before a new game
	 * starts.
	 */
	public void fadeOutHud() {
		this.hud.scoreGroup.addAction(Actions.scaleTo(1.0f, 1.0f, 0.0f));
		this.hud.bgGroup.addAction(Actions.scaleTo(1.0f, 1.0f, 0.0f));
		this.hud.hudGroup.addAction(Actions.scaleTo(1.0f, 1.0f, 0.0f));
		this.blockGroup.addAction(Actions.scaleTo(1.0f, 1.0f, 0.0f));
		Animations.setAlpha(this.hud, 1.0f);
		BoardView.instance.root.addAction(Actions.scaleTo(1.0f, 1.0f, 0.0f));
	}

	/**
	 * Highlights cleared cells only when the pieces left can still be played. With one piece left
	 * it needs hasNewFit. With two left it searches both orders, because placing one piece first
	 * can make room for the other. With three left the flag stays false and nothing plays. Small
	 * models and flagged ends are skipped.
	 */
	public void playFitHighlights(final List list) {
		if (GameState.isSmallModel) {
			return;
		}
		if (GameState.hasRated) {
			return;
		}
		int n = 0;
		for (int i = 0; i < 3; ++i) {
			if (!this.blockPlaced[i]) {
				++n;
			}
		}
		if (n < 1) {
			return;
		}
		int[] array = new int[n];
		int n2 = 0;
		for (int j = 0; j < 3; ++j) {
			if (!this.blockPlaced[j]) {
				array[n2] = this.blocks[j].shapeIndex;
				++n2;
			}
		}
		boolean fitFound = false;
		if (n == 1) {
			if (!this.hasNewFit) {
				return;
			}
			fitFound = true;
		} else if (n == 2) {
			// Cleared before each search, because searchFitPosition returns at once while it is
			// set.
			this.fitFound = false;
			this.searchFitPosition(array, BitBoard.maskOf(BoardView.instance.blockStates), 0);
			if (!this.fitFound) {
				final int n3 = array[0];
				array[0] = array[1];
				array[1] = n3;
				this.searchFitPosition(array, BitBoard.maskOf(BoardView.instance.blockStates), 0);
			}
			fitFound = this.fitFound;
		}
		if (!fitFound) {
			return;
		}
		for (final GridCell gridCell : (List<GridCell>) list) {
			final SpineActor spineActor = new SpineActor(Assets.collectionSpine);
			this.frontLayer.addActor(spineActor);
			spineActor.setPosition(this.board.blocks[gridCell.row][gridCell.col].getX() + GameState.cellWidth / 2.0f, this.board.blocks[gridCell.row][gridCell.col].getY() + GameState.cellWidth / 2.0f);
			spineActor.setSkin("default");
			// The last remaining piece gets the second animation.
			if (n == 1) {
				spineActor.setAnimation(0, "animation2", false);
			} else {
				spineActor.setAnimation(0, "animation", false);
			}
			spineActor.setScale(1.1f);
		}
	}

	/**
	 * Closes out the previous game and starts a new one. Counters, revive state and timers are
	 * reset and saved, the HUD is reset, the board is reloaded, and the start animation plays. The
	 * round is set up so that the next draw deals fresh pieces.
	 */
	public void resetGame() {
		ScoreManager.streakB = ScoreManager.score;
		GameSaveStore.writeTotalSettlementCount();
		GameStats.stepCount = 0;
		GameState.tapsInRound = 0;
		GameState.extraLives = 0;
		GameState.trialCount++;
		GameState.isReviewing = false;
		GameSaveStore.writeOnLife();
		GameState.showLifeTime = 0;
		GameSaveStore.writeShowLifeTime();
		BlockDragHandler.comboCount = 0;
		BlockDragHandler.idleTurns = 0;
		GameState.lastLoginMillis = System.currentTimeMillis();
		GameState.lastSeenMillis = System.currentTimeMillis();
		GameState.animProgress = 0.0f;
		// Round time restarts at 360 for the new game.
		GameState.lastRoundTime = 360.0f;
		GameSaveStore.writeMainStartTime();
		this.frontLayer.setVisible(true);
		this.hideComboAnim();
		if (this.hud != null) {
			this.hud.refresh();
			if (!GameState.isSmallModel) {
				this.hud.tip.setVisible(false);
				this.hud.resetScore();
			}
		}
		GameState.heightB = 0.0f;
		// lives is seeded from the top score.
		ScoreManager.lives = ScoreManager.topScore;
		GameStage.resetPending = true;
		if (GameState.isSmallModel) {
			GameStage.pendingDataOffer = false;
		}
		this.fadeOutHud();
		// Keeps the highest top score reached so far.
		if (ScoreManager.topScore > ScoreManager.lastTopScore) {
			ScoreManager.lastTopScore = ScoreManager.topScore;
			GameSaveStore.writeLastTopScores();
		}
		System.out.println("--------------------->resetGame");
		this.board.resetBoard();
		this.board.loadPreBlockLevel();
		// Every slot is marked placed and pendingBlocks is set to 0, so offerNewBlocks deals a new
		// round on the next draw.
		for (int i = 0; i < 3; ++i) {
			if (this.blocks[i] != null) {
				this.blocks[i].clear();
				this.hud.refresh();
			}
			this.blockPlaced[i] = true;
		}
		this.pendingBlocks = 0;
		Gdx.input.setInputProcessor(MenuScreen.instance.primaryInput);
		// offerNewBlocks requires isFirstRun and no end flag, so both are reset before the deal.
		GameState.hasRated = false;
		GameState.isFirstRun = true;
		// A round is under way again, so a new start resumes it; reportGameEnd marks the end.
		GameState.isLastGameOver = false;
		GameSaveStore.writeGameLost();
		ScoreManager.streakA = 0;
		ScoreManager.score = 0;
		ScoreHud.fromScore = 0;
		ScoreHud.targetScore = 0;
		ScoreHud.currentScore = 0;
		// The HUD starts its level display from the top score, as bestRound does.
		ScoreHud.currentLevel = ScoreManager.topScore;
		ScoreManager.bestRound = ScoreManager.topScore;
		PlayGround.instance.resetEffects();
		ScoreManager.newRecordShown = false;
		GameSaveStore.writeNewRecord();
		GameSaveStore.writeAfCounts();
		if (ScoreManager.topScore == 0) {
			ScoreManager.musicEnabled = false;
			ScoreManager.pendingRecord = true;
		} else {
			ScoreManager.musicEnabled = true;
		}
		SoundManager.getInstance().resetCombo();
		this.startGame();
		this.showBgSpine();
		BlockSearch.resetSomeState();
		if (this.noMoreGroup != null) {
			this.noMoreGroup.remove();
		}
	}

	/**
	 * Dismisses any rate, daily, settings or pause dialog. Input always ends on the primary
	 * processor, whether or not a dialog was open.
	 */
	public final void closeOverlays() {
		final ui.overlay.RateDialog rateDialog = OverlayUtil.rateDialog;
		if (rateDialog != null && !rateDialog.hidden) {
			rateDialog.hide();
			Gdx.input.setInputProcessor(MenuScreen.instance.primaryInput);
		}
		if (DailyDialog.instance != null) {
			DailyDialog.instance.remove();
		}
		if (HomeSettingsDialog.current != null) {
			HomeSettingsDialog.current.remove();
		}
		final PauseDialog pauseDialog = PauseDialog.current;
		if (pauseDialog != null && !pauseDialog.hidden) {
			pauseDialog.hide();
			OverlayUtil.showMaskFor(0.3f);
		}
		Gdx.input.setInputProcessor(MenuScreen.instance.primaryInput);
	}

	/**
	 * Deals a revive round synchronously from pieces chosen by BestSolver for the current board,
	 * instead of the background selection. Numbers are always shown, there is no test colouring,
	 * and the fit check and save then run as in spawnBlocks.
	 */
	public void reviveWithBlocks() {
		GameState.isReviewing = false;
		GameSaveStore.writeOnLife();
		Gdx.input.setInputProcessor(MenuScreen.instance.primaryInput);
		GameState.isFirstRun = true;
		GameSaveStore.writeAfCounts();
		System.out.println("offerNewBlocks ===============1");
		this.board.saveBlockStates();
		BlockStats.begin(false);
		BlockStats.active = true;
		this.pendingBlocks = 3;
		BestSolver.outBlocks++;
		GameSaveStore.writeOutBlockNum();
		BestSolver.lastStatus = "revive";
		final int[] array = BestSolver.solve(this.board.blockStates, true);
		ScoreManager.streakA = ScoreManager.score;
		for (int i = 0; i < 3; ++i) {
			if (this.blocks[i] != null) {
				this.blocks[i].remove();
				this.blocks[i].clear();
			}
			this.blocks[i] = BlockFactory.createPiece(array[i]);
			this.blocks[i].shapeIndex = array[i];
			this.blockGroup.addActor(this.blocks[i]);
			this.blocks[i].setPosition(this.slotPositions[i].x, this.slotPositions[i].y);
			this.blocks[i].setScale(0.5f, 0.5f);
			this.blocks[i].setBlockScale(1.0f);
			this.blocks[i].jumpBlocks(0.0f, 6.0f);
			this.animateBlockIn(this.blocks[i]);
			this.blockPlaced[i] = false;
			PlayGround.instance.showNumber(i, this.blocks[i].shapeIndex);
		}
		this.checkAnyBlockFits();
		GameSaveStore.writeOfferBlocks();
	}

	/**
	 * The end sequence runs through the background's actions. The game end is reported, a "no
	 * more" group is placed at the middle slot and the filled cells animate in random order. Then
	 * come the glows, doGameOverAnim and finally the result panel. The fill steps share 0.3
	 * seconds in total, so 30 filled cells each wait 0.01 seconds. With no filled cells the loop
	 * is skipped.
	 */
	public void gameOver() {
		this.reportGameEnd();
		this.hideComboAnim();
		for (int i = 0; i < 3; ++i) {
			if (this.blocks[i] != null) {
				this.blocks[i].refreshBlocks();
			}
		}
		this.noMoreGroup = UiLoader.load("res/nomore.json");
		this.blockGroup.addActor(this.noMoreGroup);
		this.noMoreGroup.setPosition(this.slotPositions[1].x, this.slotPositions[1].y, 1);
		System.out.println("GAME OVER");
		this.closeOverlays();
		SoundManager.getInstance().playFail();
		final ArrayList<FlatBase> cells = new ArrayList<>();
		final ArrayList<Integer> rows = new ArrayList<>();
		final ArrayList<Integer> cols = new ArrayList<>();
		for (int i = 0; i < GameState.gridSize; ++i) {
			for (int j = 0; j < GameState.gridSize; ++j) {
				final FlatBase cell = this.board.blocks[i][j];
				if (cell.fill == FlatBase.FillState.fillded) {
					cells.add(cell);
					rows.add(Integer.valueOf(i));
					cols.add(Integer.valueOf(j));
				}
			}
		}
		final int size = cells.size();
		final Random random = new Random();
		Log2.log("total_num: " + size);
		Actions.sequence();
		// Starts the fill chain with a 0.1 second pause.
		SequenceAction fillSequence = Actions.sequence(Actions.delay(0.1f));
		final GameStage stage = this;
		// Shows the game over panel, waiting for an interstitial ad to close when one is shown
		final Runnable showPanel = new Runnable() {
			// Clearing the actions of the timer actor cancels the 7 second fallback, so the panel
			// opens once by this route.
			public final void openPanel(final Actor actor, final GameStage gameStage) {
				actor.clearActions();
				GameStage.this.frontLayer.setVisible(false);
				final GameOverPanel panel = OverlayUtil.getGameOverPanel();
				gameStage.addActor(panel);
				panel.playIn(0.43f);
				Log2.log("r2:~~~~~~~~~~~~~~~");
				MenuScreen.instance.showResultScreen();
			}

			public final void postOpenPanel(final Actor actor, final GameStage gameStage) {
				// Posted to the render thread so the stage is changed there, whichever thread
				// delivers the ad result.
				Gdx.app.postRunnable(() -> this.openPanel(actor, gameStage));
			}

			@Override
			public void run() {
				GameState.dateText = "classic";
				if (Services.adManager.isVideoReady()) {
					Services.adManager.showInterstitial();
					Services.eventReporter.trackAchievement("classic");
					Services.eventTracker.onStageEvent("classic");
					final Actor actor = new Actor();
					GameStage.this.addActor(actor);
					// Opens the panel anyway if the ad result has not arrived after 7 seconds.
					actor.addAction(Actions.sequence(Actions.delay(7.0f), Actions.run(new Runnable() {
						@Override
						public void run() {
							Services.adManager.onAdResult(null);
							final GameOverPanel panel = OverlayUtil.getGameOverPanel();
							GameStage.this.frontLayer.setVisible(false);
							stage.addActor(panel);
							panel.playIn(0.43f);
							Log2.log("r2:~~~~~~~~~~~~~~~");
							MenuScreen.instance.showResultScreen();
						}
					})));
					Services.adManager.onAdResult(() -> this.postOpenPanel(actor, stage));
				} else {
					GameStage.this.frontLayer.setVisible(false);
					final GameOverPanel panel = OverlayUtil.getGameOverPanel();
					stage.addActor(panel);
					panel.playIn(0.43f);
					Log2.log("r2:~~~~~~~~~~~~~~~");
					MenuScreen.instance.showResultScreen();
				}
			}
		};
		for (int i = 0; i < size; ++i) {
			// Picks a random filled cell and removes the same index from all three lists, so row
			// and column stay matched to their cell.
			final int index = random.nextInt(cells.size());
			final FlatBase cell = cells.get(index);
			final int row = rows.get(index);
			final int col = cols.get(index);
			cells.remove(index);
			rows.remove(index);
			cols.remove(index);
			final Runnable fillCell = new Runnable() {
				@Override
				public void run() {
					cell.startMove();
					BoardView.instance.hideNeighborEdges(row, col);
					cell.overlay.setScale(GameState.tuneDecayB);
				}
			};
			final float timeSpan = 1.0f / size * 0.3f;
			Log2.log("i: " + i);
			Log2.log("timespan: " + timeSpan);
			Log2.log("totalTimeSpan: " + 0.3f);
			// Each cell adds its own delay and run to the end of the growing chain, so the cells
			// fill one after another.
			fillSequence = Actions.sequence(fillSequence, Actions.delay(timeSpan, Actions.run(fillCell)));
		}
		final SequenceAction fillDone = Actions.sequence(fillSequence, Actions.run(new Runnable() {
			@Override
			public void run() {
				BoardView.instance.hideAllGlows();
			}
		}));
		final Runnable overAnim = new Runnable() {
			@Override
			public void run() {
				GameStage.this.doGameOverAnim();
			}
		};
		Log2.log("last_totalTimeSpan: " + 0.3f);
		final SequenceAction gameOverSequence = Actions.sequence(Actions.delay(!this.quickGameOver ? 0.0f : 1.0f), fillDone, Actions.delay(0.3f), Actions.run(overAnim), Actions.delay(0.8f), Actions.run(showPanel));
		this.background.clearActions();
		this.background.addAction(gameOverSequence);
	}

	/**
	 * Records the end of a game: counters are saved, analytics events are sent, and the game is
	 * marked as lost so the next stage built starts a fresh game.
	 */
	public void reportGameEnd() {
		final Integer zero = 0;
		GameState.isReviewing = false;
		GameSaveStore.writeOnLife();
		GameState.gameOverCount++;
		GameSaveStore.writeAfCounts();
		GameState.playCount++;
		GameSaveStore.writeGameStats();
		// Every fifth game over, the accumulated GameState.dragY is sent as af_revenue in USD, and
		// the counter and sum are cleared and saved.
		if (GameState.gameOverCount >= 5) {
			final HashMap revenueMap = new HashMap();
			revenueMap.put("af_currency", "USD");
			revenueMap.put("af_revenue", GameState.dragY);
			System.out.println("myk af_revenue : " + GameState.dragY);
			Services.eventUploader.onParams(revenueMap);
			GameState.gameOverCount = 0;
			GameState.dragY = 0.0f;
			GameSaveStore.writeAfCounts();
			GameSaveStore.writeAdsMoney();
		}
		// The challenge mode and its red dot unlock the first time a game ends with a top score
		// above 1500.
		if (!GameSaveManager.showChallenge && ScoreManager.topScore > 1500) {
			GameSaveManager.showChallenge = true;
			GameSaveManager.showUnlockRedPoint = true;
			GameSaveManager.writeChallengeFlags();
		}
		Services.eventUploader.onGameOver();
		Services.eventReporter.trackSession("classic", GameState.lastLevel, "" + GameState.lastLevel, BestSolver.outBlocks, "" + BestSolver.outBlocks, BlockStats.placeCount, "" + BlockStats.placeCount, GameStats.stepCount, GameStats.stepTotal, GameStats.clearCount, GameStats.clearTotal, BestSolver.lastInfo, BestSolver.lastStatus, ScoreManager.score, ScoreManager.topScore, "janedoe");
		Services.eventTracker.onNamedEvent(GameState.lastLevel + "_" + BestSolver.outBlocks + "_dead_" + BlockStats.placeCount + "_" + ScoreManager.score + "_" + BestSolver.lastInfo + "_" + BestSolver.lastStatus + "_" + ScoreManager.topScore + "_" + GameState.heightB);
		final HashMap exitMap = new HashMap();
		exitMap.put("result", ScoreManager.newRecordShown ? "break" : "lose");
		exitMap.put("now_score", ScoreManager.score);
		exitMap.put("high_score", ScoreManager.topScore);
		exitMap.put("classic_count", GameState.lastLevel);
		exitMap.put("block_round", BestSolver.outBlocks);
		exitMap.put("time_cost", (int) GameState.heightB);
		exitMap.put("revive_count", GameState.showLifeTime);
		exitMap.put("last_score", BestSolver.emptyCells);
		exitMap.put("avg_score", BestSolver.avgScore);
		exitMap.put("combo_count", BlockDragHandler.comboCount);
		exitMap.put("combo_timecnt", GameState.tapsInRound);
		exitMap.put("combo_total", GameState.extraLives);
		exitMap.put("level_id", GameState.rankMultiplier);
		exitMap.put("service_version", GameConfig.appVersion);
		exitMap.put("local", "" + GameState.reminderGapMillis / 1000L);
		exitMap.put("rule", BestSolver.lastStatus);
		// The counter is incremented before it is stored, so the first report is 1.
		exitMap.put("gap_cnt", ++GameSaveManager.gapCount);
		// Seconds since resumeMs: 0 when it was never set or the clock went backwards, the string
		// "3600" above one hour, otherwise whole seconds, so 90500 ms gives 90.
		if (GameSaveManager.resumeMs == 0L) {
			exitMap.put("gap_time", zero);
		} else {
			final long elapsed = System.currentTimeMillis() - GameSaveManager.resumeMs;
			if (elapsed <= 0L) {
				exitMap.put("gap_time", zero);
			} else if (elapsed > 3600000L) {
				exitMap.put("gap_time", "3600");
			} else {
				exitMap.put("gap_time", (int) (elapsed / 1000L));
			}
		}
		// Restarts the gap timer for the next report.
		GameSaveManager.resumeMs = System.currentTimeMillis();
		Services.analyticsLogger.logBqMap("classic_exit", exitMap);
		this.reportRoundCount();
		final HashMap callMap = new HashMap();
		// Tags the interstitial call by revive count: none, first or second. Higher counts log the
		// map without a local entry.
		final int reviveCount = GameState.showLifeTime;
		if (reviveCount != 0) {
			if (reviveCount != 1) {
				if (reviveCount == 2) {
					Services.eventReporter.trackShop("classic_revive_second");
					callMap.put("local", "classic_revive_second");
				}
			} else {
				Services.eventReporter.trackShop("classic_revive_first");
				callMap.put("local", "classic_revive_first");
			}
		} else {
			Services.eventReporter.trackShop("classic");
			callMap.put("local", "classic");
		}
		Services.analyticsLogger.logBqMap("interstitial_call", callMap);
		ScoreManager.streakB = ScoreManager.score;
		GameSaveStore.writeTotalSettlementCount();
		GameState.recordRoundStats();
		ScoreManager.newRecordShown = false;
		GameSaveStore.writeNewRecord();
		// The viewport constructor reads this flag and starts a fresh game through resetGame
		// instead of resuming.
		GameState.isLastGameOver = true;
		GameSaveStore.writeGameLost();
	}

	/**
	 * The HUD flickers down to alpha 0 in about 0.63 seconds. The tray collapses vertically and
	 * then removes the "no more" group, and the board grows to 1.07 before flattening. The sweep
	 * images are sized by 1.07 squared to match the grown board. Only images 3 (across the board)
	 * and 4 (across the tray) are animated.
	 */
	public void doGameOverAnim() {
		System.out.println("doGameOverAnim");
		this.hud.scoreGroup.setOrigin(-107.0f, 26.0f);
		this.hud.bgGroup.setOrigin(0.0f, 26.0f);
		this.hud.hudGroup.setOrigin(-50.0f, 7.0f);
		this.hud.addAction(Actions.sequence(new Action[] { Actions.alpha(1.0f, 0.16666667f), Actions.alpha(0.4f, 0.06666667f), Actions.alpha(1.0f, 0.06666667f), Actions.alpha(0.2f, 0.06666667f), Actions.alpha(0.8f, 0.13333334f), Actions.alpha(0.0f, 0.13333334f) }));
		this.blockGroup.setOrigin(215.0f, 146.0f - ScreenSize.offsetY / 2.0f);
		this.blockGroup.addAction(Actions.sequence(Actions.scaleTo(1.0f, 1.07f, 0.16666667f), Actions.scaleTo(1.0f, 0.0f, 0.2f), Actions.run(() -> this.removeNoMore())));
		BoardView.instance.root.setOrigin(240.0f, 472.0f);
		BoardView.instance.root.addAction(Actions.sequence(Actions.scaleTo(1.07f, 1.07f, 0.16666667f, Interpolation.pow4Out), Actions.scaleTo(1.07f, 0.0f, 0.2f, Interpolation.pow4In)));
		final float[] widths = { 207.0f, 142.0f, 52.0f, 430.0f, 480.0f };
		final Image[] lines = new Image[5];
		for (int i = 0; i < 5; ++i) {
			this.addActor(lines[i] = new Image(Assets.xianIcon));
			lines[i].setVisible(false);
			lines[i].setSize(widths[i] * 1.07f * 1.07f, 46.0f);
		}
		lines[4].setSize(540.0f, 46.0f);
		lines[3].setPosition(-8.0f, 449.0f);
		lines[4].setPosition(-30.0f, this.blockGroup.getY() + 156.0f - 30.0f - ScreenSize.offsetY / 2.0f);
		lines[3].setOrigin(lines[3].getWidth() / 2.0f, lines[3].getHeight() / 2.0f);
		lines[4].setOrigin(lines[4].getWidth() / 2.0f, lines[4].getHeight() / 2.0f);
		for (int i = 3; i < 5; ++i) {
			final Image line = lines[i];
			final Runnable show = new Runnable() {
				@Override
				public void run() {
					line.setVisible(true);
				}
			};
			final Runnable clear = new Runnable() {
				@Override
				public void run() {
					line.clear();
				}
			};
			// After 0.37 seconds each line appears, then shrinks horizontally to its centre origin
			// in 0.17 seconds, and finally its actions are cleared.
			lines[i].addAction(Actions.delay(0.36666667f, Actions.sequence(Actions.run(show), Actions.delay(0.02f), Actions.scaleTo(0.0f, 1.0f, 0.16666667f), Actions.run(clear))));
		}
	}

	/**
	 * The ground light flashes for about half a second while the root jiggles through moves of 2,
	 * -4, 4 and -2 units, which add up to zero, so the stage ends where it started. The diagonal
	 * direction alternates on each call.
	 */
	public void shakeBoard() {
		this.board.groundLight.clearActions();
		this.board.groundLight.addAction(Actions.sequence(Actions.visible(true), Actions.fadeIn(0.05f), Actions.delay(0.1f), Actions.fadeOut(0.35f, Interpolation.fade), Actions.visible(false)));
		if (this.shakeRight) {
			this.getRoot().addAction(Actions.sequence(Actions.moveBy(2.0f, 2.0f, 0.02f, Interpolation.sineOut), Actions.moveBy(-4.0f, -4.0f, 0.02f, Interpolation.sine), Actions.moveBy(4.0f, 4.0f, 0.02f, Interpolation.sine), Actions.moveBy(-2.0f, -2.0f, 0.02f, Interpolation.sineIn)));
		} else {
			this.getRoot().addAction(Actions.sequence(Actions.moveBy(-2.0f, 2.0f, 0.02f, Interpolation.sineOut), Actions.moveBy(4.0f, -4.0f, 0.02f, Interpolation.sine), Actions.moveBy(-4.0f, 4.0f, 0.02f, Interpolation.sine), Actions.moveBy(2.0f, -2.0f, 0.02f, Interpolation.sineIn)));
		}
		this.shakeRight ^= true;
	}

	/**
	 * Reports a session start only when the current round's placement count is between 21 and 49
	 * inclusive.
	 */
	public void reportRoundCount() {
		if (!BlockStats.active) {
			return;
		}
		final int count = BlockStats.placeCount;
		if (count > 20 && count < 50) {
			Services.eventTracker.onSessionStart(BlockStats.placeCount);
		}
	}

	/**
	 * Creates the full-screen flash and the tray light on first use and reuses them later. Each is
	 * placed just above the background or the tray frame in z-order and rises to full alpha in
	 * 0.033 seconds, holds for 0.2 seconds and fades over 1.23 seconds.
	 */
	public void playFlash() {
		if (this.flashImage == null) {
			this.addActor(this.flashImage = new Image(Assets.whiteIcon));
			this.flashImage.setSize(ScreenSize.width, ScreenSize.height + ScreenSize.extraHeight);
			this.flashImage.setPosition(this.background.getX(), this.background.getY());
		}
		this.flashImage.setColor(1.0f, 1.0f, 1.0f, 0.0f);
		this.flashImage.setZIndex(this.background.getZIndex() + 1);
		this.flashImage.clearActions();
		this.flashImage.addAction(Actions.sequence(Actions.alpha(1.0f, 0.033f, Interpolation.sineOut), Actions.delay(0.2f), Actions.fadeOut(1.23f, Interpolation.sine)));
		if (this.lightImage == null) {
			ActorScaler.halveSize(this.lightImage = new Image(Assets.preLightIcon));
			this.lightImage.setWidth(ScreenSize.width);
			this.lightImage.setPosition(this.centerPos.x - 1.0f, this.centerPos.y, 1);
			this.blockGroup.addActor(this.lightImage);
		}
		this.lightImage.setColor(1.0f, 1.0f, 1.0f, 0.0f);
		this.lightImage.setZIndex(this.frameImage.getZIndex() + 1);
		this.lightImage.clearActions();
		this.lightImage.addAction(Actions.sequence(Actions.alpha(1.0f, 0.033f, Interpolation.sineOut), Actions.delay(0.2f), Actions.fadeOut(1.23f, Interpolation.sine)));
	}

	/**
	 * Runs every frame after rendering, and nothing is dealt until AdState is loaded; small models
	 * force it to loaded. After the tutorial, offerNewBlocks runs each frame and returns early
	 * while a round is pending. During the guide the saved offer is restored once and
	 * handleGuideStep runs every frame. Otherwise a pending restore is consumed once, then normal
	 * dealing resumes.
	 */
	@Override
	public void draw() {
		super.draw();
		if (GameState.isSmallModel) {
			AdState.setLoaded(true);
		}
		if (!AdState.loaded) {
			return;
		}
		if (Settings2.tutorialSeen && Settings2.tutorialFinished) {
			this.offerNewBlocks();
		} else {
			if (GameState.isSmallModel) {
				AdState.setLoaded(true);
			}
			if (!AdState.loaded) {
				return;
			}
			if (NewPlayerGuide.active) {
				if (!GameStage.dataOfferDone) {
					GameStage.dataOfferDone = true;
					GameState.isLastGameOver = false;
					if (Settings2.tutorialSeen) {
						// Both branches restore the offer; only a player who has not yet seen the
						// tutorial also advances the menu stage.
						this.offerNewBlocksByData();
					} else {
						this.offerNewBlocksByData();
						MenuScreen.instance.advanceStage();
					}
				}
				this.handleGuideStep();
			} else if (GameStage.pendingDataOffer) {
				GameStage.pendingDataOffer = false;
				this.offerNewBlocksByData();
				System.out.println("offerNewBlocksByData============================= 1");
			} else {
				this.offerNewBlocks();
			}
		}
	}

	/**
	 * Fades the root in from alpha 0 over 0.6 seconds while the start animation, main playground
	 * and restart sound begin.
	 */
	public void startGame() {
		this.getRoot().addAction(Actions.sequence(Actions.fadeOut(0.0f), Actions.fadeIn(0.6f)));
		this.playGameStartAnim();
		PlayGround.instance.playMain();
		SoundManager.getInstance().playRestart();
	}

	public void showBgSpine() {
		if (this.bgSpine != null) {
			this.bgSpine.setVisible(true);
		}
	}

	/**
	 * Small models skip the animation and only block dragging for 0.3 seconds. Otherwise the HUD
	 * flickers up to full alpha, the tray grows vertically from zero over 0.37 seconds, and two
	 * lines start at the frame centre, part 78 units up and down, then fade and are cleared.
	 */
	public void playGameStartAnim() {
		System.out.println("doGameStartAnim_flat");
		if (GameState.isSmallModel) {
			BlockDragHandler.setInputEnabled(false);
			final Runnable runnable = new Runnable() {
				@Override
				public void run() {
					BlockDragHandler.setInputEnabled(true);
				}
			};
			this.getRoot().addAction(Actions.sequence(Actions.delay(0.3f), Actions.run(runnable)));
			return;
		}
		this.guideLayer.hideMarks();
		this.hud.scoreGroup.setOrigin(-107.0f, 26.0f);
		this.hud.bgGroup.setOrigin(0.0f, 26.0f);
		this.hud.hudGroup.setOrigin(-50.0f, 7.0f);
		this.hud.addAction(Actions.sequence(new Action[] { Actions.alpha(0.2f, 0.06666667f), Actions.alpha(0.0f, 0.06666667f), Actions.alpha(0.6f, 0.1f), Actions.alpha(0.2f, 0.1f), Actions.alpha(1.0f, 0.2f) }));
		this.blockGroup.setOrigin(215.0f, 146.0f - ScreenSize.offsetY / 2.0f);
		this.blockGroup.addAction(Actions.sequence(Actions.scaleTo(1.0f, 0.0f, 0.0f), Actions.scaleTo(1.0f, 1.0f, 0.36666667f)));
		final Image[] array = new Image[2];
		final Runnable runnable2 = new Runnable() {
			@Override
			public void run() {
				array[0].clear();
			}
		};
		final Runnable runnable3 = new Runnable() {
			@Override
			public void run() {
				array[1].clear();
			}
		};
		array[0] = new Image(Assets.xianIcon);
		this.guideLayer.boardLayer.addActor(array[0]);
		array[0].setVisible(true);
		// The line begins 40 units past the left edge, allowing for the layout offset, and is 80
		// units wider than the screen, so it reaches past both edges.
		array[0].setPosition(-ScreenSize.offsetX - 40.0f, this.frameImage.getY(1) - 23.0f + PlayGround.instance.offsetY);
		array[0].setSize(ScreenSize.width + 80.0f, 46.0f);
		array[0].setOrigin(1);
		array[0].addAction(Actions.sequence(new Action[] { Actions.moveBy(0.0f, 78.0f, 0.36666667f), Actions.delay(0.3f), Actions.fadeOut(0.3f), Actions.run(runnable2) }));
		array[1] = new Image(Assets.xianIcon);
		this.guideLayer.boardLayer.addActor(array[1]);
		array[1].setVisible(true);
		array[1].setPosition(-ScreenSize.offsetX - 40.0f, this.frameImage.getY(1) - 23.0f + PlayGround.instance.offsetY);
		array[1].setSize(ScreenSize.width + 80.0f, 46.0f);
		array[1].setOrigin(1);
		array[1].addAction(Actions.sequence(new Action[] { Actions.moveBy(0.0f, -78.0f, 0.36666667f), Actions.delay(0.3f), Actions.fadeOut(0.3f), Actions.run(runnable3) }));
	}

	/**
	 * Plays the exit animation and hides the actor once it ends; it does nothing when there is no
	 * combo actor or it is already hidden.
	 */
	public void hideComboAnim() {
		if (this.comboAnim != null && this.comboAnim.isVisible()) {
			this.comboAnim.clearActions();
			this.comboAnim.setAnimation(0, "out", false);
			this.comboAnim.addAction(Actions.sequence(Actions.delay(this.comboAnim.getBoneValue("out")), Actions.visible(false)));
		}
	}

	public void hideBgSpine() {
		if (this.bgSpine != null) {
			this.bgSpine.setVisible(false);
		}
	}

	public void initGuideLayer() {
		this.addActor(this.guideLayer = new PlayGround());
	}

	/**
	 * Small models get no combo actor, which is why the other methods check comboAnim for null.
	 */
	public final void initComboAnim() {
		if (!GameState.isSmallModel) {
			this.addActor(this.comboAnim = new SpineActor(Assets.comboSpine));
			// Placed at the board centre, 240 and 472 units from the board root.
			this.comboAnim.setPosition(this.board.root.getX() + 240.0f, this.board.root.getY() + 472.0f);
			this.comboAnim.setSkin("1");
			this.comboAnim.setVisible(false);
		}
	}

	public void initOverlayGroup() {
		this.overlayGroup = new Group();
		this.board.getRoot().addActor(this.overlayGroup);
	}

	public void initDialogs() {
		Log2.log("initDialogs");
		OverlayUtil.showMask(this);
		OverlayUtil.addGroupToStage(OverlayUtil.getToastLayer(), this);
		OverlayUtil.addGroupToStage(OverlayUtil.getRateDialog(), this);
		OverlayUtil.addGroupToStage(OverlayUtil.getDialogLayer(), this);
	}

	/**
	 * The board is created here, and the saved game state is read only after it exists.
	 */
	public void initBackground() {
		this.addActor(this.background = new Image(Assets.bgRegion));
		this.background.setSize(ScreenSize.width, ScreenSize.height + ScreenSize.extraHeight);
		this.background.setPosition(0.0f, 0.0f);
		this.initBgSpine();
		this.showBgSpine();
		this.board = new BoardView(new Vector2(240.0f, 472.0f), this);
		GameSaveStore.readGameState();
	}

	/**
	 * Only test builds use per-slot colours. Slots are reset to -1 first, so values from the last
	 * deal do not count as duplicates. At least five of the seven colours are always free, so each
	 * retry succeeds with probability of at least 5/7.
	 */
	public final void randomizeBlockColors() {
		if (!GameConfig.isTest) {
			return;
		}
		for (int i = 0; i < 3; ++i) {
			this.blockColors[i] = -1;
		}
		for (int j = 0; j < 3; ++j) {
			do {
				this.blockColors[j] = RandomHolder.getRandom().nextInt(7);
			} while (this.isDuplicateColor(this.blockColors, this.blockColors[j], j));
		}
	}

	public final void initHud() {
		this.hud = new ScoreHud(this);
	}

	/**
	 * Screens taller than 800 raise the tray by half the extra height minus 20: a height of 900
	 * gives y 30, and 820 gives 0. Slot spacing scales with width, 142 units at width 480 and
	 * 159.75 at width 540, and centerPos ends 10 units lower than its first value.
	 */
	public void initBoardGroups() {
		this.backGroup = new Group();
		this.board.getRoot().addActor(this.backGroup);
		this.blockGroup = new Group();
		float n = (ScreenSize.height - 800.0f) / 2.0f;
		if (n >= 20.0f) {
			this.blockGroup.setY(n - 20.0f);
		} else {
			this.blockGroup.setY(0.0f);
		}
		this.centerPos = new Vector2(240.0f, Services.topOffset + 20.0f);
		this.frameImage = new Image(Assets.kuaiRegion);

		Log2.log("kuang_10");
		this.centerPos = new Vector2(240.0f, Services.topOffset + 20.0f - 10.0f);

		this.slotPositions = new Vector2[3];
		float n2 = ScreenSize.width * 142.0f / 480.0f;
		this.slotPositions[0] = new Vector2(this.centerPos.x - n2, this.centerPos.y);
		this.slotPositions[1] = new Vector2(this.centerPos.x, this.centerPos.y);
		this.slotPositions[2] = new Vector2(this.centerPos.x + n2, this.centerPos.y);

		this.frameImage.setWidth(ScreenSize.width);
		this.frameImage.setPosition(this.centerPos.x - 1.0f, this.centerPos.y, 1);
		this.blockGroup.addActor(this.frameImage);
		this.addActor(this.blockGroup);
	}

	/**
	 * The effect layer is added before the front layer, so front-layer popups draw above effects.
	 * Both share the board root Y, so positions in board space line up.
	 */
	public void initLayers() {
		this.addActor(this.effectLayer = PanelFactory.createEffect());
		this.effectLayer.setY(this.board.getRoot().getY());
		this.addActor(this.frontLayer = PanelFactory.createPanel());
		this.frontLayer.setY(this.board.getRoot().getY());
	}

	/**
	 * The background animation loops at half speed; small models have none.
	 */
	public void initBgSpine() {
		if (GameState.isSmallModel) {
			return;
		}
		this.addActor(this.bgSpine = new SpineActor(Assets.gameoverBgSpine));
		this.bgSpine.setPosition(240.0f, 400.0f);
		this.bgSpine.setVisible(true);
		this.bgSpine.animationState.setTimeScale(0.5f);
		this.bgSpine.setSkin("default");
		this.bgSpine.setAnimation(0, "bg", true);
	}

	/**
	 * Overlays that cover the whole screen (the resume dim, its particles and countdown, the guide
	 * hand) go on top of the stage.
	 */
	public void addOverlayActor(final Actor actor) {
		this.addActor(actor);
	}

	public final boolean canRevive() {
		return false;
	}

	/**
	 * The first and second revive offers each send their own analytics tag before the popup is
	 * added.
	 */
	public final void showReviveDialog() {
		if (GameState.showLifeTime == 1) {
			Services.eventReporter.trackPause("classic_first");
			final HashMap map = new HashMap();
			map.put("local", "classic_first");
			Services.analyticsLogger.logBqMap("revive_call", map);
		}
		if (GameState.showLifeTime == 2) {
			Services.eventReporter.trackPause("classic_second");
			final HashMap map = new HashMap();
			map.put("local", "classic_second");
			Services.analyticsLogger.logBqMap("revive_call", map);
		}
		this.addActor(new RevivePopup(0));
	}

	/**
	 * The group is only detached, so the field still refers to it until resetGame or the next
	 * gameOver.
	 */
	public final void removeNoMore() {
		if (this.noMoreGroup != null) {
			this.noMoreGroup.remove();
		}
	}

	/**
	 * After a previous game over, starts a fresh game. Otherwise it resumes, and on small models
	 * it flags the saved offer to be restored on the next draw.
	 */
	public GameStage(final Viewport viewport, final Batch batch) {
		super(viewport, batch);
		this.pendingBlocks = 0;
		this.lastSelected = -1;
		this.blocks = new Piece[3];
		this.slotPositions = new Vector2[3];
		this.blockPlaced = new boolean[] { false, false, false };
		this.blockFits = new boolean[] { false, false, false };
		this.blockColors = new int[3];
		this.originPos = new Vector2(0.0f, 0.0f);
		this.guideBusy = false;
		this.executor = Executors.newFixedThreadPool(1);
		this.fitFound = false;
		this.colorNames = new String[] { "blue2", "yellow", "purple", "orange", "red", "green", "blue" };
		this.lastPlacedCount = 0;
		GameStage.instance = this;
		this.randomizeBlockColors();
		this.initGameStage();
		// The flag is cleared here, and a previous loss leads to a full reset. A small model then
		// has no saved offer to restore.
		if (GameState.isLastGameOver) {
			System.out.println("MyGlobal.isLastGameOver: " + GameState.isLastGameOver);
			System.out.println("currentBlockNum: " + this.pendingBlocks);
			GameState.isLastGameOver = false;
			this.resetGame();
			if (GameState.isSmallModel) {
				GameStage.pendingDataOffer = false;
			}
		} else {
			// When resuming, the seen time is refreshed and the start animation plays, and small
			// models flag the saved tray to be rebuilt on the next draw.
			GameState.lastSeenMillis = System.currentTimeMillis();
			BestSolver.resetExtremes(true);
			this.startGame();
			if (GameState.isSmallModel) {
				GameStage.pendingDataOffer = true;
			}
		}
	}
}
