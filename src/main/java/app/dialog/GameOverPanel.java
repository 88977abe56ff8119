/*
 * Shows the end-of-game score panel. It is a group holding score and best-score counters, a
 * restart button and, when the challenge flag is set outside small-model mode, an exit button. The
 * constructor builds everything hidden and untouchable, and playIn fades the content in. act calls
 * updateFrame each frame, which counts the displayed score up toward ScoreManager.score, lifts the
 * best counter and a record badge once the old best is passed, and then pops in the buttons.
 * Restart resets the game and calls hide, which fades the content out and then clears the panel.
 * The static instance points at the live panel and is nulled by clear, and the click handlers
 * check it before acting.
 */
package app.dialog;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import java.util.HashMap;

import app.actor.SpineActor;
import app.activity.ActorScaler;
import app.activity.GameSaveManager;
import app.asset.Assets;
import app.asset.GameSaveStore;
import app.asset.GameState;
import app.asset.ScoreManager;
import app.asset.SoundManager;
import app.board3.BlockType;
import app.board3.NumberDisplay;
import app.log.Log2;
import display.ScreenSize;
import input.ButtonListener;
import app.screen.GameStage;
import app.screen.MenuScreen;
import app.service.Services;
import app.solver.GameConfig;
import widget.ImageButton;
import game.playground.PlayGround;
import game.playground.TotalEffect;
import screens.StartScreen;
import app.widget.SpineResources;
import ui.overlay.OverlayUtil;
import ui.particles.ParticleActor;
import ui.particles.ParticleActorFactory;

public class GameOverPanel extends Group {
    /**
     * Set in initLayout and reset to null by clear; the click handlers return early when it is
     * null, so a cleared panel ignores late taps.
     */
    public static GameOverPanel instance;
    public int bestScore;
    public NumberDisplay bestLabel;
    /**
     * The constructor's value is replaced in initScoreViews, so the best label is placed from (0,
     * -112), not (0, -51); the same holds for scoreOffset, which ends up at (0, 139).
     */
    public Vector2 bestOffset;
    /**
     * Starts true, so updateFrame begins counting up from the first act call; it is set false once
     * the count-up finishes.
     */
    public boolean isAnimating;
    public SpineActor backgroundEffect;
    public Group content;
    public Image exitButton;

    /**
     * Frames elapsed during the count-up; every ninth frame triggers a vibration, and it is reset
     * to 0 when counting ends.
     */
    public int frameCounter;
    public Image gameOverTitle;

    public Image headerImage;
    public boolean isHidden;
    public SpineActor highestBadge;
    public Image menuImage;
    /**
     * Latched once the displayed score passes bestScore, so the badge is shown at most once and
     * the best counter follows the score from then on.
     */
    public boolean newRecordReached;
    public NumberDisplay scoreLabel;
    public Vector2 scoreOffset;
    public static ParticleActor celebrationEffect;
    public static ParticleActor fireworkEffect;
    public ParticleActor overlayActor;
    public Image subtitleBadge;
    /**
     * Tracks whether the counting sound loop is playing, so start and stop are each issued once;
     * hide also stops it if the panel closes mid-count.
     */
    public boolean numberLoopRunning;
    public boolean restartShown;
    public ImageButton restartButton;
    public float showTime;
    public Image scoreBackground;
    public Group scoreGroup;
    /**
     * Value shown by the best counter; it begins at bestScore and tracks displayedScore after a
     * new record.
     */
    public int displayedBest;
    public int displayedScore;
    public Image titleBadge;
    /**
     * Grows by 0.02 per frame until it reaches the per-score target computed in updateFrame.
     */
    public float animationProgress;
    public Image backgroundImage;

