package app.widget;

/**
 * File names of the particle effects that the result overlays and panels play through
 * ParticleActorFactory. The game ships one effect, particle/completeAc/yanhua (fireworks), which
 * serves each of them.
 */
public class SpineResources {
    public static final String fireworks = "particle/completeAc/yanhua";
    public static final String sparkle = fireworks;
    public static final String puzzleEffect = fireworks;
}
