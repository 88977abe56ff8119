/*
 * Builds a particle actor for an asset name. It returns an empty placeholder on the small model
 * and otherwise wraps a private copy of the loaded template.
 */
package ui.particles;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;

import app.asset.GameState;
import app.core.AppContext;

/**
 * Factory for Particle Actors
 */
public abstract class ParticleActorFactory {

    public static ParticleActor create(String effectName) {

        if (GameState.isSmallModel) {
            return new EmptyParticleActor();
        }

        if (!AppContext.getAssetManager().isLoaded(effectName)) {
            AppContext.getAssetManager().load(effectName, ParticleEffect.class);
            // Blocks until the queued assets finish loading, so the get below finds the effect.
            AppContext.getAssetManager().finishLoading();
        }

        ParticleEffect template = (ParticleEffect) AppContext.getAssetManager().get(effectName);
        ParticleEffect nuEffect = new ParticleEffect(template);
        return new ParticleEffectActor(nuEffect);
    }
}