    /**
     * Order matters: initLayout creates restartButton and bestLabel, which checkNewRecord and
     * initButtons then use, and displayedBest is copied only after checkNewRecord has settled
     * bestScore.
     */
    public GameOverPanel() {
        isHidden = true;
        isAnimating = true;
        newRecordReached = false;
        displayedScore = 0;
        displayedBest = 0;
        animationProgress = 0;
        bestScore = 0;
        scoreOffset = new Vector2(0, 83f);
        bestOffset = new Vector2(0, -51);
        showTime = 0;
        restartShown = false;
        numberLoopRunning = false;
        frameCounter = 0;
        initLayout();
        checkNewRecord();
        initButtons();
        // The exit button exists only when the challenge flag is set outside small-model mode;
        // updateFrame uses the same test before animating it.
        if (GameSaveManager.showChallenge && !GameState.isSmallModel) {
            initExitButton();
        }

        // Built hidden and untouchable; playIn makes it visible and enables touch.
        setVisible(false);
        setTouchable(Touchable.disabled);

        displayedBest = bestScore;
    }

    private void initButtons() {
        Log2.log("InitButtons");
        // The back-key lock is lifted while the finger is down and set again on release; the click
        // restarts through the static helper.
        restartButton.addListener(new ButtonListener() {

            @Override
            public void onPress() {
                restartButton.press();

                MenuScreen.keyBackLocked = false;
                super.onPress();
            }

            @Override
            public void onRelease() {
                super.onRelease();

                MenuScreen.keyBackLocked = true;

                restartButton.release();
                SoundManager.getInstance().playButton();
            }

            @Override
            public void onClick() {
                if (instance == null) return;
                Services.eventReporter.trackNotice("classic_next");
                restartPanel(GameOverPanel.this);
            }
        });
    }

    public static void restartPanel(GameOverPanel instance) {
        instance.restart();
    }

    private void initLayout() {
        // The static instance is set first, then content is built; content is centred at x 240 and
        // half the screen height, and all child positions are offsets from that point.
        instance = this;

        this.content = new Group();

        backgroundImage = new Image(Assets.mengbanRegion);

        titleBadge = new Image(Assets.scoreBoardIcon);
        subtitleBadge = new Image(Assets.scoreBoardIcon);

        restartButton = new ImageButton(Assets.playIcon);

        ActorScaler.halveSize(titleBadge);
        ActorScaler.halveSize(subtitleBadge);

        ActorScaler.halveSize(restartButton);

        scoreGroup = new Group();

        content.addActor(scoreGroup);
        content.addActor(titleBadge);
        content.addActor(subtitleBadge);
        content.addActor(restartButton);

        initScoreViews();

        backgroundImage.setPosition(0, -7, Align.center);
        restartButton.setPosition(0, -220, Align.center);

        // The restart button starts hidden, scaled to 0 and untouchable; animateRestartButton
        // grows it in after the count-up.
        restartButton.setVisible(false);
        restartButton.setOrigin(Align.center);
        restartButton.setScale(0);
        restartButton.setTouchable(Touchable.disabled);
        addActor(content);
        content.setPosition(240, ScreenSize.height / 2f, Align.center);
        content.toFront();
    }

    @Override
    public void act(float dt) {
        // Runs the count-up and label placement after the children's actions each frame.
        super.act(dt);
        updateFrame();
    }

    public void hideOverlays() {
        // Skipped in small-model mode, where updateFrame never calls showHighestBadge.
        if (GameState.isSmallModel) return;
        if (overlayActor != null) {
            overlayActor.remove();
            overlayActor.clear();
        }
        if (highestBadge != null) {
            highestBadge.remove();
            highestBadge.clear();
        }
    }

    @Override
    public void clear() {
        Log2.log("over_clear");
        super.clear();
        instance = null;
        if (OverlayUtil.panelLayer != null) {
            OverlayUtil.panelLayer = null;
        }
    }

