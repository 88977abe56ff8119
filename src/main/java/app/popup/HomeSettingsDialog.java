/*
 * Builds the settings popup for the menu-screen game. The constructor loads a JSON layout, plays a
 * scale-in animation and calls buildPanels. buildPanels finds five panels by actor name (exit,
 * sound, vibration, restart, daily) and gives each a PressListener; the close button is wired
 * later, in onShow. The toggles change shared GameState flags and save them through GameSaveStore,
 * and endless per-frame actions keep the switch icons matched to those flags. The static current
 * field tracks the open instance and is cleared when the dialog is removed or cleared.
 */
package app.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import java.util.HashMap;

import app.activity.GameSaveManager;
import app.asset.GameSaveStore;
import app.asset.GameState;
import app.asset.GameStatsTracker;
import app.asset.ScoreManager;
import app.asset.SoundManager;
import app.screen.BlockDragHandler;
import app.screen.GameStage;
import app.screen.MenuScreen;
import app.service.Services;
import app.stats.BlockStats;
import ui.dialog.BaseDialog;
import ui.dialog.DailyDialog;
import display.ScreenSize;
import layout.UiLoader;
import app.log.Log2;
import ui.overlay.OverlayUtil;
import screens.StartScreen;
import app.solver.BestSolver;
import app.solver.GameConfig;
import input.ButtonListener;
import ui.PressListener;

public class HomeSettingsDialog extends BaseDialog {
    /**
     * Points at the dialog built most recently. It is set at the end of the constructor and reset
     * to null by both remove() and clear(), so it is null once the dialog leaves the stage.
     */
    public static HomeSettingsDialog current;

    public Group exitPanel, soundPanel, vibraPanel, restartPanel, dailyPanel;
    public Group content;

    /**
     * The constructor always overwrites this value before anything loads, so this initial path is
     * never the layout this class uses.
     */
    public String jsonPath = "res/set.json";

    public HomeSettingsDialog() {
        setSize(480, 800);
        // Align value 1 is center, so the 480x800 dialog is centred at x 240 and at half the
        // screen height.
        setPosition(240, ScreenSize.height / 2f, 1);

        // The full layout is used only once challenge mode is unlocked (showChallenge); otherwise
        // the smaller layout loads. The restart handler below can set that flag, and the change
        // shows up in the next dialog opened.
        jsonPath = "res/set_0.json";
        if(!GameSaveManager.showChallenge){
            jsonPath = "res/set_little_0.json";
        }
        // Every findActor lookup in buildPanels searches this loaded tree. The JSON must define
        // each panel name used there, or the setTouchable call after a failed lookup works on
        // null.
        addActor(content = UiLoader.load(jsonPath));


        // The content scales from 0 to 1 around its centre over 0.3 s to pop in. The origin has to
        // be set before the scale action runs, or the content would grow from its bottom-left
        // corner.
        content.setOrigin(1);
        content.setScale(0);
        content.addAction(Actions.scaleTo(1, 1, 0.3f, Interpolation.sineOut));

        // Panels are wired only after content is attached, because findActor searches this
        // dialog's children.
        buildPanels();
        current = this;
    }

