/*
 * Builds and drives the in-game pause menu: a group holding sound, restart, continue and exit
 * buttons, each with a non-touchable caption icon below it, plus a close button. The constructor
 * lays out every actor first, then wires a ClickListener to each button, and leaves the dialog
 * invisible until show() fades the content in and staggers a flicker across the four columns. Each
 * listener reports analytics in clicked(), and all but the sound toggle then call hide(). The
 * static current field points at the last constructed dialog and is nulled by clear().
 */
package app.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.HashMap;

import app.asset.Assets;
import app.asset.GameSaveStore;
import app.asset.GameStatsTracker;
import app.asset.GameState;
import app.asset.ScoreManager;
import app.asset.SoundManager;

import app.activity.ActorScaler;
import app.activity.GameSaveManager;

import app.screen.BlockDragHandler;
import app.screen.GameStage;
import app.screen.MenuScreen;

import app.solver.BestSolver;
import app.solver.GameConfig;

import app.service.Services;

import app.stats.BlockStats;

import app.log.Log2;

import display.ScreenSize;

import widget.CloseButton;
import widget.ImageButton;

import ui.overlay.OverlayUtil;

/**
 * PauseDialog - 游戏暂停对话框类
 *
 * 提供以下功能按钮：
 * - 继续游戏
 * - 从头开始
 * - 退出游戏
 * - 音效开关
 * - 关闭对话框
 *
 * 支持通过设置项控制音效开关
 */
public class PauseDialog extends Group {
    /** 当前活动的暂停对话框实例 */
    public static PauseDialog current;

    /** 是否隐藏状态 */
    public boolean hidden = true;
    /** 计时器 */
    public float elapsed = 0f;

    /** 主内容容器 */
    public Group content;
    /** 背景遮罩 */
    public Image overlay;
    /** 重新开始按钮 */
    public ImageButton restartButton;
    /** 继续游戏按钮 */
    public ImageButton continueButton;
    /** 音效开关按钮 */
    public ImageButton soundButton;
    /** 退出按钮 */
    public ImageButton exitButton;
    /** 重新开始图标 */
    public Image restartIcon;
    /** 继续图标 */
    public Image continueIcon;
    /** 音效图标 */
    public Image soundIcon;
    /** 退出图标 */
    public Image exitIcon;
    /** 关闭按钮 */
    public ImageButton closeButton;

    /**
     * addListeners() attaches to buttons that buildLayout() creates, so swapping the two calls
     * would dereference null fields. The dialog starts invisible and registers itself as current,
     * replacing any earlier instance.
     */
    public PauseDialog() {
        this.buildLayout();
        this.addListeners();
        this.setVisible(false);
        current = this;
    }

