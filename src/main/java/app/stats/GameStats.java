package app.stats;

import app.asset.GameSaveStore;
import app.asset.GameState;

/**
 * Player statistics and medals. The static counters are kept for the whole run; the medal table
 * (one entry per badge, from data/block_achievement.csv and the saved badge levels) is the
 * instance GameSaveStore.loadMedals puts in GameState.prefsStore.
 */
public class GameStats {
    /** Badges in the medal table: badge i uses column i + 1 of Assets.badgeRegions. */
    public static final int badgeCount = 6;

    /** Medal totals, saved by GameSaveStore under "MedalInfo.*". */
    public static int topScore;
    public static int topCombo;
    public static int currTopCombo;
    public static int acWin;
    public static int activeDays;
    public static int multiClear;
    public static int blockClear;
    public static int gamePlay;
    public static String lastActiveDay = "";

    /** Finished classic rounds (GameState.recordRoundStats). */
    public static int gameCount;
    /** Counts reported with a classic game's end; stepCount is zeroed when a game starts. */
    public static int stepCount;
    public static int stepTotal;
    public static int clearCount;
    public static int clearTotal;
    /** Level restarts from the level settings dialog. */
    public static int restartCount;
    /** Cells cleared, and drops that cleared at least one line. */
    public static int clearedCells;
    public static int clearRounds;
    /** Highest combo before a clear, kept by BlockDragHandler. */
    public static int bestCombo;
    public static int peakCombo;

    /** Texts of the medal screen's four top labels (zi_1..zi_4 and their di_ shadows). */
    public static String zi1Text = "";
    public static String zi2Text = "";
    public static String zi3Text = "";
    public static String zi4Text = "";

    /** Per badge: name, description with a "[]" for the value, five level values, animations. */
    public String[] achieveNames = new String[badgeCount];
    public String[] achieveTexts = new String[badgeCount];
    public int[][] achieveValues = new int[badgeCount][5];
    public String[] animate1 = new String[badgeCount];
    public String[] animate2 = new String[badgeCount];
    /** Per badge: level reached (0 = none), not yet seen, and the time text of the last level. */
    public int[] badgeLevels = new int[badgeCount];
    public boolean[] badgeUnShow = new boolean[badgeCount];
    public String[] badgeUpTimes = new String[badgeCount];
    /** Set while the medal screen has news; opening the screen clears it. */
    public boolean medalUnShow;
    /** Red point on the home screen's medal button, worked out by refresh(). */
    public boolean showRedPoint;

    /**
     * Loads the medal table into GameState.prefsStore. The preferences must be open.
     */
    public static void init() {
        GameSaveStore.loadMedals();
        GameState.prefsStore.refresh();
    }

    /**
     * The red point shows while the medal notice or any badge is unseen.
     */
    public void refresh() {
        showRedPoint = medalUnShow;
        for (int i = 0; i < badgeCount; i++) {
            if (badgeUnShow[i]) {
                showRedPoint = true;
            }
        }
    }
}
