/*
 * Tracks the current and top score in static fields and turns score gains into persisted progress
 * and analytics events. addScore adds the points. When the score overtakes topScore, it advances
 * the stored grade threshold through upgradeTopLevel and calls checkNewRecord. checkNewRecord
 * reports each hundred crossed, raises topScore and the GameStats best, and shows the new-record
 * effect the first time that newRecordShown is false and the guide has reached slot 2. Every
 * addScore ends by saving the scores; initRound loads them back and resetScore zeroes and saves
 * them.
 */
package app.asset;

import app.tutorial.NewPlayerGuide;
import app.log.Log2;
import app.service.Services;
import app.screen.GameStage;
import app.stats.GameStats;

public abstract class ScoreManager {
    public static int score;
    public static int topScore;
    public static int bestRound;
    /**
     * Top score from before the latest record; set in checkNewRecord and compared against in
     * GameState.recordRoundStats.
     */
    public static int lastTopScore;
    public static int lives;
    public static boolean newRecordShown;
    public static boolean isNewGame;
    public static boolean noAds;
    public static boolean musicEnabled = true;
    public static boolean pendingRecord;
    /**
     * GameState.recordRoundStats counts a miss streak when this exceeds lastTopScore.
     */
    public static int streakA;
    public static int streakB;

    public static void addScore(int points) {
        score += points;
        Log2.log("addScore: " + points);
        Log2.log("currentScore: " + score);
        Log2.log("topScore: " + topScore);
        Log2.log("new_record: " + newRecordShown);
        // A gain that leaves score at or below topScore only logs and saves.
        if (score > topScore) {
            upgradeTopLevel();
            // logScore fires only when the score also beats GameState.bestScoreEver.
            if (score > GameState.bestScoreEver) {
                Services.eventTracker.logScore(score);
            }

            checkNewRecord();
        }

        Log2.log("topScore~: " + topScore);
        refreshScore();
    }

    /**
     * The combo argument is passed through to comboPoints.
     */
    public static void addComboScore(int count, int combo) {
        addScore(comboPoints(count, combo));
    }

    // Moves the stored grade threshold one step up once the score passes it
    public static void upgradeTopLevel() {
        // Each case writes the next threshold and reports its step number. One call therefore
        // advances at most one step, even when the score has passed several thresholds. Example:
        // score 50 with 22 stored moves it only to 32, and the next addScore above 32 moves it to
        // 45.
        int gradeTop = GameSaveStore.getCurrGradeTop();
        // Thresholds grow by about 1.41 per step, doubling every two steps (22, 32, 45, 64 ...
        // 8192, 11585), and end at 999999. A stored value that matches no case stops further
        // progress.
        if (score > gradeTop) {
            switch(gradeTop) {
                case 0:
                    GameSaveStore.writeCurrGradeTop(22);
                    Services.eventReporter.trackTutorial("1");
                    break;
                case 22:
                    GameSaveStore.writeCurrGradeTop(32);
                    Services.eventReporter.trackTutorial("2");
                    break;
                case 32:
                    GameSaveStore.writeCurrGradeTop(45);
                    Services.eventReporter.trackTutorial("3");
                    break;
                case 45:
                    GameSaveStore.writeCurrGradeTop(64);
                    Services.eventReporter.trackTutorial("4");
                    break;
                case 64:
                    GameSaveStore.writeCurrGradeTop(90);
                    Services.eventReporter.trackTutorial("5");
                    break;
                case 90:
                    GameSaveStore.writeCurrGradeTop(128);
                    Services.eventReporter.trackTutorial("6");
                    break;
                case 128:
                    GameSaveStore.writeCurrGradeTop(181);
                    Services.eventReporter.trackTutorial("7");
                    break;
                case 181:
                    GameSaveStore.writeCurrGradeTop(256);
                    Services.eventReporter.trackTutorial("8");
                    break;
                case 256:
                    GameSaveStore.writeCurrGradeTop(362);
                    Services.eventReporter.trackTutorial("9");
                    break;
                case 362:
                    GameSaveStore.writeCurrGradeTop(512);
                    Services.eventReporter.trackTutorial("10");
                    break;
                case 512:
                    GameSaveStore.writeCurrGradeTop(724);
                    Services.eventReporter.trackTutorial("11");
                    break;
                case 724:
                    GameSaveStore.writeCurrGradeTop(1024);
                    Services.eventReporter.trackTutorial("12");
                    break;
                case 1024:
                    GameSaveStore.writeCurrGradeTop(1448);
                    Services.eventReporter.trackTutorial("13");
                    break;
                case 1448:
                    GameSaveStore.writeCurrGradeTop(2048);
                    Services.eventReporter.trackTutorial("14");
                    break;
                case 2048:
                    GameSaveStore.writeCurrGradeTop(2896);
                    Services.eventReporter.trackTutorial("15");
                    break;
                case 2896:
                    GameSaveStore.writeCurrGradeTop(4096);
                    Services.eventReporter.trackTutorial("16");
                    break;
                case 4096:
                    GameSaveStore.writeCurrGradeTop(5792);
                    Services.eventReporter.trackTutorial("17");
                    break;
                case 5792:
                    GameSaveStore.writeCurrGradeTop(8192);
                    Services.eventReporter.trackTutorial("18");
                    break;
                case 8192:
                    GameSaveStore.writeCurrGradeTop(11585);
                    Services.eventReporter.trackTutorial("19");
                    break;
                case 11585:
                    GameSaveStore.writeCurrGradeTop(999999);
                    Services.eventReporter.trackTutorial("20");
            }
        }

    }