    /**
     * Every button uses the same touch pattern: touchDown shows the pressed state and plays the
     * click sound, and touchUp restores it. Because both call super, ClickListener keeps its
     * tracking, so clicked() fires only when the finger lifts over the same button.
     */
    private void addListeners() {
        Log2.log("InitButtons");
        // 初始化退出按钮
        this.exitButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                PauseDialog.this.exitButton.press();
                SoundManager.getInstance().playButton();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                PauseDialog.this.exitButton.release();
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                Log2.log("exitGameButton");

                // 发送退出游戏事件
                Services.eventTracker.onStringEvent(GameStatsTracker.exitEvent);
                // The pause dialog starts fading out while the dialog returned by
                // OverlayUtil.getRateDialog() fades in over 0.3 s; unlike continue and close, the
                // input processor is left as it is here.
                PauseDialog.this.hide();
                OverlayUtil.getRateDialog().show(0.3f);
                Services.eventReporter.trackDailyGift("exit");

                super.clicked(event, x, y);
            }
        });
        // 初始化重新开始按钮
        this.restartButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                PauseDialog.this.restartButton.press();
                SoundManager.getInstance().playButton();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                PauseDialog.this.restartButton.release();
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                Log2.log("restart");
                // Two analytics records are sent: a small ui record naming the page and button,
                // then a classic_exit record that snapshots the round's score and counters before
                // GameStage.instance.resetGame() runs further down.
                HashMap<String, Object> dataMap0 = new HashMap<>();
                dataMap0.put("page", "setting");
                dataMap0.put("button", "restart");
                Services.analyticsLogger.logBqMap("ui", dataMap0);
                HashMap<String, Object> dataMap = new HashMap<>();
                dataMap.put("result", "restart");
                dataMap.put("now_score", ScoreManager.score);
                dataMap.put("high_score", ScoreManager.topScore);
                dataMap.put("classic_count", GameState.lastLevel);
                dataMap.put("block_round", BestSolver.outBlocks);
                dataMap.put("time_cost", (int) GameState.heightB);
                dataMap.put("revive_count", GameState.showLifeTime);
                dataMap.put("last_score", BestSolver.emptyCells);
                dataMap.put("avg_score", BestSolver.avgScore);
                dataMap.put("combo_count", BlockDragHandler.comboCount);
                dataMap.put("combo_timecnt", GameState.shownReminders);
                dataMap.put("combo_total", GameState.extraLives);
                dataMap.put("level_id", GameState.rankMultiplier);
                dataMap.put("service_version", GameConfig.appVersion);
                dataMap.put("local", GameState.reminderGapMillis / 1000 + "");
                dataMap.put("rule", BestSolver.lastStatus);
                // 计算间隔时间
                int i = ++GameSaveManager.gapCount;
                dataMap.put("gap_cnt", i);
                // gap_time is the time since the last resumeMs mark, clamped to 0..3600 seconds.
                // With no mark, or a clock that went backwards, it is 0; 90,500 ms gives 90
                // because integer division drops the fraction; 4,000,000 ms exceeds 3,600,000, so
                // the cap is used.
                if (GameSaveManager.resumeMs == 0) {
                    // resumeMs 为0时使用默认值0
                    dataMap.put("gap_time", 0);
                } else {
                    // 计算时间差值
                    long diffMs = System.currentTimeMillis() - GameSaveManager.resumeMs;

                    if (diffMs <= 0) {
                        // 时间差值不为正数时使用默认值0
                        dataMap.put("gap_time", 0);
                    } else {
                        // 判断时间差值是否超过3600秒
                        long maxMs = 3600 * 1000L;
                        if (diffMs > maxMs) {
                            // 超过3600秒则使用最大值
                            dataMap.put("gap_time", "3600");
                        } else {
                            // 时间差值转换为秒
                            diffMs = diffMs / 1000;
                            dataMap.put("gap_time", (int) diffMs);
                        }
                    }
                }
                // 更新恢复时间
                GameSaveManager.resumeMs = System.currentTimeMillis();
                // Sent only after every field, gap included, is filled; resumeMs was just
                // restamped, so the next restart's gap counts from this moment.
                Services.analyticsLogger.logBqMap("classic_exit", dataMap);
                Services.eventReporter.trackQuest("setting_restart");
                Services.eventReporter.trackScore("classic", GameState.lastLevel, GameState.lastLevel + "", "restart");

                // 发送重新开始事件
                Services.eventTracker.onStringEvent(GameStatsTracker.restartEvent);
                // recordRoundStats() and the end-of-game reports below all read the round's values
                // before the reset near the end of this method.
                PauseDialog.this.hide();
                GameState.recordRoundStats();
                Services.eventReporter.trackGameEnd("classic", GameState.lastLevel, GameState.lastLevel + "", BestSolver.outBlocks,
                        BestSolver.outBlocks + "", BlockStats.placeCount, BlockStats.placeCount + "", BestSolver.lastInfo, BestSolver.lastStatus, ScoreManager.score, ScoreManager.topScore, "tester");
                // The named event packs level, blocks, placements, score, solver info and status,
                // top score and heightB into one underscore-joined string.
                Services.eventTracker.onNamedEvent(GameState.lastLevel + "_" + BestSolver.outBlocks + "_restart_" + BlockStats.placeCount + "_" + ScoreManager.score + "_" + BestSolver.lastInfo + "_" + BestSolver.lastStatus + "_" + ScoreManager.topScore + "_" + GameState.heightB);
                GameState.dateText = "restart";
                // The interstitial is offered only when GameConfig.rewardGiven is set and the ad
                // manager reports a video ready; otherwise the flow goes straight to the reset.
                if (GameConfig.rewardGiven && Services.adManager.isVideoReady()) {
                    Services.adManager.showInterstitial();
                    Services.eventTracker.onStageEvent("restart");
                    Services.eventReporter.trackAchievement("restart");
                }
                // Resets the board, then masks the transition for 0.3 s; the score logged
                // afterwards is read after the reset has run.
                GameStage.instance.resetGame();
                OverlayUtil.showMaskFor(0.3f);
                Services.eventTracker.logScore(ScoreManager.score);
                super.clicked(event, x, y);
            }
        });
        // 初始化继续游戏按钮
        this.continueButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                PauseDialog.this.continueButton.press();
                SoundManager.getInstance().playButton();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                PauseDialog.this.continueButton.release();
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                HashMap<String, Object> dataMap0 = new HashMap<>();
                dataMap0.put("page", "setting");
                dataMap0.put("button", "continue");
                Services.analyticsLogger.logBqMap("ui", dataMap0);
                Services.eventReporter.trackQuest("setting_continue");

                // 发送继续游戏事件
                Services.eventTracker.onStringEvent(GameStatsTracker.continueEvent);
                // Continue and close both hide, mask the transition for 0.3 s and reinstall
                // MenuScreen's primary input processor, so it receives events again.
                PauseDialog.this.hide();
                OverlayUtil.showMaskFor(0.3f);
                Gdx.input.setInputProcessor(MenuScreen.instance.primaryInput);

                super.clicked(event, x, y);
            }
        });
        // 音效开关按钮
        this.soundButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                PauseDialog.this.soundButton.press();
                SoundManager.getInstance().playButton();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                PauseDialog.this.soundButton.release();
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                Log2.log("soundButton");
                HashMap<String, Object> dataMap0 = new HashMap<>();
                dataMap0.put("page", "setting");
                dataMap0.put("button", "sound");
                Services.analyticsLogger.logBqMap("ui", dataMap0);

                // 切换音效状态
                if (GameState.uiScale == 0) {
                    Services.eventReporter.trackQuest("setting_sound_on");
                    Services.eventTracker.onStringEvent(GameStatsTracker.soundFlatOnEvent);
                    Log2.log("optionButton_open");
                    GameState.uiScale = 1;
                    // 写入存储
                    GameSaveStore.writeSound();
                    PauseDialog.this.soundButton.setIcon(Assets.soundIcon);
                } else {
                    Services.eventReporter.trackQuest("setting_sound_off");
                    Services.eventTracker.onStringEvent(GameStatsTracker.soundFlatOffEvent);
                    Log2.log("optionButton_close");
                    GameState.uiScale = 0;
                    PauseDialog.this.soundButton.setIcon(Assets.sound2Icon);
                    // 写入存储
                    GameSaveStore.writeSound();
                }
                super.clicked(event, x, y);
            }
        });
        // 初始化关闭按钮
        this.closeButton.addListener(new ClickListener() {
                                         @Override
                                         public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                             PauseDialog.this.closeButton.press();
                                             SoundManager.getInstance().playButton();
                                             return super.touchDown(event, x, y, pointer, button);
                                         }

                                         @Override
                                         public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                                             PauseDialog.this.closeButton.release();
                                             super.touchUp(event, x, y, pointer, button);
                                         }

                                         @Override
                                         public void clicked(InputEvent event, float x, float y) {
                                             Services.eventReporter.trackQuest("setting_close");
                                             Services.eventTracker.onStringEvent(GameStatsTracker.pauseOffEvent);
                                             // Same hide, mask and input handoff as the continue
                                             // button, with only the close events reported and no
                                             // ui record.
                                             PauseDialog.this.hide();
                                             OverlayUtil.showMaskFor(0.3f);
                                             Gdx.input.setInputProcessor(MenuScreen.instance.primaryInput);
                                             super.clicked(event, x, y);
                                         }
                                     }
        );

    }

    /**
     * 更新逻辑 - 每帧调用
     */
    @Override
    public void act(float delta) {
        // Only forwards to Group.act, which advances the fade and flicker actions queued by show()
        // and hide().
        super.act(delta);

    }

    /**
     * 隐藏对话框
     */
    public void hide() {
        // The content fades out over 0.3 s, and only when the fade ends does onHidden set hidden
        // to true, leaving content visible at zero alpha so show() just resets alpha. Touch and
        // the overlay are switched off immediately, so taps during the fade are ignored;
        // clearActions() first cancels any show() fade still running.
        Log2.log("pause_hide");
        // 执行隐藏动作
        final Runnable onHidden = new Runnable() {
            @Override
            public void run() {
                PauseDialog.this.content.setVisible(true);
                PauseDialog.this.hidden = true;
            }
        };
        SequenceAction hideAction = Actions.sequence(Actions.fadeOut(0.3f, Interpolation.linear), Actions.run(onHidden));
        this.content.clearActions();
        this.content.addAction(hideAction);
        this.setTouchable(Touchable.disabled);
        this.overlay.setVisible(false);
    }

    /**
     * 构建对话框布局
     */
    public void buildLayout() {
        // closeButton is created in addCloseButton() and the caption icons in positionButtons();
        // positionButtons() positions closeButton, so addCloseButton() must run before it.
        Log2.log("pause_init()");
        // 创建主容器
        this.content = new Group();
        // 创建遮罩层
        this.overlay = new Image(Assets.mengbanRegion);
        // 创建重新开始按钮
        this.restartButton = new ImageButton(Assets.restartIcon);
        // 创建继续游戏按钮
        this.continueButton = new ImageButton(Assets.continueIcon);
        // 缩小按钮尺寸
        ActorScaler.halveSize(this.restartButton);
        ActorScaler.halveSize(this.continueButton);
        // 创建退出按钮
        this.exitButton = new ImageButton(Assets.exitIcon);
        ActorScaler.halveSize(this.exitButton);
        // The starting icon follows the stored flag: uiScale 1 shows soundIcon and any other value
        // sound2Icon, the same pair the sound listener swaps between.
        if (GameState.uiScale == 1) {
            this.soundButton = new ImageButton(Assets.soundIcon);
        } else {
            this.soundButton = new ImageButton(Assets.sound2Icon);
        }

        // 缩小按钮尺寸
        ActorScaler.halveSize(this.soundButton);
        // 添加音效按钮
        this.content.addActor(this.soundButton);
        // 添加重新开始按钮
        this.content.addActor(this.restartButton);
        // 添加继续游戏按钮
        this.content.addActor(this.continueButton);
        // 添加退出按钮
        this.content.addActor(this.exitButton);
        // 创建关闭按钮

        this.addCloseButton();

        // 定位按钮
        this.positionButtons();
        // 添加内容容器到对话框
        this.addActor(this.content);

        // 定位内容容器
        this.content.setPosition(240, ScreenSize.height / 2f, 1);
        // Content is centred (align 1 is Align.center) at x 240 and half the screen height;
        // toFront() puts it last in this group's draw order.
        this.content.toFront();
    }

    /**
     * Besides dropping the children, actions and listeners as Group.clear() does, this releases
     * the static reference so current no longer points to this dialog.
     */
    @Override
    public void clear() {
        Log2.log("pause_clear");
        super.clear();
        current = null;
    }

    /**
     * 添加关闭按钮
     */
    public void addCloseButton() {
        // A CloseButton stored in the ImageButton field, added to content so it fades together
        // with the rest of the dialog.
        this.closeButton = new CloseButton(Assets.closeIcon);
        // 缩小关闭按钮
        ActorScaler.halveSize(this.closeButton);
        this.content.addActor(this.closeButton);
    }

    /**
     * 定位按钮
     */
    public void positionButtons() {
        // Positions are relative to content with align 1, so each value is the actor's centre: the
        // columns sit at x -166, -55, 55 and 166, buttons at y 55 and their captions at y -4, and
        // the close button at (200, 146).
        this.soundButton.setPosition(-166, 55, 1);
        // 定位重新开始按钮
        this.restartButton.setPosition(-55, 55, 1);
        // 定位继续游戏按钮
        this.continueButton.setPosition(55, 55, 1);
        // 定位退出按钮
        this.exitButton.setPosition(166, 55, 1);
        // 定位关闭按钮
        this.closeButton.setPosition(200, 146, 1);
        this.soundIcon = new Image(Assets.sound1Icon);
        this.continueIcon = new Image(Assets.continue1Icon);
        this.restartIcon = new Image(Assets.restart1Icon);
        this.exitIcon = new Image(Assets.exit1Icon);
        ActorScaler.halveSize(this.soundIcon);
        ActorScaler.halveSize(this.continueIcon);
        ActorScaler.halveSize(this.restartIcon);
        ActorScaler.halveSize(this.exitIcon);
        this.content.addActor(this.soundIcon);
        this.content.addActor(this.continueIcon);
        this.content.addActor(this.restartIcon);
        this.content.addActor(this.exitIcon);
        this.soundIcon.setPosition(-166, -4, 1);
        this.restartIcon.setPosition(-55, -4, 1);
        this.continueIcon.setPosition(55, -4, 1);
        this.exitIcon.setPosition(166, -4, 1);
        // Captions are untouchable, so scene2d hit testing passes over them instead of stopping on
        // an icon that has no listener.
        this.soundIcon.setTouchable(Touchable.disabled);
        this.restartIcon.setTouchable(Touchable.disabled);
        this.continueIcon.setTouchable(Touchable.disabled);
        this.exitIcon.setTouchable(Touchable.disabled);
    }


    /**
     * 显示对话框
     *
     * @param duration 显示动画时长（秒）
     */
    public void show(float duration) {
        // Each button and its icon get identical action chains, so they move together. Only the
        // Actions.delay argument differs per column: 0, 1/30, 1/30 and 0.1.
        System.out.println("dialog_show");
        // 设置音效按钮动画
        this.soundButton.clearActions();
        // Each chain snaps alpha to 0, waits its delay, then steps through 1, 0.3, 0.7, 0.5 and
        // back to 1 at 1/15 s per step, a 1/3 s flicker; the exit column ends about 0.1 + 0.333 =
        // 0.433 s after show(). clearActions() beforehand stops an earlier flicker from running
        // alongside this one.
        this.soundButton.addAction(Actions.sequence(Actions.alpha(0.0f, 0.0f), Actions.delay(0f), Actions.alpha(1f, 1f / 15f), Actions.alpha(0.3f, 1f / 15f), Actions.alpha(0.7f, 1f / 15f), Actions.alpha(0.5f, 1f / 15f), Actions.alpha(1f, 1f / 15f)));

// 设置重新开始按钮动画
        this.restartButton.clearActions();
        this.restartButton.addAction(Actions.sequence(Actions.alpha(0.0f, 0.0f), Actions.delay(1f / 30f), Actions.alpha(1f, 1f / 15f), Actions.alpha(0.3f, 1f / 15f), Actions.alpha(0.7f, 1f / 15f), Actions.alpha(0.5f, 1f / 15f), Actions.alpha(1f, 1f / 15f)));

// 设置继续游戏按钮动画
        this.continueButton.clearActions();
        this.continueButton.addAction(Actions.sequence(Actions.alpha(0.0f, 0.0f), Actions.delay(1f / 30f), Actions.alpha(1f, 1f / 15f), Actions.alpha(0.3f, 1f / 15f), Actions.alpha(0.7f, 1f / 15f), Actions.alpha(0.5f, 1f / 15f), Actions.alpha(1f, 1f / 15f)));

// 设置退出按钮动画
        this.exitButton.clearActions();
        this.exitButton.addAction(Actions.sequence(Actions.alpha(0.0f, 0.0f), Actions.delay(0.1f), Actions.alpha(1f, 1f / 15f), Actions.alpha(0.3f, 1f / 15f), Actions.alpha(0.7f, 1f / 15f), Actions.alpha(0.5f, 1f / 15f), Actions.alpha(1f, 1f / 15f)));
        this.soundIcon.clearActions();
        this.soundIcon.addAction(Actions.sequence(Actions.alpha(0.0f, 0.0f), Actions.delay(0f), Actions.alpha(1f, 1f / 15f), Actions.alpha(0.3f, 1f / 15f), Actions.alpha(0.7f, 1f / 15f), Actions.alpha(0.5f, 1f / 15f), Actions.alpha(1f, 1f / 15f)));

// 设置重新开始图标动画
        this.restartIcon.clearActions();
        this.restartIcon.addAction(Actions.sequence(Actions.alpha(0.0f, 0.0f), Actions.delay(1f / 30f), Actions.alpha(1f, 1f / 15f), Actions.alpha(0.3f, 1f / 15f), Actions.alpha(0.7f, 1f / 15f), Actions.alpha(0.5f, 1f / 15f), Actions.alpha(1f, 1f / 15f)));


        this.continueIcon.clearActions();
        this.continueIcon.addAction(Actions.sequence(Actions.alpha(0.0f, 0.0f), Actions.delay(1f / 30f), Actions.alpha(1f, 1f / 15f), Actions.alpha(0.3f, 1f / 15f), Actions.alpha(0.7f, 1f / 15f), Actions.alpha(0.5f, 1f / 15f), Actions.alpha(1f, 1f / 15f)));

// 设置退出图标动画
        this.exitIcon.clearActions();
        this.exitIcon.addAction(Actions.sequence(Actions.alpha(0.0f, 0.0f), Actions.delay(0.1f), Actions.alpha(1f, 1f / 15f), Actions.alpha(0.3f, 1f / 15f), Actions.alpha(0.7f, 1f / 15f), Actions.alpha(0.5f, 1f / 15f), Actions.alpha(1f, 1f / 15f)));
        // 显示内容容器
        this.content.setVisible(true);
        // 启用触摸
        this.setTouchable(Touchable.enabled);
        // 设置内容容器动画
        AlphaAction fadeStart = Actions.fadeOut(0.0f);
        // The whole content fades from 0 to 1 over duration seconds on top of the per-button
        // flicker, because scene2d multiplies a group's alpha into each child's.
        AlphaAction fadeIn = Actions.fadeIn(duration, Interpolation.linear);
        this.content.clearActions();
        this.content.addAction(Actions.sequence(fadeStart, fadeIn));
        // hidden turns false at once, whereas hide() sets it true only after its fade completes.
        this.hidden = false;
        // 显示对话框与遮罩
        this.setVisible(true);
        this.overlay.setVisible(true);
        this.elapsed = 0f;
    }
}
