/*
 * Draws its children a second time with additive blending to make them flash after startFade.
 * state 0 is idle, 1 raises the extra copy's alpha over fadeInTime, 2 lowers it over fadeOutTime,
 * and 3 ends the animation. act moves the state forward and draw reads it.
 */
package app.board2;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;

public abstract class FadeGroup extends Group {
    /**
     * 0 idle, 1 fading in, 2 fading out, 3 finished.
     */
    public int state = 0;
    public float fadeInTime = 0.3f;
    public float fadeOutTime = 0.5f;

    public float elapsed;
    public float hideProgress;

    public void startFade() {
        state = 1;
        elapsed = 0;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (state == 1) {
            // With fadeInTime 0.3, elapsed reaches 1 after 0.3 s.
            elapsed  += delta / fadeInTime;
            if (elapsed >= 1) {
                state = 2;
                hideProgress = 1;
            }
        } else if (state == 2) {
            // hideProgress starts at 1, so the fade-out takes fadeOutTime, 0.5 s by default.
            hideProgress -= delta / fadeOutTime;

            if (hideProgress<=0) {
                state = 3;
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // The normal pass above has already drawn the children; only the flash pass is skipped
        // while idle.
        if (state == 0) return;

        // Flushing first keeps sprites already queued on the normal blend mode.
        batch.flush();

        int blendsrc = batch.getBlendSrcFunc();
        int blenddst = batch.getBlendDstFunc();

        // additive blend for the fading copy
       batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);

        if (state == 1) {
           super.draw(batch,parentAlpha * elapsed);
        } else if (state == 2) {
            super.draw(batch,parentAlpha * hideProgress);
        }

        batch.flush();

        // Restores the batch's earlier blend mode so later actors draw as before.
        batch.setBlendFunction(blendsrc, blenddst);
    }
}