    /**
     * Fades the content out over f seconds, then clears the panel; touch is disabled at once, so a
     * second tap during the fade does nothing.
     */
    public void hide(float f) {
        Log2.log("over_hide");
        hideEffect();
        if (!GameState.isSmallModel) {
            PlayGround.instance.hideMainEffect();
        }

        // Visible is forced true so the fade plays even if the panel was hidden, and content is
        // snapped to full alpha before fading.
        setVisible(true);
        AlphaAction alpha = Actions.fadeIn(0);
        AlphaAction animation = Actions.fadeOut(f, Interpolation.linear);
        content.addAction(Actions.sequence(alpha, animation, Actions.run(this::clear)));

        this.setTouchable(Touchable.disabled);

        GameState.checkTotalTimeRating();

        // When an ad can be shown, the dialog layer opens, the rate dialog is disabled and the
        // daily state is reset; otherwise only a 0.3-second mask covers the transition.
        if (Services.adManager.canShowAd()) {
            OverlayUtil.getDialogLayer().show(0.3f);
            Services.eventReporter.trackDailyGift("rate");
            RateDialog.setRateEnabled(false);
            GameState.resetDailyState();
        } else {
            OverlayUtil.showMaskFor(0.3f);
        }

        isHidden = true;

        if (numberLoopRunning) {
            numberLoopRunning = false;
            SoundManager.getInstance().stopNumberLoop();
        }

        hideOverlays();
        // Once the fade on content has run, the panel clears itself: no children, instance null.
    }

    public void hideEffect() {
        if (backgroundEffect != null) {
            backgroundEffect.setVisible(false);
            backgroundEffect.clear();
        }
    }

    public final void initExitButton() {
        // The back key stays suppressed until animateExitButton runs after the count-up.
        MenuScreen.keyBackSuppressed = true;
        exitButton = new Image(Assets.continue1Icon);

        content.addActor(exitButton);

        // Offsets of half the screen size from content's centre place the button near the top-left
        // corner.
        exitButton.setPosition(-(ScreenSize.width / 2f) + 30, ScreenSize.height / 2f - 35, Align.center);
        exitButton.setOrigin(Align.center);

        exitButton.addListener(new ButtonListener() {
            @Override
            public void onPress() {
                super.onPress();
                MenuScreen.keyBackLocked = false;
            }

            @Override
            public void onRelease() {
                super.onRelease();
                MenuScreen.keyBackLocked = true;
                SoundManager.getInstance().playButton();

            }

            @Override
            public void onClick() {
                // Logs the exit, tears down the panel and switches to the start screen; the
                // instance check stops a tap after clear from running this again.
                super.onClick();
                if (instance == null) return;
                HashMap params = new HashMap();
                params.put("page", "classic_exit");
                params.put("button", "back");
                Services.analyticsLogger.logBqMap("ui", params);
                instance.remove();
                instance.clear();
                Services.instance.setScreen(new StartScreen(Services.instance));
            }
        });

        // Hidden, scaled to 0 and untouchable until animateExitButton pops it in.
        exitButton.setVisible(false);
        exitButton.setScale(0);
        exitButton.setTouchable(Touchable.disabled);
    }

    /**
     * Builds the board images and the two number counters inside content; the score counter starts
     * at 0 and the best counter at the stored last top score.
     */
    public void initScoreViews() {
        scoreBackground = new Image(Assets.greatJob2Icon);
        ActorScaler.halveSize(scoreBackground);

        scoreGroup.addActor(scoreBackground);
        scoreBackground.setPosition(0, 0, Align.center);

        gameOverTitle = new Image(Assets.scoreLabelIcon);
        ActorScaler.halveSize(gameOverTitle);
        menuImage = new Image(Assets.highestRankLabelIcon);
        ActorScaler.halveSize(menuImage);

        content.addActor(gameOverTitle);
        content.addActor(menuImage);

        titleBadge.setPosition(0, 98, Align.center);
        subtitleBadge.setPosition(0, -43, Align.center);
        subtitleBadge.setVisible(false);
        titleBadge.setVisible(false);

        gameOverTitle.setPosition(0, 228, Align.center);
        menuImage.setPosition(0, -25, Align.center);

        scoreLabel = new NumberDisplay(0, 1);
        bestLabel = new NumberDisplay(ScoreManager.lastTopScore, 2);

        // These replace the constructor's offsets; updateLabelPositions reads them every frame.
        scoreOffset = new Vector2(0, 139);
        bestOffset = new Vector2(0, -112);
        scoreLabel.setCenteredPosition(this.scoreOffset.x, this.scoreOffset.y);
        bestLabel.setCenteredPosition(this.bestOffset.x, this.bestOffset.y);

        scoreLabel.setScale(1f);
        bestLabel.setScale(1f);

        content.addActor(scoreLabel);
        content.addActor(bestLabel);

        headerImage = new Image(Assets.cupIcon);
        ActorScaler.halveSize(headerImage);

        headerImage.setPosition(0, 45, Align.center);
        content.addActor(headerImage);

        scoreGroup.setPosition(0, 310, Align.center);
    }

