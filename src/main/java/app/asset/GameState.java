/*
 * Holds the game's shared state as public static fields and the session routines that change it;
 * ScoreManager, SoundManager and GameSaveStore read and write these fields directly. init stores
 * the service host, loads the data tables and piece masks, reads saved scores through
 * ScoreManager.initRound and records the raw screen size. onLogin compares the stored login time
 * with the current time and sends one retention event per day since the first login.
 * recordRoundStats bumps the per-round counters, reports them to the event services and saves
 * them. detectSmallPhone sets device flags, and SoundManager skips all of its sound work while
 * isLittlePhone is set.
 */
package app.asset;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.Random;

import app.solver.Sentinels;
import app.dialog.RateDialog;
import app.log.Log2;
import app.service.Services;
import app.screen.BaseScreen;
import app.stats.GameStats;

public abstract class GameState {
    public static int roundCount = 0;
    public static boolean needsLoginReset = false;
    public static int playCount = 0;
    public static int missStreak = 0;
    public static int sideStreak = 0;
    public static int sideStreakTwo = 0;
    public static int extraStreak = 0;
    public static boolean stateFlag = false;
    public static boolean extraFlag = false;
    public static int screenWidth = 480;
    public static int screenHeight = 800;
    public static BaseScreen screenConfig;
    public static Services gameHost;
    public static Label.LabelStyle labelStyle;
    public static boolean hasRated = false;
    public static boolean isLastGameOver = true;
    public static int showLifeTime, bonusCount, gameOverCount;
    public static boolean isFirstRun = false;
    public static boolean isReviewing = false;
    public static int rankLevel = 0;
    public static int levelMax = 0;
    public static float uiScale = 1.0f;
    public static boolean isTablet = false;
    public static boolean isNarrowScreen = false;
    public static boolean isLittlePhone = false;
    public static boolean isSmallModel = false;
    public static boolean isSpecialModelA = false;
    public static boolean isSpecialModelB = false;
    public static String emptyText = "";
    public static boolean hasTimerBonus = false;
    // Set while the first tutorial steps run (app/screen/MenuScreen); AdManager then shows no ads.
    public static boolean isPaused = false;
    // Set by the classic stage's first act.
    public static boolean isTutorial = false;
    public static int dayIndex = 0;
    public static int gridSize = 8;
    public static float speedFactor = 1.0f;
    public static float cellWidth = 53.0f;
    public static float totalGameTime = 0f;
    public static float pieceScale = 1.0f;
    public static float normalScale = 0.9f;
    public static float heightB = 0f;
    public static float tuneDecayB = 0.98f;
    public static float heightC = 0f;
    public static float tuneFriction = 0.7f;
    public static int lastLevel = 0;
    public static int tapCount = 0;
    public static int tapBonusCount = 0;
    public static int spawnCount = 0;
    public static boolean[] unlockedDays;
    public static int mergeCount = 0;
    public static int dayStreak = 0;
    public static int comboLevel = 0;
    public static int bestScoreEver = 0;
    public static boolean pendingLevel = false;
    public static int shownReminders = 0;
    public static String dateText = null;
    public static int extraLives = 0;
    public static int moveCount = 0;
    public static int rankStep = 1;
    public static float dragX = 0.0f;
    public static int rankMultiplier = 1;
    public static float dragY = 0.0f;
    public static long lastLoginMillis = 0;
    public static long sessionStart = 0;
    public static long lastSeenMillis = 0;
    public static long sessionTotal = 0;
    public static float animProgress = 0.0f;
    /**
     * Durations in milliseconds: one day, two minutes and three days.
     */
    public static long dayMillis = 24 * 60 * 60 * 1000L;
    public static long reminderGapMillis = 2 * 60 * 1000L;
    public static long threeDayMillis = 3 * 24 * 60 * 60 * 1000L;
    public static float lastRoundTime = 360f;
    public static int hintCount = 0;
    public static float zoomScale = 1.0f;
    public static int fadeCount = 0;
    public static GameStats prefsStore;
    public static int winCount = 0;
    public static float totalTime = 0;
    public static int idleCount = 0;
    public static int tapsInRound = 0;
    public static int freeCount = 0;
    public static int trialCount = 0;
    public static int lockCount = 0;
    public static boolean isFirstLaunch = false;
    /**
     * One flag per retention day, 0 to 6. onLogin sets index 0 on a first session and indices 1 to
     * 6 by elapsed days, each only while it is still false, so logRetention is called at most once
     * per index while this array lives.
     */
    public static boolean[] dayClaimed = new boolean[]{false, false, false, false, false, false, false};
    /**
     * Holds seconds, not milliseconds, because onLogin divides currentTimeMillis by 1000; that is
     * why the day windows there use 86400.
     */
    public static long loginMillisNow = 0;
    /**
     * onLogin treats -1 here, after readLogInTime, as "no earlier login".
     */
    public static long loginMillisPrev = 0;
    /**
     * Read by onLogin only when there was an earlier login; it is the base for the elapsed-day
     * windows.
     */
    public static long firstLoginMillis = 0;
    public static boolean firstSession = true;

