/*
 * Builds the panel at the top of a level from a layout file and keeps a static reference to the
 * newest one. After loading the layout it wires the back and pause buttons, then builds a goal
 * display chosen by GameStage.instance.levelModel.type. Type 1 shows a progress bar toward
 * levelModel.num; type 2 shows one counter per non-zero entry of levelModel.aim_block. The goal
 * widgets update through Actions that return false, so they poll GameStage.instance and aimBlock
 * every frame while attached. GameStage.instance and its level data must exist before the panel is
 * built.
 */
package app.board;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.actor.SpineActor;
import app.activity.ActivityEventManager;
import app.activity.ActorScaler;
import app.activity.GameSaveManager;
import app.asset.Assets;
import app.asset.SoundManager;
import app.service.Services;
import display.ScreenSize;
import app.game2.GameStage;
import input.ButtonListener;
import layout.UiLoader;
import screens.GameScreen;
import screens.MenuScreen;

/**
 * 关卡顶部的计分板
 */
public class ScorePanel extends Group {
    public static ScorePanel current;   // 全场只有一个
    /**
     * Per-kind counts read by the type 2 counters. It starts as a copy of currentLevel.aim_block,
     * and each counter compares its entry with the matching levelModel.aim_block target.
     */
    public static int[] aimBlock;

    public Stage stage;
    public Group root;
    public String layoutPath = "res/ac_game_top.json";
    public Image backButton;
    public Image pauseButton;

    public Actor proBar;
    public Actor scoreBg;
    public Label numLabel;
    public Group topScoreGroup;

    public Group spBlockGroup;
    public Group[] unitGroups;

    public ScorePanel(Stage stage) {
        // The earlier panel is removed from its parent before this one replaces it as current.
        if (current != null) {
            (current).remove();
        }

        current = this;

        this.stage = stage;
        this.initLayout();
    }

    private void initLayout() {
        this.root = UiLoader.load(this.layoutPath);
        this.setSize(this.root.getWidth(), this.root.getHeight());
        // In libGDX, 1 is Align.center, so scaling pivots on the panel's middle.
        this.setOrigin(1);
        this.setTouchable(Touchable.enabled);
        this.addActor(this.root);

        // Both steps look up actors under root, so the layout has to be added first.
        this.setupButtons();
        this.layoutByType();
    }