    /**
     * bestScore is set from the stored top score only when the final score does not beat it;
     * otherwise bestScore keeps its initial 0, so the count-up flags a record as soon as the
     * displayed score passes 0.
     */
    public void checkNewRecord() {
        if (ScoreManager.score <= ScoreManager.lastTopScore) {
            bestScore = ScoreManager.lastTopScore;
            System.out.println("ScoreControl.new_record_after_spine_flag: " + ScoreManager.pendingRecord);
            bestScore = ScoreManager.lastTopScore;
            // a record set earlier becomes the stored top score once it has been shown
            if (ScoreManager.pendingRecord) {
                ScoreManager.lastTopScore = ScoreManager.topScore;
                ScoreManager.pendingRecord = false;
                GameSaveStore.writeLastTopScores();
            }
        }
        bestLabel.toFront();
    }

    /**
     * Adds the looping background animation behind all other children at point (240, 400) of this
     * group; hideEffect clears it.
     */
    public void showBackground() {
        this.addActor(backgroundEffect = new SpineActor(Assets.gameoverBgSpine));
        backgroundEffect.toBack();
        backgroundEffect.setPosition(240, 400);
        backgroundEffect.setVisible(true);
        backgroundEffect.setSkin("default");
        backgroundEffect.setAnimation(0, "bg", true);
    }

    /**
     * Plays the one-shot record animation at half speed, enlarged to 1.2 on screens whose scale
     * ratio is below 0.5, and starts fireworks 0.5 seconds later through an action on content.
     */
    public void showHighestBadge() {
        SoundManager.getInstance().playArrow();
        highestBadge = new SpineActor(Assets.gameoverHighSpine);
        if (ScreenSize.scaleRatio < 0.5f) {
            highestBadge.setScale(1.2f);
        }
        content.addActor(highestBadge);
        highestBadge.setVisible(true);
        highestBadge.setPosition(0, 0);
        highestBadge.setTimeScale(0.5f);
        highestBadge.setAnimation(0, "highest", false);

        Runnable fireworks = new Runnable() {
            @Override
            public void run() {
                showFireworks();
            }
        };
        content.addAction(Actions.delay(0.5f, Actions.run(fireworks)));
    }

    public void showCelebration() {
        if (!GameState.isSmallModel) {
            celebrationEffect.setVisible(true);
            celebrationEffect.getEffect().start();
        }
    }

    /**
     * Each call creates a new firework effect and stores it in the static field, placed 50 below
     * content's centre and drawn above the other children.
     */
    public void showFireworks() {
        if (!GameState.isSmallModel) {
            fireworkEffect = ParticleActorFactory.create(SpineResources.fireworks);
            fireworkEffect.setPosition(0, -50);
            content.addActor(fireworkEffect);
            fireworkEffect.setVisible(true);
            fireworkEffect.getEffect().start();
            fireworkEffect.toFront();
        }
    }