    public GameState() {
    }

    /**
     * Adds one to several game counters and reports the new game number and scores, then tallies
     * the outcome kind held in Sentinels.noValue. The streak counters survive only while lives
     * remain and the top score stays in the same grade as lastTopScore. Finally it resets the
     * sentinel and saves the stats, the total game count and the break count.
     */
    public static void recordRoundStats() {
        ++tapsInRound;
        ++lastLevel;
        ++comboLevel;
        ++GameStats.gameCount;
        // trackSetting receives the game number as text, for example "12".
        Services.eventReporter.trackSetting(lastLevel + "");
        // Report every game up to ten, then every tenth game up to one hundred
        if (lastLevel < 10) {
            Services.eventTracker.onComboReached(lastLevel);
        } else if (lastLevel <= 100 && lastLevel % 10 == 0) {
            // Worked cases: game 9 reports, 15 does not, 20 and 100 report, 110 does not.
            Services.eventTracker.onComboReached(lastLevel);
        }

        Services.eventTracker.onRoundResult(ScoreManager.score, ScoreManager.lastTopScore);
        Services.eventTracker.onTimeRecord(sessionTotal, System.currentTimeMillis(), ScoreManager.score);
        // missStreak grows when streakA is above lastTopScore, but the reset below can clear it
        // again in the same call.
        if (ScoreManager.streakA > ScoreManager.lastTopScore) {
            ++missStreak;
        }

        // Values 0, 1 and 2 each select a counter. Any other value, including the -1 left by the
        // previous call, matches no case and changes nothing.
        switch(Sentinels.noValue) {
            case 0:
                ++idleCount;
                break;
            case 1:
                ++fadeCount;
                ++sideStreak;
                break;
            case 2:
                ++lockCount;
                ++sideStreakTwo;
        }

        ++playCount;
        // Clears all three streaks when the player has no lives left or when topScore now falls in
        // a different grade of hardScoreTable than lastTopScore.
        if (ScoreManager.lives <= 0 || Assets.hardScoreTable.gradeOf(ScoreManager.topScore) != Assets.hardScoreTable.gradeOf(ScoreManager.lastTopScore)) {
            missStreak = 0;
            sideStreak = 0;
            sideStreakTwo = 0;
        }

        if (ScoreManager.lives <= 0) {
            Services.eventTracker.onLivesChanged(ScoreManager.score);
        }

        // Reset so that a later call without a fresh outcome falls through the switch above.
        Sentinels.noValue = -1;
        GameSaveStore.writeGameStats();
        GameSaveStore.writeTotalGameCount();
        GameSaveStore.writeBreakCount();
    }

    /**
     * Stamps the login time in seconds and reads and writes the stored login times and daily
     * state. It then logs retention: day 0 on a first session, otherwise the day window that the
     * time since the first login falls in.
     */
    public static void onLogin() {
        loginMillisNow = System.currentTimeMillis() / 1000L;
        GameSaveStore.readLogInTime();
        GameSaveStore.writeLogInTime();
        GameSaveStore.readThisDayRate();
        GameSaveStore.readThisFlurryCounts();
        Log2.log("logInTime: " + loginMillisNow);
        Log2.log("lastlogInTime: " + loginMillisPrev);
        Log2.log("logInTime -lastlogInTime: " + (loginMillisNow - loginMillisPrev));
        // -1 means no earlier login. Day 0 retention is logged once, and the first-login time and
        // the daily-rate state are written.
        if (loginMillisPrev == -1L) {
            firstSession = true;
            needsLoginReset = false;
            if (!dayClaimed[0]) {
                dayClaimed[0] = true;
                Services.eventTracker.logRetention(0);
            }

            GameSaveStore.writeThisFlurryCounts();
            GameSaveStore.writeFirstLogInTime();
            GameSaveStore.writeThisDayRate();
        } else {
            GameSaveStore.readFirstLogInTime();
            Log2.log("firstlogInTime: " + firstLoginMillis);
            Log2.log("logInTime - firstlogInTime: " + (loginMillisNow - firstLoginMillis));

            // Report each day (in seconds since the first login) once
            int i;
            for(i = 1; i < 7; ++i) {
                // Day i fires when the elapsed seconds lie in (i*86400, (i+1)*86400]. Example:
                // 100000 seconds is above 86400 and at most 172800, so day 1 is logged if not yet
                // claimed. More than 604800 seconds matches no window.
                if ((float)(loginMillisNow - firstLoginMillis) > (float)i * 86400.0f && (float)(loginMillisNow - firstLoginMillis) <= (float)(i + 1) * 86400.0f && !dayClaimed[i]) {
                    Log2.log("i: " + i);
                    Log2.log("firstlogInTime: " + firstLoginMillis);
                    dayClaimed[i] = true;
                    Services.eventTracker.logRetention(i);
                }
            }

            GameSaveStore.writeThisFlurryCounts();
            // More than one day in seconds since the previous login clears needsLoginReset and
            // saves it. resetDailyState does the opposite by setting the flag.
            if ((loginMillisNow - loginMillisPrev) > 86400L) {
                needsLoginReset = false;
                GameSaveStore.writeThisDayRate();
            }

        }
    }

