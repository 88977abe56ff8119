package app.time;

public abstract class TimeFlags {
    /**
     * A mutable switch that is off by default; nothing in this class reads it.
     */
    public static boolean enabled = false;
    /**
     * While set, a solved daily puzzle's result overlay stays on the daily screen instead of
     * returning to the menu or game screen with the calendar. Off by default.
     */
    public static boolean dateEnabled = false;
}
