package game.playground;

/**
 * Set by the game-over panel when a restart begins.
 */
public abstract class TotalEffect {
    public static boolean mainAniLock;
}