    private void buildPanels() {

        exitPanel = (Group) findActor("exit_Panel");
        exitPanel.setTouchable(Touchable.enabled);
        // onPress shows the pressed highlight, plays the click sound and locks the back key.
        // touchUp undoes the highlight and the lock, so the lock lasts only while a finger is
        // down.
        exitPanel.addListener(new PressListener() {

            // Runs after the hide animation in the locked-layout branch. It sends exitYesEvent
            // again, in addition to the send in onClick, and reports a daily-gift event.
            private void hideDialog(){
                remove();
                Services.eventTracker.onStringEvent(GameStatsTracker.exitYesEvent);
                Services.eventReporter.trackDailyGift("exit");
            }

            @Override
            public void onClick() {
                Log2.logClick("exitGameButton");
                // 获取参数
                HashMap<String, Object> ui = new HashMap<>();
                ui.put("page", "setting");
                ui.put("button", "home");
                // 执行上报
                Services.analyticsLogger.logBqMap("ui", ui);

                Services.eventTracker.onStringEvent(GameStatsTracker.exitYesEvent);

                // With challenge mode unlocked, the dialog is removed at once and the app switches
                // to the start screen. Otherwise the player stays on the menu screen: a rate
                // dialog fades in, input goes back to the menu screen's primary processor, and
                // this dialog animates out.
                if(GameSaveManager.showChallenge){
                    remove();
                    Services.instance.setScreen(new StartScreen(Services.instance));
                }else {
                    OverlayUtil.getRateDialog().show(0.3f);
                    hideThenRun(Actions.run(this::hideDialog));
                    Gdx.input.setInputProcessor(MenuScreen.instance.primaryInput);
                }

                super.onClick();
            }

            @Override
            public void onPress() {
                MenuScreen.keyBackLocked = true;
                exitPanel.findActor("click_bg_0").setVisible(true);
                SoundManager.getInstance().playButton();
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                MenuScreen.keyBackLocked = false;
                exitPanel.findActor("click_bg_0").setVisible(false);
            }
        });


        // The red dot shows when showUnlockRedPoint is set, which the restart handler does at the
        // moment it unlocks challenge mode.
        if(GameSaveManager.showUnlockRedPoint){
            exitPanel.findActor("redpoint").setVisible(true);
        }

        soundPanel = (Group) findActor("sound_Panel");
        soundPanel.setTouchable(Touchable.enabled);
        // This action returns false, so it never finishes and runs again every frame. That keeps
        // the on/off icons matched to GameState.uiScale even when the value changes elsewhere; any
        // value above 0 shows on.
        soundPanel.addAction(new com.badlogic.gdx.scenes.scene2d.Action() {
            @Override
            public boolean act(float delta) {
                if (GameState.uiScale > 0) {
                    soundPanel.findActor("switch_on").setVisible(true);
                    soundPanel.findActor("switch_off").setVisible(false);
                } else {
                    soundPanel.findActor("switch_on").setVisible(false);
                    soundPanel.findActor("switch_off").setVisible(true);
                }
                return false;
            }
        });
        soundPanel.addListener(new PressListener() {
            @Override
            public void onClick() {
                Log2.logClick("soundButton");

                // 获取参数
                HashMap<String, Object> ui = new HashMap<>();
                ui.put("page", "setting");
                ui.put("button", "sound");
                // 执行上报
                Services.analyticsLogger.logBqMap("ui", ui);

                // uiScale works as a two-state switch: 0 becomes 1 and any other value becomes 0.
                // Each branch saves the new value with GameSaveStore.writeSound, and the per-frame
                // action above updates the icons.
                if(GameState.uiScale == 0){
                    Services.eventReporter.trackQuest("setting_sound_on");

                    Services.eventTracker.onStringEvent(GameStatsTracker.soundFlatOnEvent);

                    Log2.logClick("optionButton_open");
                    GameState.uiScale = 1;
                    GameSaveStore.writeSound();
                }else {
                    Services.eventReporter.trackQuest("setting_sound_off");

                    Services.eventTracker.onStringEvent(GameStatsTracker.soundFlatOffEvent);
                    Log2.logClick("optionButton_close");
                    GameState.uiScale = 0;
                    GameSaveStore.writeSound();
                }
                super.onClick();
            }

            @Override
            public void onPress() {
                MenuScreen.keyBackLocked = true;
                soundPanel.findActor("click_bg_0").setVisible(true);
                SoundManager.getInstance().playButton();
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                MenuScreen.keyBackLocked = false;
                soundPanel.findActor("click_bg_0").setVisible(false);
            }
        });

        vibraPanel = (Group) findActor("vibra_Panel");
        vibraPanel.setTouchable(Touchable.enabled);
        // The same endless per-frame sync as the sound panel, driven by GameState.isTablet: true
        // shows switch_on, false shows switch_off.
        vibraPanel.addAction(new com.badlogic.gdx.scenes.scene2d.Action() {
            @Override
            public boolean act(float delta) {
                if (GameState.isTablet) {
                    vibraPanel.findActor("switch_on").setVisible(true);
                    vibraPanel.findActor("switch_off").setVisible(false);
                } else {
                    vibraPanel.findActor("switch_on").setVisible(false);
                    vibraPanel.findActor("switch_off").setVisible(true);
                }
                return false;
            }
        });
        // The vibration red dot is shown while GameState.isNarrowScreen is true; the first click
        // on this panel clears it.
        if(GameState.isNarrowScreen){
            vibraPanel.findActor("redpoint").setVisible(true);
        }
        vibraPanel.addListener(new PressListener() {
            @Override
            public void onClick() {
                Log2.logClick("vibrationButton");

                // 获取参数
                HashMap<String, Object> ui = new HashMap<>();
                ui.put("page", "setting");
                ui.put("button", "vibration");
                // 执行上报
                Services.analyticsLogger.logBqMap("ui", ui);

                // This runs only while the flag is still set, so it happens at most once. The game
                // stage HUD is refreshed after the flag changes.
                if(GameState.isNarrowScreen){
                    GameState.isNarrowScreen = false;
                    vibraPanel.findActor("redpoint").setVisible(false);
                    GameStage.instance.hud.refresh();
                }


                // The quest event is picked from the value before the flip: when isTablet is true,
                // "setting_vibration_on" is reported and the flag becomes false. The new value is
                // saved through the same writeSound call the sound setting uses.
                if (GameState.isTablet) {
                    Services.eventReporter.trackQuest("setting_vibration_on");

                    GameState.isTablet = false;
                    GameSaveStore.writeSound();
                } else {
                    Services.eventReporter.trackQuest("setting_vibration_off");

                    GameState.isTablet = true;
                    GameSaveStore.writeSound();
                }

                super.onClick();
            }

            @Override
            public void onPress() {
                MenuScreen.keyBackLocked = true;
                vibraPanel.findActor("click_bg_0").setVisible(true);
                SoundManager.getInstance().playButton();
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                MenuScreen.keyBackLocked = false;
                vibraPanel.findActor("click_bg_0").setVisible(false);
            }
        });

        restartPanel = (Group) findActor("restart_Panel");
        restartPanel.setTouchable(Touchable.enabled);
        restartPanel.addListener(new PressListener() {

            // Runs only after the hide animation ends. The interstitial shows only when
            // GameConfig.rewardGiven is true and a video is ready; in every other case no ad,
            // stage event or achievement is sent. The dialog is removed last, whichever branch
            // ran.
            private void restartLevel(){
                GameState.dateText = "restart";
                if (!GameConfig.rewardGiven || !Services.adManager.isVideoReady()) {
                } else {
                    Services.adManager.showInterstitial();
                    Services.eventTracker.onStageEvent("restart");
                    Services.eventReporter.trackAchievement("restart");
                }
                remove();
            }

            @Override
            public void onClick() {
                Log2.logClick("restart");
                // 获取参数
                HashMap<String, Object> ui = new HashMap<>();
                ui.put("page", "setting");
                ui.put("button", "restart");
                // 执行上报
                Services.analyticsLogger.logBqMap("ui", ui);

                // 获取日志信息
                HashMap<String, Object> infos = new HashMap<>();
                // All these values are read before GameStage.instance.resetGame() is called
                // further down, so they reflect the state as it stands before the reset.
                infos.put("result", "restart");
                infos.put("now_score", ScoreManager.score);
                infos.put("high_score", ScoreManager.topScore);
                infos.put("classic_count", GameState.lastLevel);
                infos.put("block_round", BestSolver.outBlocks);
                infos.put("time_cost", (int)GameState.heightB);
                infos.put("revive_count", GameState.showLifeTime);
                infos.put("last_score", BestSolver.emptyCells);
                infos.put("avg_score", BestSolver.avgScore);
                infos.put("combo_count", BlockDragHandler.comboCount);
                infos.put("combo_timecnt", GameState.shownReminders);
                infos.put("combo_total", GameState.extraLives);
                infos.put("level_id", GameState.rankMultiplier);
                infos.put("service_version", GameConfig.appVersion);
                infos.put("local", GameState.reminderGapMillis/1000L + "");
                infos.put("rule", BestSolver.lastStatus);
                // Pre-increment, so the number sent includes this restart: a counter at 0 reports
                // 1.
                infos.put("gap_cnt", ++GameSaveManager.gapCount);
                // A resumeMs of 0 means no start time was recorded, so the gap is 0. Otherwise the
                // elapsed milliseconds become whole seconds, capped at 3600. For example, 90 500
                // ms reports 90 and two hours reports 3600.
                if (GameSaveManager.resumeMs == 0) {
                    infos.put("gap_time", 0);
                } else {
                    long gap = System.currentTimeMillis() - GameSaveManager.resumeMs;
                    if (gap <= 0) {
                        // 如果结束时间小于等于开始时间，则记为 0
                        infos.put("gap_time", 0);
                    } else if (gap > 3600 * 1000) {
                        // 如果 gap 大于一小时，则记为 3600
                        infos.put("gap_time", "3600");
                    } else {
                        // 否则记为实际的秒数
                        infos.put("gap_time", (int)(gap / 1000));
                    }
                }
                // Resetting the start time here makes the next gap measure from this restart.
                GameSaveManager.resumeMs = System.currentTimeMillis();
                Services.analyticsLogger.logBqMap("classic_exit", infos);

                Services.eventReporter.trackQuest("setting_restart");

                Services.eventReporter.trackScore("classic", GameState.lastLevel, GameState.lastLevel + "", "restart");

                Services.eventTracker.onStringEvent(GameStatsTracker.restartEvent);

                // Only restartLevel waits for the hide animation. The rest of this method runs at
                // once, so the game below is reset while the dialog is still animating out.
                hideThenRun(Actions.run(this::restartLevel));

                // Challenge mode unlocks only while it is still locked and the top score is above
                // 1500: a top score of 1501 unlocks it, 1500 does not. The flags are saved, so the
                // next dialog loads the full layout, shows the exit red dot and sends exit to the
                // start screen.
                if(!GameSaveManager.showChallenge){
                    if(ScoreManager.topScore > 1500){
                        GameSaveManager.showChallenge = true;
                        GameSaveManager.showUnlockRedPoint = true;
                        GameSaveManager.writeChallengeFlags();
                    }
                }



                // 增加记录
                GameState.recordRoundStats();

                // The game-end report sends the level, block count and placement count both as
                // numbers and as strings.
                Services.eventReporter.trackGameEnd("classic", GameState.lastLevel, GameState.lastLevel + "",
                        BestSolver.outBlocks, BestSolver.outBlocks + "", BlockStats.placeCount, BlockStats.placeCount + "",
                        BestSolver.lastInfo,
                        BestSolver.lastStatus, ScoreManager.score, ScoreManager.topScore, "sample_user");

                // The fields are joined with underscores in a fixed order: lastLevel, outBlocks,
                // the word restart, BlockStats.placeCount, score, lastInfo, lastStatus, topScore,
                // heightB. Level 3 with 12 blocks starts as "3_12_restart_".
                String text = GameState.lastLevel + "_" +
                        BestSolver.outBlocks + "_" + "restart" + "_" +
                        BlockStats.placeCount + "_" +
                        ScoreManager.score + "_" +
                        BestSolver.lastInfo + "_" +
                        BestSolver.lastStatus + "_" +
                        ScoreManager.topScore + "_" +
                        GameState.heightB;

                Services.eventTracker.onNamedEvent(text);

                // 重置游戏舞台
                GameStage.instance.resetGame();


                // 总分增加
                Services.eventTracker.logScore(ScoreManager.score);


                super.onClick();
            }

            @Override
            public void onPress() {
                MenuScreen.keyBackLocked = true;
                restartPanel.findActor("click_bg_0").setVisible(true);
                SoundManager.getInstance().playButton();
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                MenuScreen.keyBackLocked = false;
                restartPanel.findActor("click_bg_0").setVisible(false);
            }
        });

        // The settings dialog animates out and removes itself. Meanwhile, the daily dialog is
        // added to the game stage at once, and input moves to the menu screen's secondary
        // processor.
        dailyPanel = (Group) findActor("daily_Panel_show");
        dailyPanel.setTouchable(Touchable.enabled);
        dailyPanel.addListener(new PressListener() {
            @Override
            public void onClick() {
                // 获取参数
                HashMap<String, Object> ui = new HashMap<>();
                ui.put("page", "setting");
                ui.put("button", "daily");
                // 执行上报
                Services.analyticsLogger.logBqMap("ui", ui);

                hideThenRun(Actions.run(this::hideDialog));
                DailyDialog dailyDialog = new DailyDialog(false);
                GameStage.instance.addActor(dailyDialog);
                Gdx.input.setInputProcessor(MenuScreen.instance.secondaryInput);

                super.onClick();
            }
            @Override
            public void onPress() {
                MenuScreen.keyBackLocked = true;
                dailyPanel.findActor("click_bg_0").setVisible(true);
                SoundManager.getInstance().playButton();
            }

            private void hideDialog() {
                remove();
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                MenuScreen.keyBackLocked = false;
                dailyPanel.findActor("click_bg_0").setVisible(false);
            }
        });

    }