    /**
     * The result depends only on count and grows quadratically: count 1 gives 10, count 2 gives
     * 30, count 3 gives 5*3*4 = 60.
     */
    public static int comboPoints(int count, int combo) {
        return 5 * count * (count + 1);
    }

    public static void checkNewRecord() {
        // Counts whole hundreds crossed. Example: topScore 180 and score 420 give level 3, and the
        // loop reports 200, 300 and 400.
        int level = (score / 100 - topScore / 100);
        int previousTop = topScore;
        // Report every new hundred passed, up to 2000
        if (level >= 1) {
            // The cap of 20 stops the reports at 2000, even for higher scores.
            for(level = topScore / 100 + 1; level <= (score / 100) && level <= 20; ++level) {
                Services.eventTracker.onMultiplierChanged(level * 100);
                // comboLevel returns to zero on each hundred reported.
                GameState.comboLevel = 0;
            }

            GameSaveStore.writeBreakCount();
        }

        // addScore calls this only when score exceeds topScore, so topScore can take the score as
        // it is.
        topScore = score;
        if (topScore > GameStats.topScore) {
            GameStats.topScore = topScore;
        }

        // newRecordShown latches to true, so this block runs once until something clears it.
        // lastTopScore keeps the top score from before this record.
        if (!newRecordShown && NewPlayerGuide.guideSlot >= 2) {
            Log2.log("showNewRecord: " + newRecordShown);
            newRecordShown = true;
            pendingRecord = true;
            lastTopScore = previousTop;
            // With noAds set, the record is still saved but the effect layer is not played.
            if (!noAds) {
                GameStage.instance.effectLayer.play();
            }

            GameSaveStore.writeNewRecord();
            GameSaveStore.writeLastTopScores();
            System.out.println("MyGlobal.lastRoundTime change : " + GameState.lastRoundTime);
        }

    }

    /**
     * Loads the saved scores, the record flag, the last top score and the round flags;
     * GameState.init calls this at startup.
     */
    public static void initRound() {
        GameSaveStore.readScores();
        GameSaveStore.readNewRecord();
        GameSaveStore.readLastTopScore();
        GameSaveStore.readLastRoundScoreFlags();
    }

    /**
     * Zeroes the current, top and best-round scores and the GameStats best, then saves them.
     * lastTopScore and newRecordShown are left untouched.
     */
    public static void resetScore() {
        ScoreManager.topScore = 0;
        GameStats.topScore = 0;
        ScoreManager.score = 0;
        ScoreManager.bestRound = 0;
        GameSaveStore.writeScores();
    }

    /**
     * Persists the scores after every addScore.
     */
    public static void refreshScore() {
        GameSaveStore.writeScores();
    }
}
