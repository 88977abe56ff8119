/*
 * Shows the revive countdown dialog for classic mode 0 or challenge mode 1. The constructor
 * adjusts levelMax and GameConfig.userId by mode, and setupButtons wires the continue button,
 * plays six ticks and schedules onCountdownEnd. A click starts a video ad and closes the dialog
 * two seconds later through closeRevive, which reports an event and hands onReviveConfirmed, the
 * game-over step, to hideThenRun. restartGame instead cancels root's pending actions and revives
 * the game. The static instance points at the open dialog and is cleared by remove and clear.
 */
package app.popup;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.HashMap;

import app.actor.SpineActor;
import app.asset.Assets;
import app.asset.GameSaveStore;
import app.asset.GameState;
import app.asset.ScoreManager;
import app.asset.SoundManager;
import app.activity.GameSaveManager;
import app.activity.RoundState;
import app.screen.BlockDragHandler;
import app.screen.GameStage;
import app.screen.MenuScreen;
import app.solver.BestSolver;
import app.solver.GameConfig;


import app.service.Services;

import display.ScreenSize;

import screens.GameScreen;

import input.ButtonListener;

import layout.UiLoader;

import ui.dialog.BaseDialog;

/**
 * 复活弹窗
 */
public class RevivePopup extends BaseDialog {
    public Group root;
    public Image continueButton;
    public SpineActor reviveSpine;
    /**
     * Set by a click so that onCountdownEnd returns instead of closing a second time.
     */
    public boolean reviving;
    public String layoutFile = "res/life.json";
    /**
     * 0：常规模式
     * 1：关卡挑战
     */
    public final int mode;

    public static RevivePopup instance;

    /**
     * Makes closeRevive report skip instead of ignore.
     */
    public boolean skipped;

    public RevivePopup(int m) {
        mode = m;
        // Mode 0 adds 5 to levelMax and saves it, and onReviveConfirmed later takes 4 off, so a
        // classic game ending here goes from 0 to 5 and then to 1. restartGame resets it to 0.
        if (mode == 0) {
            GameState.levelMax += 5;
            GameSaveStore.writeNoClickLifeNum();
            GameConfig.userId = "mainLife";
        } else if (mode == 1) {
            GameConfig.userId = "acLife";
        }
        skipped = false;
        setSize(480f, 800f);
        setPosition(240f, ScreenSize.height / 2f, 1);
        root = UiLoader.load(layoutFile);
        addActor(root);
        root.setOrigin(1);
        root.setScale(0);
        root.addAction(Actions.scaleTo(1, 1, 0.3f, Interpolation.sineOut));
        setupButtons();
        instance = this;
    }

    private void setupButtons() {
        reviving = false;
        // Screens taller than 800 move the button down and place the Spine higher by an eighth of
        // the extra height: at height 960, offsetY is 20, the button drops 20 and the Spine sits
        // at y 520.
        float offsetY = (ScreenSize.height - 800f) * 0.125f;
        continueButton = (Image) root.findActor("continue");
        continueButton.addListener(new ButtonListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // While the button is held, mode 0 locks the back key and mode 1 blocks the game
                // screen; touchUp releases them.
                continueButton.clearActions();
                if (mode == 0) {
                    MenuScreen.keyBackLocked = true;
                }
                if (mode == 1) {
                    GameScreen.blocked = true;
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (mode == 0) {
                    MenuScreen.keyBackLocked = false;
                }
                if (mode == 1) {
                    GameScreen.blocked = false;
                }
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void onClick() {
                super.onClick();
                if (instance == null) return;
                // Touch is disabled and reviving is set, so the countdown cannot also close the
                // dialog; the close comes 2 seconds later, and the ad starts after a 0.1 second
                // fade and a 0.2 second wait.
                instance.setTouchable(Touchable.disabled);
                reviving = true;
                root.addAction(Actions.sequence(Actions.delay(2f), Actions.run(this::finishAfterDelay)));
                Services.eventReporter.trackQuest("revive");
                if(mode == 0)GameState.dateText = "classic_revive";
                if(mode == 1)GameState.dateText = "level_revive";
                instance.addAction(Actions.sequence(Actions.fadeOut(0.1f), Actions.delay(0.2f), Actions.run(() -> showVideoAd())));
            }

            private void finishAfterDelay() {
                finishReviveFor(RevivePopup.this);
            }

            private static void showVideoAd() {
                System.out.println("tam show video");
                Services.adManager.showVideo();
            }
        });
        continueButton.setY(continueButton.getY() - offsetY);
        reviveSpine = new SpineActor(Assets.continueSpine);
        root.addActor(reviveSpine);
        reviveSpine.toBack();
        reviveSpine.setPosition(240, 500 + offsetY);
        reviveSpine.setSkin("default");
        reviveSpine.setAnimation(0, "3", false);
        // Six ticks 17/30 of a second apart, about 3.4 seconds in all.
        root.addAction(Actions.repeat(6, Actions.sequence(Actions.run(RevivePopup::dismissAd), Actions.delay(17f / 30f))));
        // The countdown ends after the Spine's value for "3". Both this action and the ticks live
        // on root, so restartGame's clearActions cancels them along with a pending close from a
        // click.
        root.addAction(Actions.sequence(Actions.delay(reviveSpine.getBoneValue("3")), Actions.run(this::onCountdownEnd)));
    }

