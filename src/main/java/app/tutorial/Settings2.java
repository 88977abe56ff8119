package app.tutorial;

/**
 * Switches of the tutorial variant that MenuScreen can start instead of setting up
 * NewPlayerGuide's state. Nothing turns them on, so the classic guide runs as set up there.
 */
public abstract class Settings2 {
    public static boolean enabled;
    /** Shown, and then played through, by a player. */
    public static boolean tutorialSeen;
    public static boolean tutorialFinished;
    /** While set, every new tray piece is green. */
    public static boolean dragging;
    public static int initialStage = 0;

    public static void start(int stage) {
        NewPlayerGuide.startStage(stage);
    }
}