    /**
     * Sets the main animation lock before resetting the game, then fades the panel out over 0.3
     * seconds.
     */
    public final void restart() {
        Log2.log("restart");

        HashMap paramsCli = new HashMap();
        paramsCli.put("page", "classic_exit");
        paramsCli.put("button", "next");
        Services.analyticsLogger.logBqMap("ui", paramsCli);

        Services.eventReporter.trackScore("classic", GameState.lastLevel, "" + GameState.lastLevel, "start");
        TotalEffect.mainAniLock = true;
        GameStage.instance.resetGame();

        System.out.println("1_TotalEffect.mainAniLock" + TotalEffect.mainAniLock);

        hide(0.3f);
    }

    public void playIn(float duration) {
        Log2.log("over_show");
        Services.eventReporter.trackError("classic");
        HashMap param = new HashMap();
        param.put("local", "classic");
        Services.analyticsLogger.logBqMap("score_call", param);
        // Touch is enabled on the panel, but restart stays untouchable until a delayed action
        // enables it.
        setTouchable(Touchable.enabled);
        AlphaAction exit1 = Actions.fadeOut(0);
        AlphaAction enter = Actions.fadeIn(duration, Interpolation.linear);
        Runnable showOverlay = new Runnable() {
            @Override
            public void run() {
                showOverlay();
            }
        };
        restartButton.setTouchable(Touchable.disabled);
        Runnable enableRestartButton = new Runnable() {
            @Override
            public void run() {
                restartButton.setTouchable(Touchable.enabled);
            }
        };
        Runnable setVisibleFalse = new Runnable() {
            @Override
            public void run() {
                instance.setVisible(true);
                content.setVisible(true);
            }
        };

        if (!GameState.isSmallModel) {
            GameStage.instance.hideBgSpine();
            // Content snaps to alpha 0 and fades in over duration; at half the duration the panel
            // and content are made visible, and restart becomes touchable after 0.3 seconds. For a
            // duration of 1, that is visible at 0.5 and touchable at 0.3.
            ParallelAction action = Actions.parallel(Actions.sequence(exit1, enter), Actions.sequence(Actions.delay(duration / 2.0f), Actions.run(setVisibleFalse)), (Actions.sequence(Actions.delay(0.3f), Actions.run(enableRestartButton))));
            this.showBackground();
            content.setVisible(true);
            // Only the counters are shown here; the board images stay hidden.
            scoreGroup.setVisible(false);
            gameOverTitle.setVisible(false);
            menuImage.setVisible(false);
            scoreLabel.setVisible(true);
            bestLabel.setVisible(true);
            scoreLabel.addAction(Actions.fadeIn(0.5f));
            bestLabel.addAction(Actions.fadeIn(0.5f));
            PlayGround.instance.showHeader();
            content.addAction(action);
            PlayGround.instance.showHeader();
        } else {
            // The overlay shows at duration/2 and restart is enabled 0.3 seconds after that,
            // because the second delay is nested in the same sequence; for a duration of 0.6, that
            // is 0.3 and 0.6 seconds.
            ParallelAction action = Actions.parallel(Actions.sequence(enter), Actions.sequence(Actions.delay(duration / 2.0f), Actions.run(showOverlay), Actions.sequence(Actions.delay(0.3f), Actions.run(enableRestartButton))));
            content.addAction(action);

            this.setVisible(true);
            this.showCelebration();
        }

        // showTime restarts from 0 on each show.
        isHidden = false;
        showTime = 0;
    }

    public void showOverlay() {
        if (overlayActor != null) {
            overlayActor.setVisible(true);
        }
    }

    /**
     * Pops the button to 1.3 over 0.3 seconds, settles it to 1 in 0.05 seconds, then makes it
     * touchable; the back key is released immediately, not after the pop.
     */
    public final void animateExitButton() {
        exitButton.setVisible(true);
        exitButton.addAction(Actions.sequence(Actions.scaleTo(1.3f, 1.3f, 0.3f, Interpolation.pow2), Actions.scaleTo(1f, 1f, 0.05f, Interpolation.pow2), Actions.touchable(Touchable.enabled)));
        MenuScreen.keyBackSuppressed = false;
    }

