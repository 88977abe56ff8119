/*
 * Spine-based new-record effect. `play` starts the skeleton's "animation" with the top score
 * written into two labels of a loaded group. It also sets ScoreManager.isNewGame while the record
 * sound and HUD refresh are scheduled. A never-ending action copies the "nnumber" bone's transform
 * and the "number" slot's colour onto the score group each frame, so the text moves with the
 * animation. The group hides whenever the spine or that slot's attachment is absent. The spine
 * listener hides the spine on completion, which hides the group on the next frame.
 */
package app.ui.overlay;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Slot;

import app.actor.SpineActor;
import app.asset.Assets;
import app.asset.ScoreManager;
import app.asset.SoundManager;
import app.screen.GameStage;
import layout.UiLoader;

public class TopScoreEffect extends EffectPanel {

    public SpineActor scoreSpine;
    public Group scoreGroup;

    public TopScoreEffect() {
        setTouchable(Touchable.disabled);

        scoreSpine = new SpineActor(Assets.tanziSpine);
        addActor(scoreSpine);
        scoreSpine.setPosition(240, 400);
        scoreSpine.setSkin("default");
        scoreSpine.setVisible(false);
        // Hides the spine after any animation completes; the sync action then hides scoreGroup
        // too.
        scoreSpine.addAnimationListener(new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {

            @Override
            public void complete(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {
                super.complete(entry);
                scoreSpine.setVisible(false);
            }

        });

        // The loaded layout must contain the Label actors "di" and "zi" that showScoreText fills.
        scoreGroup = UiLoader.load("res/topscore_show.json");
        addActor(scoreGroup);
        scoreGroup.setPosition(240, 400);
        scoreGroup.setOrigin(Align.center);
        scoreGroup.setVisible(false);
        // Keeps the score group in step with the "nnumber" bone of the spine
        scoreGroup.addAction(new Action() {
            @Override
            public boolean act(final float delta) {
                // Visibility is copied from the spine before anything else. Returning false keeps
                // this action attached, so the sync repeats every frame.
                scoreGroup.setVisible(scoreSpine.isVisible());
                if (!scoreGroup.isVisible()) {
                    return false;
                }
                Skeleton skeleton = scoreSpine.getSkeletonState();
                Slot s = skeleton.findSlot("number");

                // When s.getAttachment() is null, the score is hidden for this frame and checked again on the
                // next.
                if (s.getAttachment() == null) {
                    scoreGroup.setVisible(false);
                    return false;
                }

                Bone n = skeleton.findBone("nnumber");
                // x takes the full n.getWorldX() offset, but y takes only a quarter of n.getWorldY(). Scale is the
                // bone values times 4, e.g. 0.25 gives 1.
                scoreGroup.setPosition(skeleton.getX() + n.getWorldX(), skeleton.getY() + n.getWorldY() / 4f, Align.center);
                // The slot colour includes alpha, so fades keyed in the animation also fade the
                // score text.
                scoreGroup.setColor(s.getColor());
                scoreGroup.setRotation(n.getWorldRotationX());
                scoreGroup.setScale(n.getWorldScaleX() * 4, n.getWorldScaleY() * 4);

                return false;
            }
        });


    }

    @Override
    public void play() {
        final Runnable doubleGainRunnable = new Runnable() {
            @Override
            public void run() {
                if (ScoreManager.musicEnabled) {
                    GameStage.instance.hud.refresh();
                }
            }
        };


        ScoreManager.isNewGame = true;


        final Runnable clearRunnable = new Runnable() {
            @Override
            public void run() {
                ScoreManager.isNewGame = false;
            }
        };

        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (ScoreManager.musicEnabled) {
                    SoundManager.getInstance().playNewRecord();
                }
            }
        };


        showScoreText();

        // Timeline: sound at once, 0.35 s wait, HUD refresh followed by a 1 s hold, then the flag
        // clears at about 1.35 s. s2 clears it earlier, at 1 s.
        SequenceAction s = Actions.sequence(Actions.delay(0f),
                Actions.run(action),
                Actions.delay(0.35f),
                Actions.parallel(Actions.delay(1f),
                        Actions.run(doubleGainRunnable),
                        Actions.sequence(Actions.delay(0f))),
                Actions.run(clearRunnable)
        );

        SequenceAction s2 = Actions.sequence(Actions.delay(1f, Actions
                .run(clearRunnable)));

        addAction(Actions.parallel(s, s2));


        // With music off, the spine that showScoreText just showed is hidden again and the flag
        // cleared at once; the score group follows on the next frame.
        if (ScoreManager.musicEnabled) {
            scoreSpine.setVisible(true);
            ScoreManager.isNewGame = true;

        } else {
            scoreSpine.setVisible(false);
            ScoreManager.isNewGame = false;
        }
    }

    public void showScoreText() {
        scoreSpine.setVisible(true);
        // Restarts track 0 without looping, so the completion listener fires once. Both labels
        // then receive ScoreManager.topScore.
        scoreSpine.setAnimation(0, "animation", false);

        ((Label) scoreGroup.findActor("di")).setText(ScoreManager.topScore);
        ((Label) scoreGroup.findActor("zi")).setText(ScoreManager.topScore);


    }
}