    private void layoutByType() {
        // Moves the goal widget as the screen grows: height 800 gives 43 and 880 gives 23, with no
        // clamp.
        float offsetY = 43.0F - (ScreenSize.height - 800.0F) / 4.0F;
        if (GameStage.instance.levelModel.type == 1) {
            this.topScoreGroup = UiLoader.load("res/top_score_unit.json");
            this.topScoreGroup.setOrigin(1);
            this.addActor(this.topScoreGroup);
            this.topScoreGroup.setPosition(240.0F, offsetY, 1);
            this.proBar = this.topScoreGroup.findActor("pro");
            this.scoreBg = this.topScoreGroup.findActor("scorebg");
            this.numLabel = (Label) this.topScoreGroup.findActor("num");
            Label label = (Label) this.topScoreGroup.findActor("base_score");
            label.setText("" + GameStage.instance.levelModel.num);
            // The text is the target number, so its first character is a digit; a target starting
            // with 1, such as 1500, shifts the label 1 unit left.
            char c = label.getText().charAt(0);
            int baseScore = c - '0';
            if (baseScore == 1) {
                float y = label.getX();
                label.setX(y - 1.0F);
            }

            // Width is the progress fraction of 215 plus 10, so 300 of a target of 1000 gives 64.5
            // + 10 = 74.5. This first value is not capped; the action below caps it at 225.
            proBar.setWidth(
                    ((float) GameStage.instance.currentLevel.num)
                            / ((float) GameStage.instance.levelModel.num) * 215.0F + 10.0F
            );
            // The score background is centred on the bar's end, but never left of 40.
            scoreBg.setX(Math.max(proBar.getWidth(), 40.0F), 1);
            this.numLabel.setText(GameStage.instance.currentLevel.num);
            this.proBar.addAction(new Action() {
                public boolean finished = true;
                public float progress;

                @Override
                public boolean act(float delta) {
                    // Target width without the base 10, capped at 215 once currentLevel.num
                    // reaches the target.
                    progress = Math.min(
                            ((float) GameStage.instance.currentLevel.num) / ((float) GameStage.instance.levelModel.num) * 215.0F
                            , 215.0F);

                    // Growth is 100 units per second, about 1.6 per frame at delta 0.016. When the
                    // bar is at or past the target width it is set there directly, so a drop in
                    // progress jumps down at once.
                    if (proBar.getWidth() + 100.0F * delta < progress + 10.0F) {
                        proBar.setWidth(proBar.getWidth() + 100.0F * delta);
                    } else {
                        proBar.setWidth(progress + 10.0F);
                        // finished starts true and is cleared here, so the effect and the 1.2
                        // scale of scoreBg happen once for this action even though the check keeps
                        // running every frame.
                        if (finished && GameStage.instance.currentLevel.num >= GameStage.instance.levelModel.num) {
                            finished = false;
                            SpineActor pai = new SpineActor(Assets.fk3Spine);
                            topScoreGroup.addActor(pai);
                            pai.setSkin("default");
                            pai.setAnimation(0, "animation", false);
                            pai.setPosition(225, 50);
                            scoreBg.setOrigin(1);
                            scoreBg.addAction(Actions.scaleTo(1.2F, 1.2F, 0.1F, Interpolation.sineOut));
                        }
                    }

                    return false;
                }
            });
            this.scoreBg.addAction(new Action() {
                @Override
                public boolean act(float delta) {
                    scoreBg.setX(Math.max(proBar.getWidth(), 40.0F), 1);
                    return false;
                }
            });
            this.numLabel.addAction(new Action() {
                @Override
                public boolean act(float delta) {
                    // Shows the count capped at the target and nudges the centre to 36 when it
                    // starts with 1, 37 otherwise.
                    numLabel.setText(Math.min(GameStage.instance.currentLevel.num, GameStage.instance.levelModel.num));
                    char c = numLabel.getText().charAt(0);
                    int baseScore = c - '0';
                    if (baseScore == 1) {
                        numLabel.setX(36.0F, 1);
                    } else {
                        numLabel.setX(37.0F, 1);
                    }

                    return false;
                }
            });
        } else if (GameStage.instance.levelModel.type == 2) {
            // clone copies the array, so later writes to currentLevel.aim_block are not seen by
            // the counters, which read only ScorePanel.aimBlock.
            aimBlock = GameStage.instance.currentLevel.aim_block.clone();
            // The layout name comes from the number of positive targets, so {0,5,0,3,0,0,0} loads
            // top_spblock_2.json.
            this.spBlockGroup = UiLoader.load("res/" + "top_spblock_" + this.countFilled(GameStage.instance.levelModel.aim_block) + ".json");
            this.spBlockGroup.setOrigin(1);
            this.addActor(this.spBlockGroup);
            this.spBlockGroup.setPosition(240.0F, offsetY, 1);
            this.unitGroups = new Group[7];
            int count = 1;

            // Indexes 0 to 6 are read, so aim_block needs at least 7 entries. count hands out
            // unit1, unit2 and so on in index order, so unit k shows the k-th non-zero target with
            // gem drawable i.
            for (int i = 0; i < 7; ++i) {
                if (GameStage.instance.levelModel.aim_block[i] != 0) {
                    this.unitGroups[i] = (Group) this.spBlockGroup.findActor("unit" + count);
                    ++count;
                    final Label diLabel = (Label) this.unitGroups[i].findActor("num_di");
                    final Label ziLabel = (Label) this.unitGroups[i].findActor("num_zi");
                    diLabel.setScale(0.8F);
                    ziLabel.setScale(0.8F);
                    final Actor winActor = this.unitGroups[i].findActor("win");
                    Image icon = (Image) this.unitGroups[i].findActor("icon");
                    icon.setDrawable(Assets.gemDrawables[i]);
                    icon.setSize(80.0F, 80.0F);
                    icon.setPosition(50.0F, 60.0F, 1);
                    // Final copy of the loop index for the action; it selects the aimBlock entry,
                    // the target and the unit group being tracked.
                    final int index = i;
                    this.unitGroups[i].addAction(new Action() {
                        @Override
                        public boolean act(float delta) {
                            // active is true while the target is unmet. Reaching it hides the
                            // labels, clears active and adds a tick after 0.2 seconds; falling
                            // below it again sets active and removes the tick, and the labels
                            // return on the next frame.
                            if (this.active) {
                                if (aimBlock[index] >= GameStage.instance.levelModel.aim_block[index]) {
                                    winActor.setVisible(false);
                                    diLabel.setVisible(false);
                                    ziLabel.setVisible(false);
                                    this.active = false;
                                    // Inside the lambda, this still refers to the anonymous
                                    // Action, so addTickMark is called on it.
                                    ScorePanel.this.addAction(Actions.sequence(Actions.delay(0.2F), Actions.run(() -> {
                                        this.addTickMark(index);
                                    })));
                                } else {
                                    // A target of 10 with 7 collected shows 3.
                                    this.remaining = GameStage.instance.levelModel.aim_block[index] - aimBlock[index];
                                    diLabel.setText(this.remaining);
                                    ziLabel.setText(this.remaining);
                                    // Copies the 0.8 actor scale into the font scale as well.
                                    diLabel.setFontScale(diLabel.getScaleX(), diLabel.getScaleY());
                                    ziLabel.setFontScale(ziLabel.getScaleX(), ziLabel.getScaleY());
                                    winActor.setVisible(false);
                                    diLabel.setVisible(true);
                                    ziLabel.setVisible(true);
                                }
                            } else if (aimBlock[index] < GameStage.instance.levelModel.aim_block[index]) {
                                this.active = true;
                                if (unitGroups[index].findActor("tick") != null) {
                                    unitGroups[index].findActor("tick").remove();
                                }
                            }

                            return false;
                        }

                        public final void addTickMark(int unitIndex) {
                            SpineActor spared = new SpineActor(Assets.duigouSpine);
                            unitGroups[unitIndex].addActor(spared);
                            // The name lets the reactivation branch find and remove this tick
                            // through findActor.
                            spared.setName("tick");
                            spared.setSkin("default");
                            spared.setAnimation(0, "animation", false);
                            spared.setPosition(51.0F, 26.0F);
                        }

                        public boolean active = true;
                        public int remaining;
                    });
                }
            }
        }

    }

