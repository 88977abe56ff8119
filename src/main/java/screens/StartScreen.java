/*
 * Builds the title screen: a background, an optional animated background, and a layout from
 * res/start_b.json holding start, challenge and medal buttons and a logo, each button popping in
 * before it accepts touches. show installs a stage listener for tap effects and the back key,
 * builds the menu, then holds the shared static isPressed flag true for 0.3 s so nothing reacts
 * during the entrance. After that, onResumeScreen clears the flag and consumes a pending debug
 * level reset. The back key toggles a RateDialog, and each button logs analytics before switching
 * screens.
 */
package screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.util.HashMap;

import app.service.Services;

import app.asset.Assets;
import app.asset.GameState;
import app.asset.SoundManager;
import app.activity.ActivityEventManager;
import app.activity.GameSaveManager;
import app.screen.MenuScreen;
import app.solver.GameConfig;

import display.ScreenSize;

import app.util.CoordUtil;

import app.log.Log2;

import input.ButtonListener;

import ui.overlay.RateDialog;

import app.actor.SpineActor;
import layout.UiLoader;

public class StartScreen extends BaseScreen {

    // --- State Flags ---
    public static boolean wasRestarted;
    public static boolean isExiting;
    /**
     * Set by button touchDown, cleared by touchUp, and also held true for the first 0.3 s after
     * show; while it is true, tap effects and keys are ignored.
     */
    public static boolean isPressed;
    public static boolean isPaused;

    /**
     * buildMenu overwrites this with res/start_b.json before loading, so this initial value is
     * never passed to UiLoader here.
     */
    public String jsonPath = "res/start.json";

    // --- Actors ---
    public Group menuGroup;
    public Image background;
    public Image logo;

    // Buttons
    public Actor startButton;
    public Group challengeButton;
    public Group badgeButton;
    /**
     * The medal button's red dot, reachable through getRedPoint so the badge listener can hide it.
     */
    public Image redPoint;

    public SpineActor bgEffect;

    public StartScreen(Services context) {
        super(context);
        // Refreshes the stored preferences before show, and buildMenu reads showRedPoint from them
        // to set the badge dot.
        GameState.prefsStore.refresh();
    }

    @Override
    public void show() {
        super.show();

        Services.adManager.setSoundEnabled(false);
        Gdx.input.setCatchBackKey(true);

        // Input Listener: Handle Back Key and Click Effects
        getStage().addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Log2.log("touchDown_effect");

                // Small-model devices and a press in progress skip the tap effect, but
                // ClickListener still gets the original coordinates.
                if (GameState.isSmallModel) {
                    return super.touchDown(event, x, y, pointer, button);
                }
                if (isPressed) {
                    return super.touchDown(event, x, y, pointer, button);
                }

                // Convert coordinates for click effect
                Vector2 coords = CoordUtil.toStage(Gdx.input.getX(0), Gdx.input.getY(0));
                final float touchX = coords.x;
                // The y from CoordUtil is flipped against ScreenSize.height and shifted by
                // offsetY, and this flipped point is what ClickListener receives.
                final float touchY = ScreenSize.height - coords.y - ScreenSize.offsetY;

                final SpineActor clickEffect = new SpineActor(Assets.clickSpine);
                getStage().addActor(clickEffect);
                clickEffect.setPosition(touchX, touchY);
                clickEffect.reset();
                clickEffect.setRotation(45.0f);
                clickEffect.animationState.addAnimation(0, "animation", false, 0.0f);
                clickEffect.toFront();

                // Remove effect after animation
                clickEffect.animationState.addListener(new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {
                        clickEffect.remove();
                        clickEffect.clear();
                    }
                });

