/*
 * Builds a debug overlay: a 300x100 Group of small labels in two columns, at x 0 and x 300, each
 * kept current by its own Action. build must run before hudRoot is added to a stage, and a second
 * call replaces every static field with new actors. Two labels also take clicks that change the
 * running game: the ratio label raises the current level's num, and the out-block label moves one
 * pre-round into blockRoundNum and saves it.
 */
package app.solver;

import app.activity.GameSaveManager;
import app.activity.RoundState;
import app.asset.GameState;
import app.game2.GameStage;
import app.stats.BlockStats;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.service.Services;

import input.ButtonListener;

public abstract class RoundHud {
    public static Group hudRoot;
    public static Label abLabel;
    public static Label interveneLabel;
    public static Label ratioLabel;
    public static Label blockNumLabel;
    public static Label outBlockLabel;
    public static Label preRoundLabel;
    public static Label adsReadyLabel;
    public static Label gameTimeLabel;
    public static Label blankLabel;
    public static Label blankLabel2;

    public static void build() {
        hudRoot = new Group();
        hudRoot.setSize(300.0F, 100.0F);
        abLabel = new Label("", GameState.labelStyle);
        hudRoot.addActor(abLabel);
        abLabel.setPosition(0.0F, 120.0F);
        abLabel.setFontScale(0.3F);
        // act returns false, so libGDX keeps the Action on the actor and calls it again each
        // frame; every label here updates this way.
        abLabel.addAction(new Action() {
            @Override
            public boolean act(float step) {
                RoundHud.abLabel.setText("abLable:" + GameConfig.version);
                return false;
            }
        });
        interveneLabel = new Label("", GameState.labelStyle);
        hudRoot.addActor(interveneLabel);
        interveneLabel.setPosition(0.0F, 80.0F);
        interveneLabel.setFontScale(0.3F);
        interveneLabel.addAction(new Action() {
            @Override
            public boolean act(float step) {
                RoundHud.interveneLabel.setText("intervene:" + RoundState.pendingRoundType);
                return false;
            }
        });
        ratioLabel = new Label("", GameState.labelStyle);
        hudRoot.addActor(ratioLabel);
        ratioLabel.setPosition(0.0F, 20.0F);
        ratioLabel.setSize(200.0F, 40.0F);
        ratioLabel.setFontScale(0.3F);
        ratioLabel.addAction(new Action() {
            @Override
            public boolean act(float step) {
                // getProgress is multiplied by 100 and printed as a float without rounding, so 0.5
                // shows as Ratio:50.0%.
                float x = GameStage.getInstance().getProgress() * 100.0F;
                RoundHud.ratioLabel.setText("Ratio:" + x + "%");
                return false;
            }
        });
        blankLabel = new Label("", GameState.labelStyle);
        hudRoot.addActor(blankLabel);
        blankLabel.setPosition(0.0F, 0.0F);
        blankLabel.setFontScale(0.3F);
        // Both blank labels have Actions that do nothing and never set any text.
        blankLabel.addAction(new Action() {
            @Override
            public boolean act(float step) {
                return false;
            }
        });
        gameTimeLabel = new Label("", GameState.labelStyle);
        hudRoot.addActor(gameTimeLabel);
        gameTimeLabel.setPosition(0.0F, -40.0F);
        gameTimeLabel.setFontScale(0.3F);
        gameTimeLabel.addAction(new Action() {
            @Override
            public boolean act(float step) {
                RoundHud.gameTimeLabel.setText("gameTime:" + (int) GameSaveManager.gameEndTimeStamp);
                return false;
            }
        });
        // Touchable.enabled lets the label receive the click listener added next.
        ratioLabel.setTouchable(Touchable.enabled);
        ratioLabel.addListener(new ButtonListener() {
            @Override
            public void onClick() {
                super.onClick();
                // Adds 10 to num only when the level model's type is 1; for other types the click
                // does nothing.
                if (GameStage.instance.levelModel.type == 1) {
                    GameStage.instance.currentLevel.num += 10;
                }
            }
        });
        blockNumLabel = new Label("", GameState.labelStyle);
        hudRoot.addActor(blockNumLabel);
        blockNumLabel.setPosition(300.0F, 120.0F);
        blockNumLabel.setFontScale(0.3F);
        blockNumLabel.addAction(new Action() {
            @Override
            public boolean act(float step) {
                // Shows 64 minus BlockStats.filledCells, so 20 filled cells show blockNum:44.
                RoundHud.blockNumLabel.setText("blockNum:" + (64 - BlockStats.filledCells));
                return false;
            }
        });
        outBlockLabel = new Label("", GameState.labelStyle);
        hudRoot.addActor(outBlockLabel);
        outBlockLabel.setSize(200.0F, 40.0F);
        outBlockLabel.setPosition(300.0F, 60.0F);
        outBlockLabel.setFontScale(0.3F);
        outBlockLabel.addAction(new Action() {
            @Override
            public boolean act(float step) {
                RoundHud.outBlockLabel.setText("outBlockNum:" + RoundState.blockRoundNum);
                return false;
            }
        });
        outBlockLabel.setTouchable(Touchable.enabled);
        outBlockLabel.addListener(new ButtonListener() {
            @Override
            public void onClick() {
                super.onClick();
                // The guard stops this click from taking pre_round below 0. The new count is
                // saved, with both round types, before pre_round is decremented in memory.
                if (GameStage.instance.currentLevel.pre_round > 0) {
                    RoundState.blockRoundNum++;
                    GameSaveManager.writeBlockNums();
                    GameSaveManager.writeCurrRoundType();
                    GameSaveManager.writeLastRoundType();
                    GameStage.instance.currentLevel.pre_round--;
                }
            }
        });
        preRoundLabel = new Label("", GameState.labelStyle);
        hudRoot.addActor(preRoundLabel);
        preRoundLabel.setPosition(300.0F, 40.0F);
        preRoundLabel.setFontScale(0.3F);
        preRoundLabel.addAction(new Action() {
            @Override
            public boolean act(float step) {
                RoundHud.preRoundLabel.setText("pre_round:" + GameStage.instance.currentLevel.pre_round);
                return false;
            }
        });
        adsReadyLabel = new Label("", GameState.labelStyle);
        hudRoot.addActor(adsReadyLabel);
        adsReadyLabel.setPosition(300.0F, 0.0F);
        adsReadyLabel.setFontScale(0.3F);
        adsReadyLabel.addAction(new Action() {
            @Override
            public boolean act(float step) {
                // Queries the ad manager every frame.
                RoundHud.adsReadyLabel.setText("adsIsReady:" + Services.adManager.isVideoReady());
                return false;
            }
        });
        blankLabel2 = new Label("", GameState.labelStyle);
        hudRoot.addActor(blankLabel2);
        blankLabel2.setPosition(300.0F, -40.0F);
        blankLabel2.setFontScale(0.3F);
        blankLabel2.addAction(new Action() {
            @Override
            public boolean act(float step) {
                return false;
            }
        });
    }
}
