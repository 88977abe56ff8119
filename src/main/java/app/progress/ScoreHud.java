/*
 * Builds the in-game score header and adds it to the given stage: plates, a pause button with an
 * enlarged hit area, a daily button, a NumberDisplay (progressBar) showing currentLevel, and a
 * ScoreDisplay. Score changes flow through static fields. advanceScore or setScoreTarget records a
 * start value and a target, and animateScore, called from act every frame, steps currentScore and
 * currentLevel toward the targets and pushes them into the displays. Constructing a new HUD
 * removes the previous instance from its parent. playComboEffect, pulseScore and playTipAnimation
 * animate the containers and choose which digit pair is shown.
 */
package app.progress;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import app.actor.SpineActor;
import app.activity.ActorScaler;
import app.activity.GameSaveManager;
import app.asset.Assets;
import app.asset.GameState;
import app.asset.GameStatsTracker;
import app.asset.ScoreManager;
import app.asset.SoundManager;
import app.board3.BlockType;
import app.board3.NumberDisplay;
import app.dialog.PauseDialog;
import app.popup.HomeSettingsDialog;
import app.screen.BlockDragHandler;
import app.screen.GameStage;
import app.screen.MenuScreen;
import app.solver.GameConfig;
import app.solver.HitArea;
import app.solver.StatsHud;
import app.time.DailyDateTracker;
import app.time.TimeFlags;
import app.tutorial.NewPlayerGuide;
import app.log.Log2;
import display.ScreenSize;
import game.playground.PlayGround;
import input.ButtonListener;
import app.service.Services;
import ui.dialog.DailyDialog;
import ui.overlay.OverlayUtil;
import anim.Animations;
import layout.UiLoader;
import widget.ImageButton;

public class ScoreHud extends Group {
    public ImageButton pauseAnim;
    public Group scoreGroup;
    /**
     * Seconds elapsed in the current count-up. animateScore adds the frame time to it and compares
     * it with animDuration.
     */
    public static float animTime;
    public Image frontPlate;
    /**
     * advanceScore sets both this flag and animPending, and animateScore clears both when a
     * count-up ends. Values are stepped only while both flags are true.
     */
    public static boolean animating;
    /**
     * The latest constructed HUD. The pause click handler schedules its delayed dialog on it.
     */
    public static ScoreHud instance;
    public Image settingButton;
    public NumberDisplay progressBar;
    public static boolean animPending;
    public ScoreDisplay scoreDisplay;
    public Vector2 scorePosition;
    /**
     * fromScore and fromLevel hold the values at the start of a count-up, targetScore and
     * targetLevel its end, and currentScore and currentLevel the values shown now.
     */
    public static int fromLevel;
    public Stage stage;
    public static int targetScore;
    public Group bgGroup;
    public Image badge;
    public SpineActor tip;
    public Group dailyGroup;
    public Group scoreContainer;
    public Group comboContainer;
    public Image redPoint;
    public static int targetLevel;
    public Image backPlate;
    /**
     * Upper bound in seconds for a count-up. animateScore recomputes it each frame from the score
     * difference.
     */
    public static float animDuration = 0.4F;
    public static int currentLevel;
    public static int fromScore;
    public static int currentScore;

