/*
 * Shows a result celebration made of two sparkle emitters, one at each edge, and a Spine
 * congratulation animation. It plays at most once at a time, because the shared ScoreManager.noAds
 * flag blocks `show` until the animation completes. `show` sets the flag, starts the sparkles and
 * the animation, and plays a sound after 0.3 seconds. When the animation completes, the listener
 * hides it and clears the flag. For "congratulations" it then either reloads the current daily
 * challenge (first time only) or, when TimeFlags.dateEnabled is false, opens the menu or game
 * screen with a DailyDialog on top.
 */
package app.ui.overlay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.asset.Assets;
import app.asset.GameSaveStore;
import app.asset.ScoreManager;
import app.asset.SoundManager;
import app.service.Services;
import display.ScreenSize;
import app.screen.MenuScreen;
import app.solver.GameConfig;
import app.time.TimeFlags;
import app.actor.SpineActor;
import app.widget.SpineResources;
import game.control.DailyChallengeScreen;
import screens.GameScreen;
import ui.dialog.DailyDialog;
import ui.particles.ParticleActor;
import ui.particles.ParticleActorFactory;

public class AnimatedResultOverlay extends ResultOverlay {

    public final SpineActor congratsAnimation;
    /**
     * Left and right emitters, placed at x 0 and x 480, both at y 200; playSparkles restarts both
     * together.
     */
    public final ParticleActor[] sparkles;

    public AnimatedResultOverlay() {
        // Hit detection skips this group and its children, so the overlay never takes touches
        // meant for actors beneath it.
        setTouchable(Touchable.disabled);

        sparkles = new ParticleActor[2];
        for (int i = 0; i < 2; ++i) {
            sparkles[i] = ParticleActorFactory.create(SpineResources.sparkle);
            addActor(sparkles[i]);
        }
        sparkles[0].setPosition(0, 200);
        sparkles[1].setPosition(480, 200);


        congratsAnimation = new SpineActor(Assets.goodTanziSpine);
        congratsAnimation.setOrigin(240, 518);
        // Scale follows screen width against a 480-unit layout, applied around origin (240, 518);
        // e.g. a 720-wide screen gives scale 1.5. The animation plays at 0.8 speed.
        congratsAnimation.setScale(ScreenSize.width / 480f);
        congratsAnimation.animationState.setTimeScale(0.8f);
        congratsAnimation.setPosition(0, -118);
        // Fires for every animation completing on this actor's state, so the name check below
        // limits the screen change to "congratulations".
        congratsAnimation.animationState.addListener(new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {
                congratsAnimation.setVisible(false);

                // Clearing noAds here is what lets the next show call through, since show returns
                // early while it is true.
                ScoreManager.noAds = false;

                if (entry.getAnimation().getName().equals("congratulations")) {
                    // A guide value of 0 is written as 1, so this branch runs only once. It
                    // rebuilds the screen from DailyChallengeScreen.current's dateKey and
                    // stageIndex, so that field must be set.
                    if (GameSaveStore.getChallengeGuide() == 0) {
                        GameSaveStore.writeChallengeGuide(1);
                        DailyChallengeScreen d = DailyChallengeScreen.current;
                        Services.instance.setScreen(new DailyChallengeScreen(d.dateKey, d.stageIndex));

                    } else {

                        // When dateEnabled is true no screen changes. Level 0 opens the menu and
                        // reports the "daily" achievement; any other level opens a new game
                        // screen.
                        if (!TimeFlags.dateEnabled) {
                            if (GameConfig.level == 0) {
                                MenuScreen menuScreen = new MenuScreen(Services.instance);
                                Services.instance.setScreen(menuScreen);
                                Services.eventReporter.trackAchievement("daily");

                                menuScreen.menuStage.addActor(new DailyDialog(true));
                                // Input is routed to the secondaryInput of the static
                                // MenuScreen.instance rather than of the local menuScreen.
                                Gdx.input.setInputProcessor(MenuScreen.instance.secondaryInput);
                            } else {
                                GameScreen gameScreen = new GameScreen(Services.instance);
                                Services.instance.setScreen(gameScreen);

                                gameScreen.stage.addActor(new DailyDialog(true));
                                Gdx.input.setInputProcessor(GameScreen.instance.secondaryInput);
                            }
                        }

                    }


                }
            }

        });
        addActor(congratsAnimation);
        // Stays hidden until playAnimation makes it visible.
        congratsAnimation.setVisible(false);
    }

    public void playSparkles() {
        sparkles[0].setVisible(true);
        sparkles[1].setVisible(true);
        sparkles[0].getEffect().start();
        sparkles[1].getEffect().start();
    }

    public void playAnimation(String title) {
        // The actor is reset before the title is queued on track 0 without looping, so complete
        // fires once at its end. The title must name an animation in the skeleton.
        congratsAnimation.reset();
        congratsAnimation.setVisible(true);
        congratsAnimation.animationState.addAnimation(0, title, false, 0f);
    }

    @Override
    public void show(String popupTitle, boolean hasSparkle) {
        // Skipped while a new-record effect holds isNewGame (ImagePopEffect and TopScoreEffect set
        // it) or while a celebration already holds noAds.
        if (!ScoreManager.isNewGame && !ScoreManager.noAds) {
            ScoreManager.noAds = true;

            if (hasSparkle) {
                playSparkles();
            }
            Runnable action = new Runnable() {
                @Override
                public void run() {
                    SoundManager.getInstance().playNothing();
                }
            };

            playAnimation(popupTitle);

            // The sound runs 0.3 seconds after the animation starts, driven by this group's
            // actions.
            this.addAction(Actions.sequence(Actions.delay(0.3f), Actions.run(action)));
        }
    }
}