    /**
     * Keeps the service host, logs six random 0/1 draws that affect nothing else, loads two CSV
     * tables and the block classes, precomputes the piece shape masks and reads the saved scores.
     */
    public static void init(Services host) {
        gameHost = host;
        Random random = new Random();

        for(int i = 0; i < 6; ++i) {
            Log2.log(i + ": " + random.nextInt(2));
        }

        Log2.log("myGlobal.init()");
        CsvDataLoader.loadTableA("ratio_new", 311, 4);
        CsvDataLoader.loadTableB("activity_ratio", 156, 4);
        CsvDataLoader.loadBlockClasses();
        app.board3.Piece.computeShapeMasks();
        ScoreManager.initRound();
        // Stored as the graphics backend reports them; detectSmallPhone later swaps them so that
        // width is the longer side.
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
        Log2.log("userScreenWidth: " + screenWidth);
        Log2.log("userScreenHeight: " + screenHeight);
    }

    public static void initLabelStyle() {
        // Builds the shared label style from Assets.wordFont in opaque white.
        labelStyle = new Label.LabelStyle(Assets.wordFont, new Color(1.0f, 1.0f, 1.0f, 1.0f));
    }

    /**
     * Flags are only ever set true here and are never cleared, so calling it again cannot undo an
     * earlier result.
     */
    public static void detectSmallPhone() {
        System.out.println("judgeLittlePhone: ");
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
        // Normalise to landscape: width is always the longer side
        int swap;
        // Swapping leaves screenWidth and screenHeight in landscape order for all later readers,
        // replacing the values that init stored.
        if (screenHeight > screenWidth) {
            swap = screenWidth;
            screenWidth = screenHeight;
            screenHeight = swap;
        }

        // Both sides must be small: 320x480 qualifies, but 480x800 and 480x854 do not.
        if (screenHeight < 480 && screenWidth < 800) {
            isLittlePhone = true;
        }

        if (screenHeight == 240 && screenWidth == 320) {
            isSmallModel = true;
        }

        if (screenHeight == 320 && screenWidth == 480) {
            isSmallModel = true;
        }

        // getAdId is compared against fixed device identifier strings, and each match sets one
        // flag.
        if (Services.adManager.getAdId().equals("DROID X2")) {
            isSmallModel = true;
        }

        System.out.println("MyGame.adsHelper.checkPhone():" + Services.adManager.getAdId());
        if (Services.adManager.getAdId().equals("GT-I9100")) {
            isSpecialModelA = true;
        }

        if (Services.adManager.getAdId().equals("SM-T210") || Services.adManager.getAdId().equals("DROIDX") || Services.adManager.getAdId().equals("HTC One X")) {
            isSpecialModelB = true;
        }

        Log2.log("MyGlobal.isLittlePhone: " + isLittlePhone);
    }

    /**
     * normalScale and tuneDecayB return to 1.0, not to their declared starting values 0.9 and
     * 0.98. speedFactor, totalGameTime and the heights are not touched.
     */
    public static void resetTuning() {
        gridSize = 8;
        cellWidth = 53.0f;
        normalScale = 1.0f;
        tuneDecayB = 1.0f;
    }

    public static void checkTotalTimeRating() {
        System.out.println("MyGlobal.totalTime: " + totalTime);
        // The rate dialog is enabled once totalGameTime reaches 600. The value printed above is
        // totalTime, which is a separate field.
        if (totalGameTime >= 600.0f) {
            RateDialog.setRateEnabled(true);
        }

    }

    public static void resetDailyState() {
        // Sets the flag that onLogin clears after more than a day between logins, then persists
        // it.
        needsLoginReset = true;
        GameSaveStore.writeThisDayRate();
    }

    /**
     * Declaration order matters: TileShuffler takes values()[1..7], which are dark_blue through
     * light_blue.
     */
    public static enum TileColor {
        empty,
        dark_blue,
        yellow,
        purple,
        orange,
        red,
        green,
        light_blue,
        grey,
        empty_1,
        empty_2,
        dark_blue_sp,
        yellow_sp,
        purple_sp,
        orange_sp,
        red_sp,
        green_sp,
        light_blue_sp;

        /**
         * Builds a new array on each call, with the same content and order as values().
         */
        public static TileColor[] allColors() {
            return new GameState.TileColor[]{empty, dark_blue, yellow, purple, orange, red, green, light_blue, grey, empty_1, empty_2, dark_blue_sp, yellow_sp, purple_sp, orange_sp, red_sp, green_sp, light_blue_sp};
        }
    }
}