                return super.touchDown(event, touchX, touchY, pointer, button);
            }

            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // Ignore keys while pressing
                if (isPressed) {
                    return false;
                }

                // Handle back key
                if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
                    // If the dialog is visible, hide it
                    RateDialog dialog = RateDialog.instance;
                    // A dialog that is already showing is hidden and nothing else happens.
                    // Otherwise a new dialog is created, centred for 480-wide content (with
                    // ScreenSize.width 600 its x is 60), and shown over 0.3 s.
                    if (dialog != null && !dialog.hidden) {
                        dialog.hide();
                        return false;
                    }

                    // Show the dialog
                    new RateDialog();
                    getStage().addActor(RateDialog.instance);
                    RateDialog.instance.setX((ScreenSize.width - 480.0f) / 2.0f);
                    RateDialog.instance.show(0.3f);
                }
                return false;
            }
        });

        buildMenu();

        // Reset Press State with Delay
        isPressed = true;
        StartScreen self = this;
        // onResumeScreen runs after 0.3 s and releases the press lock set just above.
        getStage().addAction(Actions.sequence(
                Actions.delay(0.3f),
                Actions.run(() -> self.onResumeScreen())
        ));
    }

    /**
     * Clears the entrance lock, then runs the debug reset.
     */
    public final void onResumeScreen() {
        isPressed = false;
        resetGameState();
    }

    private void resetGameState() {
        // The flag is cleared after updateLevelState, so the reset happens at most once per time
        // the flag is set.
        if (GameConfig.debugMode) {
            ActivityEventManager.updateLevelState();
            GameConfig.debugMode = false;
        }
    }

    /**
     * Adds the background, the optional effect, then the layout group, and wires the three
     * buttons. Each button starts at zero scale and untouchable, overshoots to 1.1 over 0.2 s,
     * settles to 1.0 over 0.3 s, and only then accepts taps.
     */
    public final void buildMenu() {
        // Background
        background = new Image(Assets.bgRegion);
        getStage().addActor(background);
        background.setSize(ScreenSize.width, ScreenSize.height + ScreenSize.extraHeight);
        background.setPosition(0, 0);
        addBgEffect();

        jsonPath = "res/start_b.json";
        menuGroup = UiLoader.load(jsonPath);
        getStage().addActor(menuGroup);

        menuGroup.setTouchable(Touchable.childrenOnly);
        ScreenSize.adapt(menuGroup);

        // --- Start Button ---
        startButton = menuGroup.findActor("start");
        // The extra 0.1 s delay makes the start button tappable at 0.6 s, while the challenge and
        // medal buttons become tappable at 0.5 s.
        startButton.setTouchable(Touchable.disabled);
        startButton.setOrigin(Align.center);
        startButton.setScale(0.0f);

        // Entrance Animation + Enable Touch
        startButton.addAction(Actions.sequence(
                Actions.delay(0.1f),
                Actions.scaleTo(1.1f, 1.1f, 0.2f, Interpolation.sineOut),
                Actions.scaleTo(1.0f, 1.0f, 0.3f, Interpolation.sine),
                Actions.touchable(Touchable.enabled)
        ));

        startButton.addListener(new ButtonListener() {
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
                Services.eventReporter.trackWarning("classic");
                HashMap<String, String> params = new HashMap<>();
                params.put("page", "main");
                params.put("button", "classic");
                Services.analyticsLogger.logBqMap("ui", params);
                Services.instance.setScreen(new MenuScreen(getGame()));
            }
        });

        // --- Challenge Button ---
        challengeButton = (Group) menuGroup.findActor("challenge_btn");
        // Scale Y position to the screen height
        challengeButton.setY(challengeButton.getY(Align.center) * (ScreenSize.height / 800f) - menuGroup.getY(), Align.center);

        // The centre y set just above is scaled by ScreenSize.height / 800 and made relative to
        // the group; with height 960, a centre of 400 becomes 480 minus the group's y.
        challengeButton.setTouchable(Touchable.disabled);
        challengeButton.setOrigin(Align.center);
        challengeButton.setScale(0.0f);

        challengeButton.addAction(Actions.sequence(
                Actions.delay(0.0f),
                Actions.scaleTo(1.1f, 1.1f, 0.2f, Interpolation.sineOut),
                Actions.scaleTo(1.0f, 1.0f, 0.3f, Interpolation.sine),
                Actions.touchable(Touchable.enabled)
        ));

        challengeButton.addListener(new ButtonListener() {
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
                Services.eventReporter.trackWarning("challenge");
                HashMap<String, String> params = new HashMap<>();
                params.put("page", "main");
                params.put("button", "challenge");
                Services.analyticsLogger.logBqMap("ui", params);

                // The level state is updated and MenuScreen.pendingFlag is set before the new
                // screens.MenuScreen is created, while the start button goes to the imported
                // app.screen.MenuScreen instead.
                ActivityEventManager.updateLevelState();
                screens.MenuScreen.pendingFlag = true;

                Services.eventReporter.trackLevelEnd("challenge");
                getGame().setScreen(new screens.MenuScreen(getGame()));
            }
        });

        // Show red dot on the challenge button
        if (GameSaveManager.showUnlockRedPoint) {
            // The challenge dot is only ever switched on here, never hidden.
            challengeButton.findActor("redpoint").setVisible(true);
        }

        // Placed 125 below the challenge button after that button was rescaled, so the two keep
        // their spacing on every height.
        startButton.setY(challengeButton.getY() - 125.0f);

        // --- Logo ---
        logo = (Image) menuGroup.findActor("logo");
        // Small and special-model devices get the static logo image. Others hide it and use a
        // spine logo playing animation "3" once; both use the same height-scaled y.
        if (GameState.isSmallModel || GameState.isSpecialModelB) {
            logo.setPosition(240.0f, 590.0f, Align.center);
            logo.setY(logo.getY(Align.center) * (ScreenSize.height / 800f) - menuGroup.getY(), Align.center);
        } else {
            // Use Spine animation logo
            logo.setVisible(false);
            SpineActor logoSpine = new SpineActor(Assets.loadingSpine);
            logoSpine.setPosition(240.0f, 590.0f);
            logoSpine.setY(logoSpine.getY(Align.center) * (ScreenSize.height / 800f) - menuGroup.getY(), Align.center);
            logoSpine.reset();
            logoSpine.setVisible(true);
            logoSpine.animationState.addAnimation(0, "3", false, 0.0f);
            menuGroup.addActor(logoSpine);
        }

        // --- Medal Button ---
        badgeButton = (Group) menuGroup.findActor("badge");
        // Adding height minus 800 keeps the badge at a fixed distance from the top edge; with
        // height 960 it moves up by 160.
        badgeButton.setY(badgeButton.getY(Align.center) + (ScreenSize.height - 800f) - menuGroup.getY(), Align.center);
        badgeButton.setTouchable(Touchable.disabled);
        badgeButton.setOrigin(Align.center);
        badgeButton.setScale(0.0f);

        badgeButton.addAction(Actions.sequence(
                Actions.delay(0.0f),
                Actions.scaleTo(1.1f, 1.1f, 0.2f, Interpolation.sineOut),
                Actions.scaleTo(1.0f, 1.0f, 0.3f, Interpolation.sine),
                Actions.touchable(Touchable.enabled)
        ));

        badgeButton.addListener(new ButtonListener() {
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
                params.put("page", "main");
                params.put("button", "medal");
                Services.analyticsLogger.logBqMap("ui", params);

                Services.eventReporter.trackWarning("medal");
                // The red dot is hidden before the switch, so it is already gone if this screen is
                // shown again without rebuilding.
                MedalScreen.medalOpen = true;
                getRedPoint(StartScreen.this).setVisible(false);
                getGame().setScreen(new MedalScreen(getGame()));
            }
        });

        redPoint = (Image) badgeButton.findActor("redpoint");
        // Visibility comes from the preferences refreshed in the constructor.
        redPoint.setVisible(GameState.prefsStore.showRedPoint);

        if (GameSaveManager.showUnlockRedPoint) {
            challengeButton.findActor("redpoint").setVisible(true);
        }
    }

    public void addBgEffect() {
        // Skipped on small-model devices; otherwise the looping "bg" animation runs at half speed
        // above the background.
        if (GameState.isSmallModel) return;

        bgEffect = new SpineActor(Assets.gameoverBgSpine);
        getStage().addActor(bgEffect);
        bgEffect.setPosition(0.0f, 0.0f);
        bgEffect.reset();
        bgEffect.setVisible(true);
        bgEffect.animationState.setTimeScale(0.5f);
        bgEffect.animationState.addAnimation(0, "bg", true, 0.0f);
    }

    // Getters
    public static Image getRedPoint(StartScreen screen) {
        // Returns null until buildMenu has run.
        return screen.redPoint;
    }
}
