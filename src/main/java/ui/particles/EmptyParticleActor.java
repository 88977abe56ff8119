/*
 * Placeholder actor that ignores touch input and hands out one shared, empty ParticleEffect, so
 * every instance reports the same effect object.
 */
package ui.particles;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * Empty ParticleActor with no render cost
 */
public class EmptyParticleActor extends ParticleActor {

    public EmptyParticleActor() {
        setTouchable(Touchable.disabled);
    }

    @Override
    public ParticleEffect getEffect() {
        return EMPTY_EFFECT;
    }

    public static final ParticleEffect EMPTY_EFFECT = new ParticleEffect();
}