    private static void dismissAd() {
        SoundManager.instance.playTime();
    }

    /**
     * Static helpers reach the button, the mode and the close path; the click's delayed action
     * uses finishReviveFor.
     */
    public static Image getContinueButton(RevivePopup inst) {
        return inst.continueButton;
    }

    public static int getMode(RevivePopup inst) {
        return inst.mode;
    }

    public static void finishReviveFor(RevivePopup inst) {
        inst.closeRevive();
    }

    private void onCountdownEnd() {
        if (reviving) return;
        Services.eventReporter.trackQuest("ignore");
        // A showLifeTime of exactly 1 sets reviveCooldown to 2 before closing.
        if (GameSaveManager.showLifeTime == 1) {
            GameSaveManager.reviveCooldown = 2;
        }
        closeRevive();
    }

    @Override
    public void onShow() {
        super.onShow();
        findActor("close").setVisible(false);
    }

    @Override
    public void clear() {
        super.clear();
        instance = null;
    }

    public final void closeRevive() {
        // The event is sent in this call. Mode 0 adds the score fields and reports
        // BestSolver.lastStatus as the rule, while other modes report RoundState.currRoundType.
        if (instance == null) return;
        instance.setTouchable(Touchable.disabled);
        hideThenRun(Actions.run(this::onReviveConfirmed));
        //埋点
        HashMap<String, Object> event = new HashMap<String, Object>();
        event.put("game_mode", mode == 0 ? "classic" : "challenge");
        // Mode 0 reports reviveCount and the score fields. Other modes report
        // GameSaveManager.showLifeTime and no score fields.
        event.put("revive_count", mode == 0 ? GameState.showLifeTime : GameSaveManager.showLifeTime);
        if(mode == 0){
            event.put("now_score", ScoreManager.score);
            event.put("high_score", ScoreManager.topScore);
            event.put("block_round", BestSolver.outBlocks);
            event.put("time_cost", (int) GameState.heightB);
        }
        event.put("combo_count", BlockDragHandler.comboCount);
        event.put("combo_timecnt", GameState.shownReminders);
        event.put("combo_total", GameState.extraLives);
        event.put("rule", mode == 0 ? BestSolver.lastStatus : RoundState.currRoundType);
        event.put("result", skipped ? "skip" : "ignore");
        Services.eventTracker.onCustomEvent("revive", event);
    }

    public final void onReviveConfirmed() {
        // remove clears instance before the mode's stage runs gameOver.
        remove();
        if (mode == 0) {
            GameState.levelMax -= 4;
            GameSaveStore.writeNoClickLifeNum();
            GameStage.instance.gameOver();
        }
        if (mode == 1) {
            app.game2.GameStage.instance.gameOver();
        }
    }

    public void restartGame() {
        // Clearing root's actions keeps the countdown end and any pending click close from
        // reaching closeRevive after the revive. The event repeats closeRevive's fields with the
        // result revive.
        GameState.levelMax = 0;
        GameSaveStore.writeNoClickLifeNum();
        root.clearActions();
        remove();
        SoundManager.getInstance().playRestart();
        if (mode == 0) {
            GameStage.instance.reviveWithBlocks();
        }
        if (mode == 1) {
            app.game2.GameStage.instance.revive();
        }
        //埋点
        HashMap<String, Object> event = new HashMap<String, Object>();
        event.put("game_mode", mode == 0 ? "classic" : "challenge");
        event.put("revive_count", mode == 0 ? GameState.showLifeTime : GameSaveManager.showLifeTime);
        if(mode == 0){
            event.put("now_score", ScoreManager.score);
            event.put("high_score", ScoreManager.topScore);
            event.put("block_round", BestSolver.outBlocks);
            event.put("time_cost", (int) GameState.heightB);
        }
        event.put("combo_count", BlockDragHandler.comboCount);
        event.put("combo_timecnt", GameState.shownReminders);
        event.put("combo_total", GameState.extraLives);
        event.put("rule", mode == 0 ? BestSolver.lastStatus : RoundState.currRoundType);
        event.put("result", "revive");
        Services.eventTracker.onCustomEvent("revive", event);
    }

    @Override
    public boolean remove() {
        // With instance null, later clicks and closeRevive calls return early.
        instance = null;
        return super.remove();
    }
}
