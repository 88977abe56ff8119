/*
 * Abstract analytics tracker that declares abstract event hooks and also buckets scores into
 * brackets and reports time milestones. A score is matched against scoreThresholds to find its
 * bracket's lower bound. A time is compared with timeThresholds, and scoreRewardClaimed remembers
 * which milestones were already reported, so each is sent once per instance. Reports go to
 * Services.eventTracker rather than to this object, and logScore calls logScoreRange itself.
 */
package app.asset;

import com.badlogic.gdx.Gdx;

import app.service.Services;
import app.log.Log2;

import java.util.HashMap;

public abstract class GameStatsTracker
{
    /**
     * Indexed in step with timeThresholds; unlockTimeRewards reads only the first thirteen of its
     * fourteen slots.
     */
    public boolean[] scoreRewardClaimed;
    /**
     * Ascending milestones compared with the value passed to unlockTimeRewards.
     */
    public int[] timeThresholds;
    /**
     * Nine ascending bounds: bracket i covers scoreThresholds[i] up to but not including
     * scoreThresholds[i+1], and the last bracket covers scores above 3000.
     */
    public int[] scoreThresholds;
    public static String pauseEvent = "pause";
    public static String pauseOffEvent = "pause_off";
    public static String restartEvent = "restart";
    public static String continueEvent = "continue";
    public static String soundFlatOnEvent = "sound_flat_on";
    public static String soundFlatOffEvent = "sound_flat_off";
    public static String exitEvent = "exit";
    public static String exitYesEvent = "exit_yes";
    public static String exitNoEvent = "exit_no";
    public static String exitOffEvent = "exit_off";

    public GameStatsTracker() {
        this.scoreRewardClaimed = new boolean[] { false, false, false, false, false, false, false, false, false, false, false, false, false, false };
        this.timeThresholds = new int[] { 30, 60, 90, 120, 240, 300, 480, 600, 1200, 1800, 2400, 3000, 3600 };
        this.scoreThresholds = new int[] { 0, 300, 500, 700, 1000, 1300, 1600, 2000, 3000 };
    }

    public abstract void onSessionStart(final int session);

    public abstract void onCustomEvent(final String eventName, final HashMap params);

    public abstract void onNamedEvent(final String name);

    public abstract void onStageEvent(final String stage);

    public abstract void onTimeRecord(final long first, final long second, final int value);

    public abstract void onTripleEvent(final String first, final String second, final String third);

    public abstract void onGameStart();

    public abstract void onGameRestart();

    public abstract void onPauseEvent();

    public abstract void onContinue();

    public abstract void onLevelReached(final int score);

    public abstract void onRoundResult(final int first, final int second);

    public abstract void onExit();

    public abstract void onExitCancel();

    public abstract void onCoinsChanged(final int coins);

    public abstract void onLivesChanged(final int lives);

    public abstract void onTimePair(final long first, final long second);

    public abstract void onToggle(final int index, final boolean enabled);

    public abstract void onBonusGained(final int score);

    public abstract void onBonusUsed(final int seconds);

    public abstract void onComboReached(final int combo);

    public abstract void onMultiplierChanged(final int multiplier);

    public abstract void onStringEvent(final String value);

    public abstract void onOtherEvent(final String value);

    public abstract void onReset();

    public void logRetention(final int value) {
        // Writes through the libGDX application logger, with the value converted to text.
        Gdx.app.log("retention: ", "" + value);
    }

    // Reports the lower bound of the score bracket; the last bracket is open-ended.
    public void logScoreRange(final float score) {
        // Reports only while GameState.isPaused is true; otherwise the call does nothing.
        if (GameState.isPaused) {
            final int[] scoreThresholds = this.scoreThresholds;
            for (int i = 0; i < 9; ++i) {
                // For score 1200 the loop matches only i=4 (1000 <= 1200 < 1300) and reports 1000;
                // a negative score matches no bracket and reports nothing.
                if (i < 8) {
                    final int threshold = scoreThresholds[i];
                    if (score < threshold || score >= scoreThresholds[i + 1]) {
                        continue;
                    }
                    // Reports go to the shared Services.eventTracker, not necessarily this
                    // instance.
                    Services.eventTracker.onLevelReached(threshold);
                }
                else {
                    if (i != 8) {
                        continue;
                    }
                    final int lastThreshold = scoreThresholds[i];
                    // A score of exactly 3000 reports nothing: it fails score < 3000 at i=7 and
                    // score > 3000 here.
                    if (score <= lastThreshold) {
                        continue;
                    }
                    Services.eventTracker.onLevelReached(lastThreshold);
                }
            }
        }
    }

    public void logScore(final float score) {
        final int[] scoreThresholds = this.scoreThresholds;
        for (int i = 0; i < 9; ++i) {
            if (i < 8) {
                // Same bracket test as logScoreRange, but reported through onBonusGained and
                // without the pause check.
                if (score < scoreThresholds[i] || score >= scoreThresholds[i + 1]) {
                    continue;
                }
                System.out.println("flurryLogScore_i: " + i);
                Services.eventTracker.onBonusGained(scoreThresholds[i]);
            }
            else {
                if (i != 8) {
                    continue;
                }
                if (score <= scoreThresholds[i]) {
                    continue;
                }
                System.out.println("flurryLogScore_i: " + i);
                Services.eventTracker.onBonusGained(scoreThresholds[i]);
            }
        }
        // Runs after the bracket loop, so when paused the onLevelReached report follows
        // onBonusGained for the same bracket.
        logScoreRange(score);
    }

    // Reports each time threshold only once, the first time it is exceeded.
    public void unlockTimeRewards(final float time) {
        for (int i = 0; i < 13; ++i) {
            // Claimed milestones are skipped, so calls with a growing time report each threshold
            // once; time 100 reports 30, 60 and 90, and a later call with 130 reports only 120.
            if (!this.scoreRewardClaimed[i]) {
                final int threshold = this.timeThresholds[i];
                // The time must be strictly greater, so a time of exactly 30 does not unlock the
                // 30 milestone.
                if (time <= threshold) {
                    continue;
                }
                Services.eventTracker.onBonusUsed(threshold);
                this.scoreRewardClaimed[i] = true;
            }
        }
    }

    public void logAds() {
        Log2.log("flurryLogAds");
    }
}
