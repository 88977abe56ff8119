package app.time;

public abstract class TimeFlags {
    /**
     * A mutable switch that is off by default; nothing in this class reads it.
     */
    public static boolean enabled = false;
}
