/*
 * Builds the game-over screen shown after a failed level: a full-screen background, a layout from
 * res/lose.json, an animated title, back and try-again buttons, and a reward area that sums up the
 * score or the block goals still open. show resets the shared static flags and installs a stage
 * listener for tap effects and the back key. It then calls buildLayout, which chains into
 * addRewards and populateScore. Those two read GameStage.instance, so that stage's levelModel and
 * currentLevel must be set before this screen is shown. The static isPressed flag is shared by
 * both button listeners and the stage listener, so a held button suppresses tap effects and
 * back-key navigation.
 */
package screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.zd.editor.LevelModel;

import java.util.HashMap;

import app.service.Services;

import app.asset.Assets;
import app.asset.GameState;
import app.asset.SoundManager;
import app.activity.ActivityEventManager;
import app.game2.GameStage;


import app.log.Log2;

import display.ScreenSize;

import app.util.CoordUtil;

import input.ButtonListener;

import app.actor.SpineActor;
import layout.UiLoader;

public class LoseScreen extends BaseScreen {

    /**
     * Set on touchDown and cleared on touchUp by both buttons; while it is true the stage listener
     * draws no tap effect and ignores keys. It is static, so every instance shares it, and show
     * resets it to false.
     */
    public static boolean isPressed;
    /**
     * Reset to false in show; while it is true, keyDown returns before looking at the keycode.
     */
    public static boolean isBlocked; // Blocks back-key handling

    /**
     * Layout description that UiLoader reads in buildLayout, which runs from show, so a different
     * path must be assigned before show to take effect.
     */
    public String jsonPath = "res/lose.json";

    // --- Actors ---
    public Group menuGroup;
    public Image background;
    public Image backButton;
    public Group levelButton;
    public Group rewardGroup;

    // Score/Reward UI
    public Label numberLabel;
    public Label digitLabel;
    /**
     * Indexed by block type 0 to 6, not by on-screen position; entries for types with a zero goal
     * stay null.
     */
    public Group[] unitGroups;

    /**
     * Stays null on small-model devices, where addBgEffect returns before creating it.
     */
    public SpineActor bgEffect;

    public LoseScreen(Services context) {
        super(context);
    }

    @Override
    public void show() {
        super.show();

        Services.adManager.setSoundEnabled(true);
        isPressed = false;
        isBlocked = false;

        // Catching the back key stops the system from handling BACK, so keyDown below receives it
        // instead.
        Gdx.input.setCatchBackKey(true);

        // Input Listener: Handle Back Key
        getStage().addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Log2.log("touchDown_effect");

                // Small-model devices and a button press in progress skip the tap effect, but the
                // event still reaches ClickListener with its original coordinates.
                if (GameState.isSmallModel) {
                    return super.touchDown(event, x, y, pointer, button);
                }
                if (isPressed) {
                    return super.touchDown(event, x, y, pointer, button);
                }

                // Click Effect Logic
                Vector2 coords = CoordUtil.toStage(Gdx.input.getX(0), Gdx.input.getY(0));
                final float touchX = coords.x;
                // The stage coordinates from CoordUtil have their y flipped against
                // ScreenSize.height and shifted by offsetY; this flipped point places the effect
                // and is also what gets passed on to ClickListener.
                final float touchY = ScreenSize.height - coords.y - ScreenSize.offsetY;

                final SpineActor effect = new SpineActor(Assets.clickSpine);
                getStage().addActor(effect);
                effect.setPosition(touchX, touchY);
                effect.reset();
                effect.setRotation(45.0f);
                effect.animationState.addAnimation(0, "animation", false, 0.0f);
                effect.toFront();

                // When the one-shot animation completes, the effect removes itself from the stage
                // and clears its actions and listeners, so taps do not leave actors behind.
                effect.animationState.addListener(new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {
                        effect.remove();
                        effect.clear();
                    }
                });

