/*
 * Builds a second debug overlay of small labels in a 300x100 Group. Each label is rewritten every
 * frame by an Action whose act returns false, so the Action stays attached. The labels show
 * BestSolver and BlockSearch fields, board counts from BlockStats, and score progress and elapsed
 * time from GameState and ScoreManager. Clicking the score-ratio label adds 100 points. build must
 * run before hudRoot is placed on a stage, and each call replaces all static label fields.
 */
package app.solver;

import app.asset.GameState;
import app.asset.ScoreManager;
import app.progress.ScoreHud;
import app.screen.GameStage;
import app.stats.BlockStats;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import input.ButtonListener;

public abstract class StatsHud {
    public static Group hudRoot;
    public static Label abLabel;
    public static Label interveneLabel;
    public static Label scoreRatioLabel;
    public static Label blockNumLabel;
    public static Label edgeNumLabel;
    public static Label outBlockLabel;
    public static Label levelLabel;
    public static Label gameTimeLabel;
    public static Label weightLabel;
    public static Label blankLabel;
    public static Label entropyLabel;
    public static Label hasAdLabel;

    public static void build() {
        hudRoot = new Group();
        hudRoot.setSize(300.0F, 100.0F);
        abLabel = new Label("", GameState.labelStyle);
        hudRoot.addActor(abLabel);
        abLabel.setPosition(0.0F, 120.0F);
        abLabel.setFontScale(0.3F);
        abLabel.addAction(new Action() {
            @Override
            public boolean act(float step) {
                StatsHud.abLabel.setText("abLable:" + GameConfig.version);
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
                StatsHud.interveneLabel.setText("intervene:" + BestSolver.intervene);
                return false;
            }
        });
        scoreRatioLabel = new Label("", GameState.labelStyle);
        hudRoot.addActor(scoreRatioLabel);
        scoreRatioLabel.setPosition(0.0F, 20.0F);
        scoreRatioLabel.setSize(200.0F, 40.0F);
        scoreRatioLabel.setFontScale(0.3F);
        scoreRatioLabel.addAction(new Action() {
            @Override
            public boolean act(float step) {
                // Progress is measured against 1500 while lastLevel is 0 and against topScore
                // otherwise, so 750 of 1500 shows 50%. The int cast drops the fraction. A topScore
                // of 0 divides by zero in float, and the cast turns the result into
                // Integer.MAX_VALUE, or into 0 when score is also 0.
                int max = GameState.lastLevel == 0 ? 1500 : ScoreManager.topScore;
                int x = (int) (((float) ScoreManager.score / (float) max) * 100.0F);
                StatsHud.scoreRatioLabel.setText("scoreRatio:" + x + "%");
                return false;
            }
        });
        scoreRatioLabel.setTouchable(Touchable.enabled);
        scoreRatioLabel.addListener(new ButtonListener() {
            @Override
            public void onClick() {
                super.onClick();
                // The hud target and ScoreHud.animating are updated right after the score changes,
                // so the hud receives the raised score.
                ScoreManager.addScore(100);
                GameStage.instance.hud.setScoreTarget(ScoreManager.score, ScoreManager.topScore);
                ScoreHud.animating = true;
            }
        });
        blockNumLabel = new Label("", GameState.labelStyle);
        hudRoot.addActor(blockNumLabel);
        blockNumLabel.setPosition(300.0F, 120.0F);
        blockNumLabel.setFontScale(0.3F);
        blockNumLabel.addAction(new Action() {
            @Override
            public boolean act(float step) {
                // Shows 64 minus filled cells, the empty count on the 8x8 board.
                StatsHud.blockNumLabel.setText("blockNum:" + (64 - BlockStats.filledCells));
                return false;
            }
        });
        outBlockLabel = new Label("", GameState.labelStyle);
        hudRoot.addActor(outBlockLabel);
        // Here outBlockNum reads BestSolver.outBlocks, whereas RoundHud reads
        // RoundState.blockRoundNum.
        outBlockLabel.setPosition(300.0F, 80.0F);
        outBlockLabel.setFontScale(0.3F);
        outBlockLabel.addAction(new Action() {
            @Override
            public boolean act(float step) {
                StatsHud.outBlockLabel.setText("outBlockNum:" + BestSolver.outBlocks);
                return false;
            }
        });
        edgeNumLabel = new Label("", GameState.labelStyle);
        hudRoot.addActor(edgeNumLabel);
        edgeNumLabel.setPosition(300.0F, 40.0F);
        edgeNumLabel.setFontScale(0.3F);
        edgeNumLabel.addAction(new Action() {
            @Override
            public boolean act(float step) {
                StatsHud.edgeNumLabel.setText("edgeNum:" + BlockStats.edgeCells);
                return false;
            }
        });
        levelLabel = new Label("", GameState.labelStyle);
        hudRoot.addActor(levelLabel);
        levelLabel.setPosition(300.0F, 0.0F);
        levelLabel.setFontScale(0.3F);
        levelLabel.addAction(new Action() {
            @Override
            public boolean act(float step) {
                // Compares elapsed seconds from animProgress with a lead-in of reminderGapMillis
                // in seconds. Until the lead-in ends, the label shows the lead-in's length. After
                // it, each 60-second cycle shows hard for its first 30 seconds, 30 included, and
                // easy for the rest. With a 120000 ms gap, 150 s gives (150-120)%60 = 30, which is
                // hard, and 151 s gives 31, which is easy.
                float x = GameState.animProgress;
                if (x <= GameState.reminderGapMillis / 1000.0f) {
                    StatsHud.levelLabel.setText("level:" + GameState.reminderGapMillis / 1000.0f);
                } else if ((x - GameState.reminderGapMillis / 1000.0f) % 60.0f <= 30.0f) {
                    StatsHud.levelLabel.setText("level:" + "0.5min_hard");
                } else {
                    StatsHud.levelLabel.setText("level:" + "0.5min_easy");
                }
                return false;
            }
        });
        gameTimeLabel = new Label("", GameState.labelStyle);
        hudRoot.addActor(gameTimeLabel);
        gameTimeLabel.setPosition(0.0F, 0.0F);
        gameTimeLabel.setFontScale(0.3F);
        gameTimeLabel.addAction(new Action() {
            @Override
            public boolean act(float step) {
                // Whole seconds, truncated by the cast.
                StatsHud.gameTimeLabel.setText("gameTime:" + (int) GameState.animProgress);
                return false;
            }
        });
        weightLabel = new Label("", GameState.labelStyle);
        hudRoot.addActor(weightLabel);
        weightLabel.setPosition(0.0F, -40.0F);
        weightLabel.setFontScale(0.3F);
        weightLabel.addAction(new Action() {
            @Override
            public boolean act(float step) {
                StatsHud.weightLabel.setText("weight:" + BlockSearch.changeFactorScore);
                return false;
            }
        });
        blankLabel = new Label("", GameState.labelStyle);
        hudRoot.addActor(blankLabel);
        // Placed at (300, 0), the same position as levelLabel, and never sets any text.
        blankLabel.setPosition(300.0F, 0.0F);
        blankLabel.setFontScale(0.3F);
        blankLabel.addAction(new Action() {
            @Override
            public boolean act(float step) {
                return false;
            }
        });
        entropyLabel = new Label("", GameState.labelStyle);
        hudRoot.addActor(entropyLabel);
        entropyLabel.setPosition(300.0F, -40.0F);
        entropyLabel.setFontScale(0.3F);
        entropyLabel.addAction(new Action() {
            @Override
            public boolean act(float step) {
                StatsHud.entropyLabel.setText("entropyNum:" + BestSolver.entropy);
                return false;
            }
        });
        hasAdLabel = new Label("", GameState.labelStyle);
        hudRoot.addActor(hasAdLabel);
        hasAdLabel.setPosition(300.0F, -80.0F);
        hasAdLabel.setFontScale(0.3F);
        hasAdLabel.addAction(new Action() {
            @Override
            public boolean act(float step) {
                StatsHud.hasAdLabel.setText("hasAd:" + BlockSearch.ifSpeciRound);
                return false;
            }
        });
    }
}
