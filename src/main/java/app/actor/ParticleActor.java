/*
 * Shows a particle effect as a scene2d actor, keeping the effect centred on the actor's bounds.
 * start makes the actor visible and restarts the effect. act moves and advances the effect only
 * while the actor is visible. draw renders the effect and then sets the batch's blend function
 * again.
 */
package app.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ParticleActor extends Actor {
    public ParticleEffect effect;

    /**
     * Creates new instance with a copy of the given {@link ParticleEffect}.
     */
    public ParticleActor(ParticleEffect effect) {
        // The actor works on its own copy, so several actors can share one template effect without
        // sharing emitter state.
        this.effect = new ParticleEffect(effect);
    }

    /**
     * Starts this effect.
     */
    public void start() {
        setVisible(true);
        if (effect != null)
            effect.start();
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (!isVisible())
            return;

        // The effect origin is the actor's centre: x 100 with width 40 gives an effect x of 120.
        effect.setPosition(getX() + (getWidth() / 2), getY() +
                (getHeight() / 2));
        effect.update(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        int src = batch.getBlendDstFunc();
        int dst = batch.getBlendSrcFunc();

        effect.draw(batch);

        batch.setBlendFunction(dst, src);
    }
}