                return super.touchDown(event, touchX, touchY, pointer, button);
            }

            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // A held button or isBlocked swallows every key; because the method returns false
                // in all cases, the event is never marked as handled.
                if (isPressed) return false;
                if (isBlocked) return false;

                // ESC and BACK go straight to MenuScreen and log no analytics, unlike the back
                // button's onClick.
                if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
                    // Return to Map
                    Services.instance.setScreen(new MenuScreen(Services.instance));
                }
                return false;
            }
        });

        buildLayout();
    }

    /**
     * Adds actors in paint order: background, background effect, then the loaded layout group, so
     * the menu draws on top of both. The method ends with addRewards, which needs menuGroup to
     * exist already.
     */
    private void buildLayout() {
        // The loop is stopped by the delayed flushAnalytics call 0.3 s later, and again in hide().
        SoundManager.getInstance().startNumberLoop();

        // Stop the loop sound after 0.3s
        getStage().addAction(Actions.sequence(
                Actions.delay(0.3f),
                Actions.run(() -> flushAnalytics())
        ));

        // Background
        background = new Image(Assets.bgRegion);
        getStage().addActor(background);
        // The height includes extraHeight so the background also fills the area beyond the base
        // screen height.
        background.setSize(ScreenSize.width, ScreenSize.height + ScreenSize.extraHeight);
        background.setPosition(0, 0);
        addBgEffect();

        // Main Menu Group
        menuGroup = UiLoader.load(jsonPath);
        getStage().addActor(menuGroup);
        // With childrenOnly, the group itself never becomes a hit target, but its buttons still
        // receive touches.
        menuGroup.setTouchable(Touchable.childrenOnly);
        // adapt repositions the group for the device, and the back button offsets below read the
        // group's position after this call.
        ScreenSize.adapt(menuGroup);

        // --- Back Button ---
        backButton = (Image) menuGroup.findActor("back");
        backButton.addListener(new ButtonListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Marks a press in progress so the stage listener spawns no tap effect and ignores
                // keys until touchUp clears the flag.
                isPressed = true;
                SoundManager.getInstance().playButton();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                isPressed = false;
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void onClick() {
                super.onClick();
                HashMap<String, String> params = new HashMap<>();
                params.put("page", "level_exit");
                params.put("button", "back");
                Services.analyticsLogger.logBqMap("ui", params);

                Services.eventReporter.trackWarning("level_back");

                // Analytics: level exited
                int level = (ActivityEventManager.currAcId + 1) * 100 + (ActivityEventManager.currLevel + 1);
                // The id packs the activity and level as (currAcId + 1) * 100 + (currLevel + 1);
                // for currAcId 0 and currLevel 4 it is 105.
                Services.eventReporter.trackLevelFail("" + level);

                Services.instance.setScreen(new MenuScreen(getGame()));
            }
        });
        // Moves the back button by the group's offset after adaptation, adding the group's y
        // vertically and subtracting its x horizontally.
        backButton.setY(backButton.getY() + menuGroup.getY());
        backButton.setX(backButton.getX() - menuGroup.getX());

        // Untouchable and at zero scale until its entrance finishes: a 0.9 s wait, 0.2 s overshoot
        // to 1.1, then 0.3 s settling to 1.0. Taps are therefore accepted only after 1.4 s, and
        // never mid-animation.
        backButton.setTouchable(Touchable.disabled);
        backButton.setOrigin(Align.center);
        backButton.setScale(0.0f);
        backButton.addAction(Actions.sequence(
                Actions.delay(0.9f),
                Actions.scaleTo(1.1f, 1.1f, 0.2f, Interpolation.sineOut),
                Actions.scaleTo(1.0f, 1.0f, 0.3f, Interpolation.sine),
                Actions.touchable(Touchable.enabled)
        ));

        // --- Title Animation ---
        SpineActor titleSpine = new SpineActor(Assets.gameoverSpine);
        menuGroup.addActor(titleSpine);
        titleSpine.setSkin("default");
        titleSpine.setAnimation(0, "animation2", false);
        titleSpine.setPosition(240.0f, 635.0f);

        final SpineActor finalTitle = titleSpine;
        // The one-shot "animation2" intro plays first. After the delay returned by
        // getBoneValue("animation2"), track 0 is replaced with the looping "animation".
        titleSpine.addAction(Actions.sequence(
                Actions.delay(titleSpine.getBoneValue("animation2")),
                Actions.run(() -> loopAnimationOnce(finalTitle))
        ));

        // --- Level / Retry Button ---
        levelButton = (Group) menuGroup.findActor("level");
        // Same 1.4 s entrance and touch gating as the back button, so both buttons appear
        // together.
        levelButton.setTouchable(Touchable.disabled);
        levelButton.setOrigin(Align.center);
        levelButton.setScale(0.0f);
        levelButton.addAction(Actions.sequence(
                Actions.delay(0.9f),
                Actions.scaleTo(1.1f, 1.1f, 0.2f, Interpolation.sineOut),
                Actions.scaleTo(1.0f, 1.0f, 0.3f, Interpolation.sine),
                Actions.touchable(Touchable.enabled)
        ));

        levelButton.addListener(new ButtonListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                isPressed = true;
                SoundManager.getInstance().playButton();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                isPressed = false;
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void onClick() {
                super.onClick();
                HashMap<String, String> params = new HashMap<>();
                params.put("page", "level_exit");
                params.put("button", "try_again");
                Services.analyticsLogger.logBqMap("ui", params);

                Services.eventReporter.trackWarning("try_again");

                // Runs before the screen switch, while the failed level's game state is still
                // current.
                GameState.checkTotalTimeRating();

                // Restart Level
                Services.instance.setScreen(new GameScreen(getGame()));
            }
        });

        // Button Animation
        SpineActor btnSpine = new SpineActor(Assets.anniuLanSpine);
        levelButton.addActor(btnSpine);
        // Centred inside the level button using the button's own size; the "tryagain" skin gets
        // the same intro-then-loop treatment as the title.
        btnSpine.setPosition(levelButton.getWidth() / 2.0f, levelButton.getHeight() / 2.0f);
        btnSpine.setSkin("tryagain");
        btnSpine.setAnimation(0, "animation2", false);

        final SpineActor finalBtn = btnSpine;
        btnSpine.addAction(Actions.sequence(
                Actions.delay(btnSpine.getBoneValue("animation2")),
                Actions.run(() -> loopAnimationAgain(finalBtn))
        ));

        // Added last, so the reward actors draw above the title and buttons inside menuGroup.
        addRewards();
    }

    /**
     * Only stops the number-loop sound started at the top of buildLayout; it is static, so the
     * delayed stage action can call it without a screen reference.
     */
    public static void flushAnalytics() {
        // Stop the loop sound
        SoundManager.getInstance().stopNumberLoop();
    }

    /**
     * loopAnimationOnce, loopAnimationAgain and loopAnimation each replace track 0 with the
     * looping "animation"; they follow the intros of the title, the try-again button and the win
     * spine respectively.
     */
    public static void loopAnimationOnce(SpineActor actor) {
        actor.setAnimation(0, "animation", true);
    }

    public static void loopAnimationAgain(SpineActor actor) {
        actor.setAnimation(0, "animation", true);
    }

    public static void loopAnimation(SpineActor actor) {
        actor.setAnimation(0, "animation", true);
    }

    @Override
    public void hide() {
        super.hide();
        // Stops the loop here as well, which covers the screen being hidden before the 0.3 s
        // delayed stop has run.
        SoundManager.getInstance().stopNumberLoop();
    }

    // =========================================================================
    // REWARDS / SCORE DISPLAY LOGIC
    // =========================================================================

    public final void addRewards() {
        // Adds the type-1 score spine, then rewardGroup, a 480x100 box centred at (240, 400), then
        // the win spine above it at y 490, and finally fills the box in populateScore.
        LevelModel levelModel = GameStage.instance.levelModel;

        // Only show "Score" spine for Score Levels (Type 1)
        if (levelModel.type == 1) {
            // Only score levels (type 1) get this spine, placed at the same centre as rewardGroup.
            SpineActor scoreSpine = new SpineActor(Assets.scoreSpine);
            menuGroup.addActor(scoreSpine);
            scoreSpine.setSkin("default");
            scoreSpine.setAnimation(0, "animation3", false);
            scoreSpine.setPosition(240.0f, 400.0f);
        }

        // Create Reward Container Group
        rewardGroup = new Group();
        rewardGroup.setSize(480.0f, 100.0f);
        rewardGroup.setPosition(240.0f, 400.0f, Align.center);
        menuGroup.addActor(rewardGroup);

        // Spine Animation
        SpineActor winSpine = new SpineActor(Assets.winSpine);
        menuGroup.addActor(winSpine);
        winSpine.setSkin("default");
        winSpine.setAnimation(0, "animation2", false);
        winSpine.setPosition(240.0f, 490.0f);

        final SpineActor winRef = winSpine;
        winSpine.addAction(Actions.sequence(
                Actions.delay(winSpine.getBoneValue("animation2")),
                Actions.run(() -> loopAnimation(winRef))
        ));

        populateScore();
    }

    /**
     * Fills rewardGroup by level type: type 1 rolls a score up, and type 2 shows one unit per
     * block goal. Any other type adds nothing, and unitGroups then stays null.
     */
    public final void populateScore() {
        LevelModel levelModel = GameStage.instance.levelModel;

        // --- Type 1: Score Level ---
        if (levelModel.type == 1) {
            // The unit is centred in rewardGroup: (240, 50) is the middle of the 480x100 box.
            Group scoreGroup = UiLoader.load("res/end_score_unit.json");
            rewardGroup.addActor(scoreGroup);
            scoreGroup.findActor("bg").setVisible(false);
            scoreGroup.setPosition(240.0f, 50.0f, Align.center);

            // Both labels always show the same value; they start at 0 so nothing stale appears
            // before the first act call.
            numberLabel = (Label) scoreGroup.findActor("num_zi");
            numberLabel.setText(0);
            digitLabel = (Label) scoreGroup.findActor("num_di");
            digitLabel.setText(0);

            // Rolling Number Action
            digitLabel.addAction(new Action() {
                // True while rolling; once it is set to false the final value has been shown and
                // act does nothing more.
                public boolean done = true;
                public float elapsed = 0.0f;

                // The displayed value grows linearly so it reaches num at 0.5 s: num * elapsed *
                // 2, truncated. With num 300, elapsed 0.25 shows 150. Returning false keeps the
                // action on digitLabel for as long as the label lives.
                @Override
                public boolean act(float delta) {
                    if (done) {
                        elapsed += delta;
                        if (elapsed < 0.5f) {
                            // Fast roll for first 0.5s
                            numberLabel.setText((int) (GameStage.instance.currentLevel.num * elapsed * 2.0f));
                            digitLabel.setText((int) (GameStage.instance.currentLevel.num * elapsed * 2.0f));

                            // Shift slightly left when the number starts with '1'
                            if (numberLabel.getText().charAt(0) == '1') {
                                // A leading '1' centres both labels at x 48 instead of 50.
                                numberLabel.setX(48.0f, Align.center);
                                digitLabel.setX(48.0f, Align.center);
                            } else {
                                numberLabel.setX(50.0f, Align.center);
                                digitLabel.setX(50.0f, Align.center);
                            }
                        } else {
                            // Finish roll
                            done = false;
                            // Sets num exactly, because the truncated roll during the first 0.5 s
                            // stops short of it.
                            numberLabel.setText(GameStage.instance.currentLevel.num);
                            digitLabel.setText(GameStage.instance.currentLevel.num);

                            if (numberLabel.getText().charAt(0) == '1') {
                                numberLabel.setX(48.0f, Align.center);
                                digitLabel.setX(48.0f, Align.center);
                            } else {
                                numberLabel.setX(50.0f, Align.center);
                                digitLabel.setX(50.0f, Align.center);
                            }
                        }
                    }
                    return false;
                }
            });
        }
        // --- Type 2: Block Collection ---
        else if (levelModel.type == 2) {
            // The number of positive goals chooses the layout file with that many units; for
            // example, 3 loads res/end_spblock_3.json.
            int positiveCount = countPositive(levelModel.aim_block);
            Group blockGroup = UiLoader.load("res/end_spblock_" + positiveCount + ".json");
            rewardGroup.addActor(blockGroup);
            blockGroup.setPosition(240.0f, 50.0f, Align.center);

            // Seven block types are assumed: aim_block in both models and Assets.gemDrawables are
            // indexed 0 to 6.
            unitGroups = new Group[7];
            int targetIndex = 1; // Counter for UI positions

            for (int i = 0; i < 7; i++) {
                // Only process if there is a goal for this block type
                if (GameStage.instance.levelModel.aim_block[i] == 0) continue;

                // Units are filled as unit1, unit2, … in block-type order, skipping types without
                // a goal. Goals on types 0, 2 and 5 use unit1, unit2 and unit3.
                unitGroups[i] = (Group) blockGroup.findActor("unit" + targetIndex++);

                Label numDi = (Label) unitGroups[i].findActor("num_di");
                Label numZi = (Label) unitGroups[i].findActor("num_zi");
                Actor winIcon = unitGroups[i].findActor("win");

                numDi.setVisible(false);
                numZi.setVisible(false);

                Image blockIcon = (Image) unitGroups[i].findActor("icon");
                // The icon shows the gem for this block type, sized 140x140 and centred at (50,
                // 60) in its unit.
                blockIcon.setDrawable(Assets.gemDrawables[i]);
                blockIcon.setSize(140.0f, 140.0f);
                blockIcon.setPosition(50.0f, 60.0f, Align.center);

                int collected = GameStage.instance.currentLevel.aim_block[i];
                int target = GameStage.instance.levelModel.aim_block[i];

                // A met goal shows only the win mark; otherwise both labels show what is still
                // missing, e.g. target 10 and collected 7 show 3.
                if (collected >= target) {
                    winIcon.setVisible(true);
                    numDi.setVisible(false);
                    numZi.setVisible(false);
                } else {
                    int remaining = target - collected;
                    numDi.setText(remaining);
                    numZi.setText(remaining);
                    winIcon.setVisible(false);
                    numDi.setVisible(true);
                    numZi.setVisible(true);
                }

                // Staggered delay by position: outer units fade in later than the middle ones.
                float delay;
                // targetIndex - 1 is the unit just filled. With five units the delays run 0.2,
                // 0.1, 0, 0.1, 0.2. Counts outside 1 to 5 get no stagger.
                if (positiveCount == 1 || positiveCount == 2) {
                    delay = 0.0f;
                } else if (positiveCount == 3) {
                    // First and last units get 0.1
                    delay = (targetIndex - 1 == 1 || targetIndex - 1 == 3) ? 0.1f : 0.0f;
                } else if (positiveCount == 4) {
                    delay = (targetIndex - 1 == 1 || targetIndex - 1 == 4) ? 0.1f : 0.0f;
                } else if (positiveCount == 5) {
                    // Complex staggered delay
                    switch (targetIndex - 1) {
                        case 1: delay = 0.2f; break;
                        case 2: delay = 0.1f; break;
                        case 3: delay = 0.0f; break;
                        case 4: delay = 0.1f; break;
                        case 5: delay = 0.2f; break;
                        default: delay = 0.0f; break;
                    }
                } else {
                    delay = 0.0f;
                }

                // Fade In Animation
                unitGroups[i].setColor(1.0f, 1.0f, 1.0f, 0.0f);
                // Alpha is cleared first so the unit is invisible during its delay. Each unit
                // waits a base 0.1 s plus its stagger, then fades in over 0.8 s; with five units
                // the outer ones finish at 1.1 s.
                unitGroups[i].addAction(Actions.sequence(
                        Actions.delay(delay + 0.1f),
                        Actions.fadeIn(0.8f)
                ));
            }
        }
    }

    /**
     * Zero and negative entries are not counted, so an empty array gives 0.
     */
    public final int countPositive(int[] array) {
        int count = 0;
        for (int val : array) {
            if (val > 0) count++;
        }
        return count;
    }

    /**
     * Skipped on small-model devices. Otherwise the looping "bg" animation plays at half speed
     * (time scale 0.5), added after the background so it draws above it and below menuGroup.
     */
    public void addBgEffect() {
        if (GameState.isSmallModel) return;

        bgEffect = new SpineActor(Assets.gameoverBgSpine);
        getStage().addActor(bgEffect);
        bgEffect.setPosition(0.0f, 0.0f);
        bgEffect.reset();
        bgEffect.setVisible(true);
        bgEffect.animationState.setTimeScale(0.5f);
        bgEffect.animationState.addAnimation(0, "bg", true, 0.0f);
    }
}
