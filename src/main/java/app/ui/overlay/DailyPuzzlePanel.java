/*
 * Plays the daily-puzzle celebration on the full-size stage. `show` uses the same ScoreManager
 * guard as the result overlays and turns off DailyDateTracker for "dailypuzzle". It then plays the
 * "incredible" animation of puzzleSpine, and that animation's listener hides it and turns both
 * flags back. congratsAnimation has its own listener. On completing "dailypuzzle", it clears noAds
 * and flies a particle trail and an enlarged copy of the daily button from the screen's upper
 * third into the HUD's daily button. The flight turns DailyDateTracker back on when it arrives.
 */
package app.ui.overlay;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.actor.SpineActor;
import app.asset.Assets;
import app.asset.ScoreManager;
import app.asset.SoundManager;
import display.ScreenSize;
import app.screen.GameStage;
import app.time.DailyDateTracker;
import app.widget.SpineResources;
import layout.UiLoader;
import ui.particles.ParticleActor;
import ui.particles.ParticleActorFactory;

public class DailyPuzzlePanel extends StagePanel {

    public final SpineActor congratsAnimation;
    public final ParticleActor[] sparkles;

    public SpineActor puzzleSpine;
    /**
     * Makes showPuzzle attach its completion listener only once; otherwise every call would add
     * another listener to puzzleSpine.
     */
    private boolean puzzleListenerAdded;

    public DailyPuzzlePanel() {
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
        congratsAnimation.setScale(ScreenSize.width / 480f);
        congratsAnimation.animationState.setTimeScale(0.8f);
        congratsAnimation.setPosition(0, -118);
        congratsAnimation.animationState.addListener(new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {
                congratsAnimation.setVisible(false);
                ScoreManager.noAds = false;


                // Only the "dailypuzzle" animation starts the fly-to-button effect; other names
                // just hide the actor and clear noAds.
                if (entry.getAnimation().getName().equals("dailypuzzle")) {

                    final ParticleActor particle = ParticleActorFactory.create(SpineResources.puzzleEffect);
                    GameStage.instance.addActor(particle);


                    // Centre of the daily button, in the coordinates of the HUD's parent
                    final Vector2 vector = new Vector2(GameStage.getInstance().hud.dailyGroup.getWidth() / 2f, GameStage.getInstance().hud.dailyGroup.getHeight() / 2f);
                    GameStage.getInstance().hud.dailyGroup.localToActorCoordinates(GameStage.getInstance().hud.getParent(), vector);

                    System.out.println(vector);

                    // Both the particle and the button copy start at x 240 and two thirds of the
                    // screen height, e.g. y 533.3 on an 800-high screen.
                    particle.setPosition(240, ScreenSize.height * 2f / 3f);

                    // After 0.3 seconds the effect starts and shows, then moves to the button over
                    // 0.5 seconds. allowCompletion then lets live particles finish without
                    // emitting more, and DailyDateTracker is turned back on.
                    particle.addAction(Actions.sequence(Actions.delay(0.3f), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    particle.getEffect().start();
                                    particle.setVisible(true);
                                }
                            }),
                            Actions.moveTo(vector.x, vector.y, 0.5f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    particle.getEffect().allowCompletion();
                                    DailyDateTracker.enabled = true;
                                }
                            })
                    ));


                    Group g = UiLoader.load("cocos/group/dailyButton.json");
                    // The copy is shown without its red point; the loaded layout must contain an
                    // actor named "redPoint".
                    g.findActor("redPoint").remove();
                    // Align value 1 is centre, so scaling happens about the middle and setPosition
                    // places the copy's centre on the start point.
                    g.setOrigin(1);
                    g.setPosition(240, ScreenSize.height * 2f / 3f, 1);
                    g.setScale(3);

                    // Timed to match the particle: after 0.3 seconds the centre moves to the
                    // button while shrinking from 3x to 1x in 0.5 seconds, then the copy removes
                    // itself.
                    g.addAction(Actions.sequence(Actions.delay(0.3f),
                            Actions.parallel(Actions.moveToAligned(vector.x, vector.y, 1, 0.5f),
                                    Actions.scaleTo(1, 1, 0.5f)),
                            Actions.removeActor()
                    ));
                    GameStage.instance.addActor(g);
                }
            }

        });
        addActor(congratsAnimation);
        congratsAnimation.setVisible(false);

        puzzleSpine = new SpineActor(Assets.guliciSpine);
        addActor(puzzleSpine);
        puzzleSpine.setPosition(240, 480);
        puzzleSpine.setVisible(false);


    }

    public void showPuzzle(String title) {
        puzzleSpine.setVisible(true);
        puzzleSpine.setSkin("default");
        puzzleSpine.setAnimation(0, "incredible", false);
        // Guarded by puzzleListenerAdded because showPuzzle runs on every show call.
        if (!puzzleListenerAdded) {
            puzzleListenerAdded = true;
            puzzleSpine.addAnimationListener(new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
                @Override
                public void complete(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {
                    super.complete(entry);
                    puzzleSpine.setVisible(false);
                    ScoreManager.noAds = false;
                    DailyDateTracker.enabled = true;

                }
            });
        }

    }

    @Override
    public void show(String popupTitle, boolean hasSparkle) {
        if (!ScoreManager.isNewGame && !ScoreManager.noAds) {

            // DailyDateTracker stays off until puzzleSpine's listener or the particle flight sets
            // it back to true.
            if (popupTitle.equals("dailypuzzle")) {
                DailyDateTracker.enabled = false;
            }

            ScoreManager.noAds = true;

            if (hasSparkle) {
                showSparkles();
            }


            Runnable action = new Runnable() {
                @Override
                public void run() {
                    SoundManager.getInstance().playNothing();
                }
            };

            showPuzzle(popupTitle);

            this.addAction(Actions.sequence(Actions.delay(0.3f), Actions.run(action)));
        }
    }

    @Override
    public void bringToFront() {
        // Raises congratsAnimation above the sparkles and puzzleSpine inside this group.
        congratsAnimation.toFront();
    }

    public void showSparkles() {
        sparkles[0].setVisible(true);
        sparkles[1].setVisible(true);
        sparkles[0].getEffect().start();
        sparkles[1].getEffect().start();
    }
}
