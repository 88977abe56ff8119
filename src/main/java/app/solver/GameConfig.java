/*
 * Holds global settings and flags as mutable static fields with no behaviour of their own. Any
 * class may read or write them directly, and nothing here checks their values. version is the text
 * both debug HUDs print after "abLable:". maxLevel and minLevel start at -1, and the other fields
 * start at the values given here or at the Java defaults of false, 0 and null.
 */
package app.solver;

public abstract class GameConfig {
    public static boolean enableLog;
    public static boolean enableSound;
    public static int level;
    public static boolean showAds;
    public static boolean adsLoaded;
    public static boolean paused;
    public static boolean hardMode;
    public static boolean tutorialDone;
    public static boolean isTest;
    public static boolean rewardGiven;
    public static boolean firstLaunch;
    /** Set once the splash screen has been built. */
    public static boolean initialized;

    public static String version = "1.6.8_no";
    public static String channel = "1.6.8_no";
    public static int maxLevel = -1;
    public static int minLevel = -1;
    public static int sessionCount;
    public static String baseUrl = "ac_3";
    public static String serverUrl = "https://cdn.example/Block_Puzzle/v3/";
    public static String downloadPath = "downZip/";
    public static String uploadPath = "upload2/";
    public static boolean debugMode;
    public static int maxMoves = 30;
    public static String buildCode = "113";
    public static String userId;
    public static String appVersion = "1.0";
    public static long gameDuration = 50;
}