    /**
     * Counts strictly positive entries; an empty array gives 0.
     */
    public final int countFilled(int[] arr) {
        int count = 0;
        int[] values = arr;
        int length = arr.length;

        for (int i = 0; i < length; ++i) {
            int num = values[i];
            if (num > 0) {
                ++count;
            }
        }

        return count;
    }

    public final void setupButtons() {
        backButton = root.findActor("back");
        TextureRegion sky = Assets.topAtlas.findRegion("back");
        this.backButton.setDrawable(new TextureRegionDrawable(sky));
        // The button takes the region's pixel size before ActorScaler.halveSize is applied.
        this.backButton.setSize(sky.getRegionWidth(), sky.getRegionHeight());
        ActorScaler.halveSize(this.backButton);
        this.backButton.addListener(new ButtonListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // blocked is set on press and cleared again in touchUp.
                GameScreen.blocked = true;
                SoundManager.getInstance().playButton();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                GameScreen.blocked = false;
            }

            @Override
            public void onClick() {
                super.onClick();
                // Clicks are ignored while GameSaveManager.onGame is false, though the sound
                // and the blocked flag above still apply.
                if (!GameSaveManager.onGame) {
                    return;
                }

                // Reports an id built as (1 + currAcId) * 100 + (currLevel + 1) before switching
                // to the menu screen, so activity 2 at level 4 gives "305".
                Services.eventReporter.trackDailyGift(((1 + ActivityEventManager.currAcId) * 100 + (ActivityEventManager.currLevel + 1)) + "");
                Services.instance.setScreen(new MenuScreen(Services.instance));

            }
        });
        this.pauseButton = (Image) this.root.findActor("pause");
        sky = Assets.topAtlas.findRegion("pause");
        this.pauseButton.setDrawable(new TextureRegionDrawable(sky));
        this.pauseButton.setSize(sky.getRegionWidth(), sky.getRegionHeight());
        ActorScaler.halveSize(this.pauseButton);
        this.pauseButton.addListener(new ButtonListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GameScreen.blocked = true;
                SoundManager.getInstance().playButton();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                GameScreen.blocked = false;
            }

            @Override
            public void onClick() {
                super.onClick();
                // Pause opens the menu only while GameSaveManager.onGame is true, the same guard
                // as on the back button.
                if (!GameSaveManager.onGame) {
                    return;
                }

                GameStage.instance.showMenu();
            }
        });
    }
}
