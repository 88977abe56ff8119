package ui.particles;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Actor with a particle effect attached
 */
public abstract class ParticleActor extends Actor {
    /**
     * Both subclasses return a non-null effect.
     */
    public abstract ParticleEffect getEffect();
}