    /**
     * Same pop as the exit button, called from updateFrame once the count-up ends; touch is
     * enabled only after the settle.
     */
    public void animateRestartButton() {
        if (!restartShown) {
            restartShown = true;
        }
        restartButton.setVisible(true);

        Runnable enableButton = new Runnable() {
            @Override
            public void run() {
                restartButton.setTouchable(Touchable.enabled);
            }
        };

        restartButton.addAction(Actions.sequence(Actions.scaleTo(1.3f, 1.3f, 0.3f, Interpolation.pow2), Actions.scaleTo(1f, 1f, 0.05f, Interpolation.pow2), Actions.run(enableButton)));
    }

    /**
     * Lowers the best label by half the extra height its scale adds: for scaleY 1.2 and height 50,
     * y goes from -112 to -112 - 0.2*50/2 = -117, while at scale 1 there is no shift.
     */
    public void updateLabelPositions() {
        scoreLabel.setAlignedPosition(scoreOffset.x, scoreOffset.y, BlockType.center);

        float yOffset = bestOffset.y;
        yOffset = yOffset - (bestLabel.getScaleY() - 1) * bestLabel.getHeight() / 2f;
        bestLabel.setAlignedPosition(bestOffset.x, yOffset, BlockType.center);
    }

    /**
     * While isAnimating, advances the count-up one step; in every case it then repositions the
     * labels.
     */
    public void updateFrame() {
        if (isAnimating) {
            frameCounter++;
            if (frameCounter % 9 == 0) {
                // Vibrates on every ninth frame of the count-up.
                Services.activity.vibrate(GameConfig.gameDuration, 0.4f);
            }
            if (!numberLoopRunning) {
                numberLoopRunning = true;
                SoundManager.getInstance().startNumberLoop();
            }

            // the count-up takes between 1 and 2 progress units depending on the score
            float stepValue = ScoreManager.score / 250.0f;
            stepValue = Math.max(Math.min(stepValue, 2), 1);

            // At 0.02 per frame the count-up lasts about 50 to 100 frames. A score of 100 gives a
            // target of 1 (0.4 clamped up) and 50 frames. A score of 500 gives a target of 2 and
            // 100 frames, each showing progress*500/2. A score of 0 shows 0 throughout.
            if (animationProgress < stepValue) {
                animationProgress += 0.02f;
                int displayCount = (int) (animationProgress * ScoreManager.score / stepValue);
                displayedScore = 0 + displayCount;
                // Progress can step slightly past the target, so this keeps the counter from
                // showing more than the final score.
                if (displayedScore > ScoreManager.score) {
                    displayedScore = ScoreManager.score;
                }

                if (displayedScore > bestScore) {
                    if (!newRecordReached) {
                        newRecordReached = true;
                        // The badge is shown only outside small-model mode, but the best label is
                        // brought forward in both modes.
                        if (!GameState.isSmallModel) {
                            showHighestBadge();
                        }
                        bestLabel.toFront();
                    }
                }
            } else {
                // Count-up done: the buttons pop in, the sound loop stops, the exact score is
                // shown, and isAnimating goes false, so this branch runs once.
                animateRestartButton();

                if (GameSaveManager.showChallenge && !GameState.isSmallModel) {
                    animateExitButton();
                }

                if (numberLoopRunning) {
                    numberLoopRunning = false;
                    SoundManager.getInstance().stopNumberLoop();
                }
                displayedScore = ScoreManager.score;
                isAnimating = false;
                frameCounter = 0;
            }

            // After a record, the best counter mirrors the score counter.
            if (newRecordReached) {
                displayedBest = displayedScore;
            }

            scoreLabel.setValue(displayedScore);
            bestLabel.setValue(displayedBest);
        }

        updateLabelPositions();
    }
}
