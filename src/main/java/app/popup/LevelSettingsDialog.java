/*
 * Builds the settings popup for level mode over GameScreen, with the same panel set as the menu
 * dialog. The layout is chosen by GameState.isSmallModel, and a scale-in plays on open.
 * buildPanels wires the exit, sound, vibration, restart and daily panels; onShow wires the close
 * button. While the dialog is open, GameScreen's secondary input processor is active: the
 * constructor installs it and remove() restores the primary one, so each path that removes the
 * dialog hands input back. Touch handlers set GameScreen.instance.blocked for the length of a
 * press, and exit and restart report analytics keyed by the current activity and level.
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

import app.activity.ActivityEventManager;
import app.activity.GameSaveManager;
import app.activity.RoundState;
import app.asset.GameSaveStore;
import app.asset.GameState;
import app.asset.SoundManager;
import app.screen.MenuScreen;
import app.service.Services;
import ui.dialog.BaseDialog;
import ui.dialog.DailyDialog;
import display.ScreenSize;
import layout.UiLoader;
import app.game2.GameStage;
import app.log.Log2;
import screens.GameScreen;
import screens.StartScreen;
import app.solver.GameConfig;
import app.stats.GameStats;
import input.ButtonListener;
import ui.PressListener;

public class LevelSettingsDialog extends BaseDialog {
    /**
     * Holds the dialog created last; it is reset to null in remove() and clear().
     */
    public static LevelSettingsDialog current;

    public Group content;
    public Group exitPanel, soundPanel, vibraPanel, restartPanel, dailyPanel;
    public Actor titleActor;

    /**
     * Replaced in the constructor before the layout loads.
     */
    public String jsonPath = "res/set.json";

    public LevelSettingsDialog() {
        // Input moves to GameScreen's secondary processor as soon as the dialog is built. The
        // override of remove() switches it back, so these two calls bracket the dialog's life.
        Gdx.input.setInputProcessor(GameScreen.instance.secondaryInput);

        setSize(480, 800);
        setPosition(240, ScreenSize.height / 2f, 1);

        jsonPath = "res/set_0.json";
        // Small-model devices get the compact layout, and on them the daily panel below does not
        // open the daily dialog.
        if(GameState.isSmallModel){
            jsonPath = "res/set_little_0.json";
        }
        addActor(content = UiLoader.load(jsonPath));

        // Origin 1 is the centre, so the 0-to-1 scale over 0.3 s grows the layout from its middle.
        content.setOrigin(1);
        content.setScale(0);
        content.addAction(Actions.scaleTo(1, 1, 0.3f, Interpolation.sineOut));

        buildPanels();
        current = this;
    }
    private void buildPanels() {
        // Title
        if (GameConfig.enableLog){
            titleActor = content.findActor("title");
            titleActor.setTouchable(Touchable.enabled);
            titleActor.addListener(new ButtonListener() {
                @Override
                public void onClick() {
                    super.onClick();
                    hideThenRun(Actions.run(this::hideDialog));
                    Gdx.input.setInputProcessor(GameScreen.instance.primaryInput);
                }
                private void hideDialog(){
                    remove();
                    GameStage.instance.win();
                }
            });
        }

        // Exit Panel
        exitPanel = (Group) findActor("exit_Panel");
        exitPanel.setTouchable(Touchable.enabled);
        exitPanel.addListener(new PressListener() {
            @Override
            public void onClick() {
                // 获取参数
                HashMap<String, Object> ui = new HashMap<>();
                ui.put("page", "setting");
                ui.put("button", "home");
                // 执行上报
                Services.analyticsLogger.logBqMap("ui", ui);

                // The level index packs activity and level as (currAcId + 1) * 100 + (currLevel +
                // 1). For example, activity 0 and level 4 give 105. The number is unambiguous only
                // while currLevel is below 99.
                int index = (ActivityEventManager.currAcId + 1) * 100 + (ActivityEventManager.currLevel + 1);
                Services.eventReporter.trackLevelFail(index + "");
                // remove() restores primary input before the screen switches to StartScreen.
                remove();
                Services.instance.setScreen(new StartScreen(Services.instance));

                super.onClick();
            }

            @Override
            public void onPress() {
                // blocked is set when the press starts and cleared in touchUp; every panel and the
                // close button follow this pattern.
                GameScreen.instance.blocked = true;
                exitPanel.findActor("click_bg_0").setVisible(true);
                SoundManager.getInstance().playButton();
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                GameScreen.instance.blocked = false;
                exitPanel.findActor("click_bg_0").setVisible(false);
            }
        });

        // Sound Panel
        soundPanel = (Group) findActor("sound_Panel");
        soundPanel.setTouchable(Touchable.enabled);
        // Returning false keeps this action running every frame, so the switch icons follow
        // GameState.uiScale; values above 0 show on.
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

                // Switches uiScale between 0 and 1 and saves it. Only the off branch logs a click
                // name, and unlike the menu dialog no quest or stats events are sent here.
                if(GameState.uiScale == 0){
                    GameState.uiScale = 1;
                    GameSaveStore.writeSound();
                }else {
                    Log2.logClick("optionButton_close");
                    GameState.uiScale = 0;
                    GameSaveStore.writeSound();
                }
                super.onClick();
            }

            @Override
            public void onPress() {
                GameScreen.instance.blocked = true;
                soundPanel.findActor("click_bg_0").setVisible(true);
                SoundManager.getInstance().playButton();
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                GameScreen.instance.blocked = false;
                soundPanel.findActor("click_bg_0").setVisible(false);
            }
        });

        // Vibration Panel
        vibraPanel = (Group) findActor("vibra_Panel");
        vibraPanel.setTouchable(Touchable.enabled);
        // Keeps the vibration icons in step with GameState.isTablet every frame.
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

                // The reported quest name follows the flag's value before the flip; the new value
                // is saved through writeSound.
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
                GameScreen.instance.blocked = true;
                vibraPanel.findActor("click_bg_0").setVisible(true);
                SoundManager.getInstance().playButton();
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                GameScreen.instance.blocked = false;
                vibraPanel.findActor("click_bg_0").setVisible(false);
            }
        });

        // Restart Panel
        restartPanel = (Group) findActor("restart_Panel");
        restartPanel.setTouchable(Touchable.enabled);
        restartPanel.addListener(new PressListener() {
            // Runs after the hide animation. remove() comes first, so primary input is back before
            // the ad decision. The interstitial shows only when GameConfig.rewardGiven is true and
            // a video is ready.
            private void restartLevel(){
                remove();
                GameState.dateText = "level_restart";

                if (!GameConfig.rewardGiven || !Services.adManager.isVideoReady()) {
                } else {
                    Services.adManager.showInterstitial();
                    Services.eventTracker.onStageEvent("level_restart");
                    Services.eventReporter.trackAchievement("level_restart");
                }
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

                // Only restartLevel waits for the animation. The reports and the game reset below
                // run at once, while the dialog is still animating out.
                hideThenRun(Actions.run(this::restartLevel));

                // This custom event sends every value as a string, with result "-1" for a restart.
                // The analytics map below keeps numbers as numbers.
                HashMap<String, Object> quit = new HashMap<>();
                quit.put("theme_id", ActivityEventManager.currAcId + "");
                quit.put("level_id", ActivityEventManager.currLevel + "");
                quit.put("result", "-1");
                quit.put("block_round", RoundState.blockRoundNum + "");
                quit.put("rule_pre", RoundState.lastRoundType + "");
                quit.put("rule", RoundState.currRoundType + "");
                Services.eventTracker.onCustomEvent("level_exit", quit);

                // 获取参数
                HashMap<String, Object> analytics = new HashMap<>();
                analytics.put("theme_id", ActivityEventManager.currAcId);
                analytics.put("level_id", ActivityEventManager.currLevel);
                analytics.put("start_count", GameSaveManager.ac_currLevelPlayNum);
                analytics.put("time_remaining", ActivityEventManager.remainingHours());
                analytics.put("result","restart");
                analytics.put("revive_count", GameSaveManager.showLifeTime);
                analytics.put("block_round", RoundState.blockRoundNum);
                // Pre-increment counts this restart: a counter at 2 is sent as 3.
                analytics.put("gap_cnt", ++GameSaveManager.levelGapCount);
                // A gamePauseStart of 0 gives a gap of 0. Otherwise the elapsed time becomes whole
                // seconds: non-positive gaps are sent as 0 and anything over an hour as 3600. For
                // example, 125 400 ms reports 125.
                if (GameSaveManager.gamePauseStart == 0) {
                    analytics.put("gap_time", 0);
                } else {
                    long gap = System.currentTimeMillis() - GameSaveManager.gamePauseStart;
                    if (gap <= 0) {
                        // 如果结束时间小于等于开始时间，则记为 0
                        analytics.put("gap_time", 0);
                    } else if (gap > 3600 * 1000) {
                        // 如果 gap 大于一小时，则记为 3600
                        analytics.put("gap_time", "3600");
                    } else {
                        // 否则记为实际的秒数
                        analytics.put("gap_time", (int)(gap / 1000));
                    }
                }
                // The next gap is measured from this restart.
                GameSaveManager.gamePauseStart = System.currentTimeMillis();
                Services.analyticsLogger.logBqMap("level_exit", analytics);

                // Same packing as the exit panel: activity 1 and level 0 give 201.
                int index = (ActivityEventManager.currAcId + 1) * 100 + (ActivityEventManager.currLevel + 1);
                Services.eventReporter.trackUnlock("restart", index + "");

                // The reset runs after every report above, so those reports read the RoundState
                // and GameSaveManager values from before the reset.
                GameStage.instance.resetGame();
                // 重新开始统计数据
                GameStats.restartCount ++;

                super.onClick();
            }
            @Override
            public void onPress() {
                GameScreen.instance.blocked = true;
                restartPanel.findActor("click_bg_0").setVisible(true);
                SoundManager.getInstance().playButton();
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                GameScreen.instance.blocked = false;
                restartPanel.findActor("click_bg_0").setVisible(false);
            }
        });


        // Daily Panel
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

                // On small-model devices the daily panel only closes the settings dialog and hands
                // input back to the game. On other devices it opens a DailyDialog on the stage at
                // once and keeps the secondary processor active.
                if(GameState.isSmallModel){
                    hideThenRun(Actions.run(this::hideDialog));
                    Gdx.input.setInputProcessor(GameScreen.instance.primaryInput);
                }else {
                    hideThenRun(Actions.run(this::closeDialog));

                    DailyDialog dailyDialog = new DailyDialog(false);
                    GameStage.instance.addActor(dailyDialog);
                    Gdx.input.setInputProcessor(GameScreen.instance.secondaryInput);
                }

                super.onClick();
            }
            @Override
            public void onPress() {
                GameScreen.instance.blocked = true;
                dailyPanel.findActor("click_bg_0").setVisible(true);
                SoundManager.getInstance().playButton();
            }

            // hideDialog only removes the dialog; closeDialog also keeps the secondary input for
            // the daily dialog.
            private void hideDialog() {
                remove();
            }
            // remove() switches to the primary processor, so the call after it puts the secondary
            // one back for the daily dialog opened in onClick.
            private void closeDialog(){
                remove();
                Gdx.input.setInputProcessor(GameScreen.instance.secondaryInput);
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                GameScreen.instance.blocked = false;
                dailyPanel.findActor("click_bg_0").setVisible(false);
            }
        });

    }

    @Override
    public void onShow() {
        super.onShow();
        // The close button is wired when onShow runs. A click restores primary input at once, and
        // the later remove() sets it again.
        Actor close = findActor("close");
        close.setTouchable(Touchable.enabled);
        close.addListener(new ButtonListener() {
            @Override
            public void onClick() {
                super.onClick();
                hideThenRun(Actions.run(this::hideDialog));
                Gdx.input.setInputProcessor(GameScreen.instance.primaryInput);
            }
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // This is a ButtonListener, so the press sound and the blocked flag come from
                // touchDown rather than onPress.
                GameScreen.instance.blocked = true;
                SoundManager.getInstance().playButton();
                return super.touchDown(event, x, y, pointer, button);
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                GameScreen.instance.blocked = false;
            }
            private void hideDialog() {
                remove();
            }
        });
    }

    @Override
    public void clear() {
        super.clear();
        current = null;
    }

    @Override
    public boolean remove() {
        // Each handler in this dialog that closes it ends here, so input returns to the game's
        // primary processor and current is cleared before the actor leaves the stage.
        Gdx.input.setInputProcessor(GameScreen.instance.primaryInput);
        current = null;
        return super.remove();
    }
}