    /**
     * The close button is wired when onShow runs rather than in the constructor, unlike the
     * panels.
     */
    @Override
    public void onShow() {
        super.onShow();
        Actor actor = findActor("close");
        actor.setTouchable(Touchable.enabled);
        actor.addListener(new ButtonListener() {

            private void hideDialog() {
                remove();
            }

            @Override
            public void onClick() {
                super.onClick();

                Services.eventReporter.trackQuest("setting_close");

                Services.eventTracker.onStringEvent(GameStatsTracker.exitOffEvent);
                hideThenRun(Actions.run(this::hideDialog));
                // Input goes back to the menu screen's primary processor at once, before the hide
                // animation ends.
                Gdx.input.setInputProcessor(MenuScreen.instance.primaryInput);
            }
            // This is a ButtonListener rather than a PressListener, so the click sound and the
            // back-key lock come from touchDown instead of onPress.
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                MenuScreen.keyBackLocked = true;
                SoundManager.getInstance().playButton();
                return super.touchDown(event, x, y, pointer, button);
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                MenuScreen.keyBackLocked = false;
            }
        });
    }

    @Override
    public void clear() {
        super.clear();
        current = null;
    }

    /**
     * current is cleared before delegating, so it is null even if super.remove() returns false.
     */
    @Override
    public boolean remove() {
        current = null;
        return super.remove();
    }

}
