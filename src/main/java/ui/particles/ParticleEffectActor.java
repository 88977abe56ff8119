/*
 * Actor that moves a ParticleEffect to its own position each frame and advances it while visible.
 * It also draws the effect and disposes of it on clear.
 */
package ui.particles;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * ParticleActor backed with a simple particle effect
 */
public class ParticleEffectActor extends ParticleActor {

    public ParticleEffect effect;

    public ParticleEffectActor(ParticleEffect effect) {
        this.effect = effect;
        setTouchable(Touchable.disabled);
    }

    @Override
    public ParticleEffect getEffect() {
        return effect;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // A hidden actor keeps running its actions, but its effect stays frozen.
        if (!isVisible()) {
            return;
        }

        //Update
        effect.setPosition(getX(), getY());
        effect.update(delta);
    }

    @Override
    public void clear() {
        super.clear();
        // Clearing also disposes of the effect this actor owns.
        effect.dispose();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Restore the batch blend state after the effect is drawn
        int srcFunc = batch.getBlendSrcFunc();
        int dstFunc = batch.getBlendDstFunc();
        effect.draw(batch);
        batch.setBlendFunction(srcFunc, dstFunc);
    }

}