    public ScoreHud(Stage pStage) {
        // Detaches the previous HUD before replacing the static reference, so only the newest one
        // stays on screen.
        if (instance != null) {
            instance.remove();
        }
        instance = this;
        stage = pStage;
        // The round is initialised before its values are copied, so the start, current and target
        // fields all match and the first frame shows the score with no count-up.
        ScoreManager.initRound();
        ScoreManager.isNewGame = false;
        currentScore = ScoreManager.score;
        currentLevel = ScoreManager.topScore;
        targetScore = ScoreManager.score;
        targetLevel = ScoreManager.topScore;


        backPlate = new Image(Assets.scoreBoardOneIcon);
        frontPlate = new Image(Assets.highRankBoardIcon);
        this.settingButton = new Image(Assets.newHighestRankIcon);
        this.settingButton.setOrigin(Align.center);
        this.settingButton.setScale(0.25f);
        this.badge = new Image(Assets.scoreIcon);
        this.badge.setOrigin(Align.center);
        this.badge.setScale(0.25f);
        this.badge.setVisible(false);


        // 交互按钮
        this.pauseAnim = new ImageButton(Assets.pauseIcon);
        ActorScaler.halveSize(this.pauseAnim);

        this.dailyGroup = UiLoader.load("cocos/group/dailyButton.json");
        this.scoreGroup = new Group();
        this.bgGroup = new Group();

        this.scoreGroup.addActor(this.backPlate);

        this.bgGroup.addActor(this.frontPlate);
        this.bgGroup.addActor(settingButton);
        addActor(this.bgGroup);

        addActor(this.scoreGroup);

        // 按钮容器
        this.hudGroup = new Group();
        this.hudGroup.addActor(this.pauseAnim);
        this.hudGroup.addActor(this.dailyGroup);

        // Alignment 1 is Align.center. The pause button is centred on hudGroup's origin and the
        // daily group 50 units to its left.
        this.pauseAnim.setPosition(0.0F, 0.0F, 1);
        this.dailyGroup.setPosition(-50.0F, 0.0F, 1);
        addActor(this.hudGroup);
        // refresh runs only after hudGroup exists, because it adds the red dot to hudGroup, where
        // it is drawn above both buttons.
        refresh();
        this.scoreDisplay = new ScoreDisplay();


        this.progressBar = new NumberDisplay(0, 2);
        this.progressBar.setScale(0.38F);

        this.scoreContainer = new Group();
        this.comboContainer = new Group();
        this.scoreContainer.setOrigin(-10.0F, 0.0F);
        // scoreContainer scales about (-10, 0), the same origin that playComboEffect resets before
        // its bounce.
        this.scoreContainer.setScale(GameState.zoomScale);

        // tip is created only on models that are not small. playTipAnimation uses tip directly, so
        // it must not be called when GameState.isSmallModel is true.
        if (!GameState.isSmallModel) {
            this.tip = new SpineActor(Assets.scoreTxSpine);
            this.scoreContainer.addActor(this.tip);
            this.tip.setSkin("1");
            this.tip.setPosition((float) -10, 12.0F);
            this.tip.setVisible(false);
        }

        this.scoreContainer.addActor(this.badge);
        this.scoreContainer.addActor(this.scoreDisplay);

        this.comboContainer.addActor(this.progressBar);
        this.scoreGroup.addActor(this.scoreContainer);
        this.bgGroup.addActor(this.comboContainer);
        pStage.addActor(this);
        // layout positions everything from a fixed anchor and the ScreenSize offsets. initButtons
        // then inserts the pause hit area right after hudGroup in this group.
        layout();
        initButtons();
    }

    @Override
    public void act(float delta) {
        animateScore();

        super.act(delta);
    }

    /**
     * Shows the red dot on the button row when the screen is narrow or an unlock dot is flagged,
     * but never on small models. Otherwise it removes the dot. The image is created once and
     * reused.
     */
    public void refresh() {
        if ((GameState.isNarrowScreen || GameSaveManager.showUnlockRedPoint) && !GameState.isSmallModel) {
            if (this.redPoint == null) {
                this.redPoint = new Image(Assets.acAtlas.findRegion("redpoint"));
            }
            this.hudGroup.addActor(this.redPoint);
            this.redPoint.setSize(12.0F, 12.0F);
            this.redPoint.setPosition(13.0F, 13.0F, 1);
        } else {
            if (this.redPoint != null) {
                this.redPoint.remove();
            }
        }
    }


    public Group hudGroup;

