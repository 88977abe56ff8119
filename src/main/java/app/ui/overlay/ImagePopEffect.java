/*
 * Small-model new-record effect. `play` pops the high-score icon at (240, 600), plays the record
 * sound and refreshes the HUD. It also sets ScoreManager.isNewGame, which keeps the result
 * overlays' show from starting. Two sequences run in parallel on the image, and each clears the
 * flag when it ends.
 */
package app.ui.overlay;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.asset.Assets;
import app.asset.ScoreManager;
import app.asset.SoundManager;
import app.screen.GameStage;

public class ImagePopEffect extends EffectPanel {

    public final Image popImage;

    public ImagePopEffect() {
        setTouchable(Touchable.disabled);

        popImage = new Image(Assets.newHighScoreIcon);
        // Origin 1 is centre, so the pop grows from the middle; scale 0 keeps the icon invisible
        // before play.
        popImage.setOrigin(1);
        popImage.setScale(0f);

        addActor(popImage);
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

        // Align 1 puts the icon's centre at (240, 600).
        popImage.setPosition(240, 600, 1);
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


        // Timeline: sound at once, jump to half size, ease out to 5x in 0.3 s, snap to 1x in 0.05
        // s. The HUD refresh runs next and is followed by a 1 s hold, then 0.8 s more and a 0.3 s
        // fade. The flag is cleared at about 2.45 s.
        SequenceAction s1 = Actions.sequence(Actions.delay(0f),
                Actions.run(action),
                Actions.parallel(Actions.fadeIn(0f), Actions.scaleTo(0.5f, 0.5f, 0f)),
                Actions.scaleTo(5f, 5f, 0.3f, Interpolation.pow3Out),
                Actions.scaleTo(1f, 1f, 0.05f),
                Actions.parallel(Actions.delay(1f),
                        Actions.run(doubleGainRunnable),
                        Actions.sequence(Actions.delay(0f))),
                Actions.delay(0.8f),
                Actions.fadeOut(0.3f),
                Actions.run(clearRunnable));

        // Fallback that clears the flag after one second
        SequenceAction s2 = Actions.sequence(Actions.delay(1f, Actions
                .run(clearRunnable)));

        popImage.addAction(Actions.parallel(s1, s2));


        // With music on, the flag stays true until s2 clears it at 1 s. With music off, the icon
        // is hidden and the flag cleared at once, though both sequences still run.
        if (ScoreManager.musicEnabled) {
            popImage.setVisible(true);
            ScoreManager.isNewGame = true;
        } else {
            popImage.setVisible(false);
            ScoreManager.isNewGame = false;
        }
    }
}
