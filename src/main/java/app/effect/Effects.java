package app.effect;

/**
 * Haptics that the Android activity provides.
 */
public interface Effects {
    void vibrate(long durationMs, float intensity);

    void vibratePattern(long[] pattern, int[] amplitudes, int repeat);
}
