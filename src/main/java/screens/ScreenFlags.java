package screens;

/**
 * Flags shared by the screens. introDone is set once the completed map's intro has played.
 */
public class ScreenFlags {
    public static boolean introDone;
}