    /**
     * Wires the daily button and the pause hit area. Each custom Action here returns false, so it
     * never finishes and reapplies its rule on every frame.
     */
    public void initButtons() {
        Log2.log("MyScoreGroup_initButtons");
        this.dailyGroup.setTouchable(Touchable.enabled);
        this.dailyGroup.setOrigin(Align.center);
        this.dailyGroup.addListener(new ButtonListener() {
            @Override
            public void onClick() {
                super.onClick();

                Services.eventReporter.trackDailyGift("daily");
                DailyDialog dailyDialog = new DailyDialog(false);
                GameStage.instance.addActor(dailyDialog);

                Gdx.input.setInputProcessor(MenuScreen.instance.secondaryInput);
            }
        });

        this.dailyGroup.addAction(new Action() {

            @Override
            public boolean act(float delta) {
                // Each frame the daily group is made touchable only while GameState.isFirstRun is
                // true, and it is hidden every time.
                dailyGroup.setTouchable(GameState.isFirstRun ? Touchable.enabled : Touchable.disabled);

                dailyGroup.setVisible(false);
                return false;
            }
        });
        Actor dailyGroupRedPoint = this.dailyGroup.findActor("redPoint");
        dailyGroupRedPoint.setOrigin(Align.center);
        dailyGroupRedPoint.addAction(new Action() {

            @Override
            public boolean act(float delta) {

                // Each frame the dot's visibility follows DailyDateTracker.hasDateValue. The
                // forever sequence pulses it between scale 0.8 and 1, taking 4 seconds per cycle.
                getActor().setVisible(DailyDateTracker.getInstance().hasDateValue);
                return false;
            }
        });
        dailyGroupRedPoint.addAction(Actions.forever(
                Actions.sequence(Actions.scaleTo(0.8f, 0.8f, 2, Interpolation.sine),
                        Actions.scaleTo(1, 1, 2, Interpolation.sine))));
        Actor screen = HitArea.create(this.hudGroup, 50);

        // The hit area from HitArea.create goes right after hudGroup among this group's children,
        // so it is drawn above hudGroup and receives touches first.
        this.hudGroup.getParent().addActorAfter(this.hudGroup, screen);

        // When TimeFlags.enabled is set, a long press on the area opens a DailyDialog created with
        // true.
        if (TimeFlags.enabled) {
            screen.addListener(new ActorGestureListener() {

                @Override
                public boolean longPress(Actor actor, float x, float y) {
                    GameStage.instance.addActor(new DailyDialog(true));

                    return super.longPress(actor, x, y);
                }
            });
        }
        screen.addAction(new Action() {


            @Override
            public boolean act(float delta) {

                // The area accepts touches only while GameState.isFirstRun is true, checked again
                // every frame.
                screen.setTouchable(GameState.isFirstRun ? Touchable.enabled : Touchable.disabled);
                return false;
            }
        });
        screen.addListener(new ClickListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                System.out.println("暂停_touchDown");
                // keyBackLocked stays true from touch-down to touch-up, and the pause button's
                // pressed state follows the finger.
                MenuScreen.keyBackLocked = true;
                ScoreHud.this.pauseAnim.press();
                SoundManager.getInstance().playButton();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent pEvent, float pX, float pY, int pointer, int button) {
                System.out.println("暂停_touchUp");

                MenuScreen.keyBackLocked = false;

                ScoreHud.this.pauseAnim.release();
                super.touchUp(pEvent, pX, pY, pointer, button);
            }

            @Override
            public void clicked(InputEvent pEvent, float pX, float pY) {
                Log2.log("pause");
                // The pause event is tracked before the isFirstRun check, so it is counted even
                // when no dialog opens.
                Services.eventTracker.onStringEvent(GameStatsTracker.pauseEvent);
                if (!GameState.isFirstRun) {
                    return;
                }
                int slot = NewPlayerGuide.guideSlot;

                // No dialog opens while NewPlayerGuide.guideSlot is 0 or 1. Otherwise the dialog
                // opens 0.1 s later, and isFirstRun is checked again at that moment.
                if (slot != 0 && slot != 1) {
                    DelayAction setting = Actions.delay(0.1f, Actions.run(new Runnable() {


                        @Override
                        public void run() {
                            if (!GameState.isFirstRun) {
                                return;
                            }

                            Services.eventReporter.trackDailyGift("setting");
                            if (!GameState.isSmallModel) {
                                // Keeps to one HomeSettingsDialog: if one is already current, the
                                // run returns before the input processor is switched.
                                if (HomeSettingsDialog.current != null) {
                                    return;
                                }
                                HomeSettingsDialog settingsDialog = new HomeSettingsDialog();
                                stage.addActor(settingsDialog);

                            } else {
                                // Small models show the pause dialog from the toast layer, fading
                                // both it and the mask in over 0.3 s.
                                PauseDialog pauseDialog = OverlayUtil.getToastLayer();
                                stage.addActor(pauseDialog);
                                pauseDialog.show(0.3f);
                                OverlayUtil.fadeInMask(0.3f);
                            }
                            // While the dialog is open, input goes to MenuScreen's secondary
                            // processor, as in the daily click handler.
                            Gdx.input.setInputProcessor(MenuScreen.instance.secondaryInput);
                        }
                    }));
                    instance.addAction(setting);
                    super.clicked(pEvent, pX, pY);

                }

            }
        });
    }

    /**
     * Returns the display to digit pair 0. playTipAnimation calls this 0.1 s after an "out"
     * animation.
     */
    public final void hideScore() {
        this.scoreDisplay.selectDigit(0);
    }

    /**
     * Bounces scoreContainer and comboContainer to 0.7, then 1.2, then back, over 0.1 + 0.133 +
     * 0.067 = 0.3 s. Meanwhile a floating copy of currentLevel starts at alpha 0.3, jumps to scale
     * 1.66, settles to 1 while fading out over 0.5 s, and then removes itself. PlayGround's win
     * effect starts 1/30 s later.
     */
    public void playComboEffect() {
        this.scoreContainer.setOrigin(-10.0F, 0.0F);
        // The bounce is relative to the current scale. A scale of 1.5 goes to 1.05, then 1.8, then
        // back to 1.5.
        float prevScale = this.scoreContainer.getScaleX();
        this.scoreContainer.addAction(Actions.sequence(
                Actions.scaleTo(prevScale * 0.7F, prevScale * 0.7F, 0.1F, Interpolation.linear),
                Actions.scaleTo(prevScale * 1.2F, prevScale * 1.2F, 0.13333334F, Interpolation.linear),
                Actions.scaleTo(prevScale, prevScale, 0.06666667F, Interpolation.linear)));
        Group floatGroup = new Group();

        floatGroup.toBack();
        NumberDisplay numberDisplay = new NumberDisplay(currentLevel, 1);
        floatGroup.addActor(numberDisplay);
        this.scoreGroup.addActor(floatGroup);
        Animations.setAlpha(numberDisplay, 0.3F);
        Runnable remove = new Runnable() {


            @Override
            public void run() {
                floatGroup.clear();
                floatGroup.remove();
            }
        };
        numberDisplay.setAlignedPosition(-10.0F, -30.0F, BlockType.center);
        floatGroup.setOrigin(-10.0F, 0.0F);
        floatGroup.addAction(Actions.sequence(Actions.parallel(Actions.fadeOut(0.5F),
                Actions.sequence(Actions.scaleTo(1.66F, 1.66F, 0.033333335F),
                        Actions.scaleTo(1.0F, 1.0F, 0.4F))),
                Actions.run(remove)));
        // The pivot is a quarter of progressBar's width minus 10. For example, a width of 80 gives
        // the origin (10, 10).
        this.comboContainer.setOrigin(this.progressBar.getWidth() / 4.0F - 10.0F, 10.0F);
        this.comboContainer.addAction(Actions.sequence(Actions.scaleTo(0.7F, 0.7F, 0.1F, Interpolation.linear),
                Actions.scaleTo(1.2F, 1.2F, 0.13333334F, Interpolation.linear),
                Actions.scaleTo(1.0F, 1.0F, 0.06666667F, Interpolation.linear)));
        addAction(Actions.delay(0.033333335F, Actions.run(new Runnable() {
            @Override
            public void run() {
                PlayGround.instance.playWinEffect();

            }
        })));
    }

    public void resetScore() {
        // Same effect as hideScore: shows digit pair 0 with the stored score.
        this.scoreDisplay.selectDigit(0);
    }

    /**
     * Only in ScreenSize.mode 1, this pulls the anchor's y toward frontPlate's width by 0.6 /
     * ratio of their difference and stores the shift in ScreenSize.offsetY. For example, y 725,
     * width 200 and ratio 1.2 give 525 * 0.6 / 1.2 + 200 = 462.5, so offsetY is -262.5 and y
     * becomes 462.5.
     */
    public void updateLayout() {
        if (ScreenSize.mode == 1) {
            float sd = ((scorePosition.y - frontPlate.getWidth()) * 0.6f / ScreenSize.ratio) + frontPlate.getWidth();
            // offsetY must be computed before y is overwritten, because it is the difference from
            // the old y.
            ScreenSize.offsetY = sd - scorePosition.y;
            scorePosition.y = ((scorePosition.y - frontPlate.getWidth()) * 0.6f / ScreenSize.ratio) + frontPlate.getWidth();

        }
    }

    /**
     * Centres the HUD on (250, 725), as adjusted by updateLayout, then places the children
     * relative to that centre. hudGroup and settingButton move outward by offsetX, and each row
     * moves by half of offsetY.
     */
    public void layout() {

        Log2.log("score_setPosition");
        this.scorePosition = new Vector2(250.0F, 725.0F);
        updateLayout();

        this.setOrigin(Align.center);
        this.setPosition(this.scorePosition.x, this.scorePosition.y, 1);
        Log2.log("0");
        this.scorePosition = new Vector2(240.0F, 725.0F);
        Vector2 scorePosition2 = new Vector2(-122.0F, 20.0F);


        frontPlate.setPosition(0.0F, 0.0F, Align.center);
        backPlate.setPosition(-10, 10, 1);
        frontPlate.setVisible(false);
        backPlate.setVisible(false);
        hudGroup.setPosition(195 + ScreenSize.offsetX, ScreenSize.offsetY / 2.0F + 45);
        this.settingButton.setPosition(-215 - ScreenSize.offsetX, ScreenSize.offsetY / 2.0F + 47, 1);
        this.badge.setPosition(-10F, 42.5f + 0.5f, 1);


        // With logging enabled, tapping settingButton toggles the visibility of StatsHud.hudRoot.
        if (GameConfig.enableLog) {//日志配置
            settingButton.setTouchable(Touchable.enabled);
            settingButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    StatsHud.hudRoot.setVisible(!StatsHud.hudRoot.isVisible());
                }
            });
        }

        this.comboContainer.setPosition(-202.0F - ScreenSize.offsetX, ScreenSize.offsetY / 2.0F + 30);

    }

    /**
     * Starts a count-up from the values shown now to ScoreManager's totals after adding
     * addedPoints. A call during a count-up starts from the partial value. For example, with 90
     * shown, a target of 100, and a score of 120 after the add, it counts from 90 to 120.
     */
    public void advanceScore(int addedPoints) {
        fromScore = currentScore;
        fromLevel = currentLevel;
        ScoreManager.addScore(addedPoints);
        targetScore = ScoreManager.score;
        targetLevel = ScoreManager.topScore;
        animPending = true;
        animTime = 0.0F;
        animating = true;
    }


    public void setScoreTarget(int targetAmount, int targetLevel) {
        // Targets above ScoreManager.score are ignored, so the display can be held or sent back
        // down but never ahead of the real score. Only animPending is set here, so stepping still
        // needs animating to be true.
        if (targetAmount > ScoreManager.score) {
            return;
        }
        fromScore = currentScore;
        fromLevel = currentLevel;
        targetScore = targetAmount;
        ScoreHud.targetLevel = targetLevel;
        animPending = true;
        animTime = 0.0F;
    }

    public void pulseScore() {
        // Origin 1 centres the pulse. It scales to 1.3 times the ScoreDisplay's own scale, not
        // numberGroup's, and back in about 0.17 s, dropping any earlier pulse first.
        this.scoreDisplay.numberGroup.setOrigin(1);
        float baseScale = this.scoreDisplay.getScaleX();
        this.scoreDisplay.numberGroup.clearActions();
        this.scoreDisplay.numberGroup.addAction(Actions.sequence(
                Actions.scaleTo(baseScale * 1.3F, baseScale * 1.3F, 0.06666667F,
                        Interpolation.sineOut),
                Actions.scaleTo(baseScale, baseScale, 0.1F,
                        Interpolation.sine)));
    }

    public void playTipAnimation(String pStateName, boolean loop) {
        String stateName = pStateName;
        // For any state except "out", BlockDragHandler.comboCount picks the skin and the digit
        // pair. 14 or more gives skin 3 and pair 2, 8 to 13 gives skin 2 and pair 1, and anything
        // lower gives skin 1 and pair 0. For example, a combo of 10 selects skin "2" and pair 1.
        if (!stateName.equals("out")) {
            int combo = BlockDragHandler.comboCount;
            if (combo >= 14) {
                this.tip.setSkin(3 + "");
                this.scoreDisplay.selectDigit(2);

            } else if (combo >= 8) {
                this.tip.setSkin(2 + "");
                this.scoreDisplay.selectDigit(1);

            } else {
                this.tip.setSkin(1 + "");
                this.scoreDisplay.selectDigit(0);
            }
        } else {
            ScoreHud me = this;
            addAction(Actions.sequence(Actions.delay(0.1F), Actions.run(() -> me.hideScore())));
        }
        this.tip.setAnimation(0, pStateName, loop);
        // "in" and "win" also pulse numberGroup to 1.2 times the display scale and back, taking a
        // third of a second.
        if (stateName.equals("in") || stateName.equals("win")) {
            this.scoreDisplay.numberGroup.setOrigin(1);
            float baseScale = this.scoreDisplay.getScaleX();
            this.scoreDisplay.numberGroup.clearActions();
            this.scoreDisplay.numberGroup.addAction(Actions.sequence(
                    Actions.scaleTo(baseScale * 1.2F, baseScale * 1.2F, 0.13333334F,
                            Interpolation.sineOut),
                    Actions.scaleTo(baseScale, baseScale, 0.2F,
                            Interpolation.sine)));
        }
    }

    /**
     * With no pending count-up, it shows currentScore and, unless this is a new game,
     * currentLevel. During a count-up the duration is delta / 10 * 0.4 s, capped at 0.4 s, and
     * both values move linearly by animTime / animDuration, truncated to int. For example, going
     * from 100 to 105 takes 0.2 s, and at 0.1 s it shows 102.
     */
    public void animateScore() {

        if (!animPending) {
            this.scoreDisplay.setScore(currentScore);

            if (!ScoreManager.isNewGame) {
                this.progressBar.setValue(currentLevel);
            }
        } else {
            if (animating) {
                int delta = targetScore - fromScore;
                animDuration = (delta / 10.0F) * 0.4F;
                animDuration = Math.min(animDuration, 0.4F);
                if (animTime <= animDuration) {
                    // A difference of zero gives a duration of 0. The first frame shows the start
                    // values and the next sets the targets. A negative difference skips straight
                    // to the targets.
                    if (animDuration <= 0.0F) {
                        currentScore = fromScore;
                        currentLevel = fromLevel;
                    } else {
                        currentScore = (int) (fromScore
                                + ((targetScore - fromScore) * animTime / animDuration));
                        currentLevel = (int) (fromLevel
                                + (animTime * (targetLevel - fromLevel) / animDuration));
                    }
                    this.scoreDisplay.setScore(currentScore);

                    if (!ScoreManager.isNewGame) {
                        this.progressBar.setValue(currentLevel);
                    }
                    // Advances by the graphics frame time, not by the delta that act received.
                    animTime += Gdx.graphics.getDeltaTime();
                } else {
                    currentScore = targetScore;
                    currentLevel = targetLevel;
                    animating = false;
                    animPending = false;
                    animTime = animDuration + 1.0F;

                }
            }
        }

        // The display and progressBar are placed again every frame after their values change, so
        // the alignment follows width changes as digits are added.
        this.scoreDisplay.setPosition(-10, 7, Align.center);
        this.progressBar.setAlignedPosition(5.0F, 0.0F, BlockType.left);


    }


}
