/*
 * Turns game, ad and timing events into labelled log entries. Every event method builds its values
 * and funnels them into onTripleEvent, which writes the zone and value pair through Log2; the
 * event name itself is not written there. The constructor fills two parallel 267-entry tables of
 * elapsed-time buckets, which onTimePair walks in ascending order and maps onto the seven
 * STAGE_NAMES using STAGE_THRESHOLDS. Several methods derive a day count from
 * GameState.sessionTotal or bucket scores into hundreds.
 */
package app.game;

import app.asset.GameState;
import app.asset.GameStatsTracker;
import app.log.Log2;
import app.service.Services;

import com.badlogic.gdx.Gdx;

import java.util.HashMap;

public class EventTracker extends GameStatsTracker {

    public static String
        ADS_ASK = "ads_ask",
        ADS_SUCCESS = "ads_success",
        ADS_RESTART_DELAY = "ads_restart_delay",
        ADS_RESTART_DELAY_SUCCESS = "ads_restart_delay_success",

        UI_EVENT = "UI",
        EXIT_EVENT = "EXIT",

        NEW_DEVICE = "new_device",  //new device event tag
        BEGIN_SCORE = "begin_socre",
        ROUND = "round",

        NEW_BEST = "newBest",
        OVER_TOTAL = "over_total",
        OVER_X = "overX",

        GUIDE = "guide",
        GUIDE_LOADING = "guide_loading",
        GUIDE_STEP = "guide_step",

        NEW_SCORE8 = "new_score8",
        SCORE = "score",
        TIME = "time",
        TIME8 = "time8";

    public static String ADS_CONVERSION = "ads_conversion"; // 广告转换记录

	/**
	 * Parallel to TIME_MILLIS: index i holds the label for the duration TIME_MILLIS[i]. The size
	 * 267 is exactly what the constructor's four loops fill.
	 */
	public String[] TIME_LABELS = new String[267];
    public long[] TIME_MILLIS = new long[267];
    
    // 阶段名称
    public String[] STAGE_NAMES = new String[] {
        "time_early",      // 30分钟
        "time_medium", // 3小时
        "time_later_1", // 40小时
        "time_later_2", // 80小时
        "time_later_3", // 120小时
        "time_later_4", // 160小时
        "time_later_5", // 200小时
    };

    /**
     * Upper bounds in milliseconds, paired by index with STAGE_NAMES; a bucket goes to the first
     * stage whose bound it does not exceed, and 200 h covers the largest bucket.
     */
    public long[] STAGE_THRESHOLDS = new long[] {
        30 * 60 * 1000L,      // 30分钟
        3 * 60 * 60 * 1000L,  // 3小时
        40 * 60 * 60 * 1000L, // 40小时
        80 * 60 * 60 * 1000L, // 80小时
        120 * 60 * 60 * 1000L,// 120小时
        160 * 60 * 60 * 1000L,// 160小时
        200 * 60 * 60 * 1000L // 200小时
    };

    public String AD_CATEGORY = "ads";

	public EventTracker() {
		// Fills indices 0 to 19 with 30 s to 600 s in 30 s steps, 20 to 38 with 11 to 29 min, 39
		// to 69 with 30 to 180 min in 5 min steps, and 70 to 266 with 4 to 200 h. totalTimeLabels
		// reaches 70 after the minute loops, which is why the hour loop can index with it. The
		// largest product, 200 h = 720,000,000 ms, still fits the int arithmetic.
		int totalTimeLabels = 0;
		int timeStep = 30;
		for (int i = 0; i < 20; i++) {
			TIME_LABELS[i] = timeStep + "s";
            TIME_MILLIS[i] = timeStep * 1000;
            timeStep += 30;
			totalTimeLabels++;
		}
		int maxTimeLabels = 20;
		timeStep = 11;
		int i = 0;
		while (i < 19) {
			TIME_LABELS[maxTimeLabels] = timeStep + "min";
			TIME_MILLIS[maxTimeLabels] = timeStep*60*1000;
            timeStep += 1;
			totalTimeLabels++;
			i++;
            maxTimeLabels++;
		}
		maxTimeLabels = 39;
		timeStep = 30;
		for (i = 0; i <= 30; i++) {
			TIME_LABELS[maxTimeLabels] = timeStep + "min";
			TIME_MILLIS[maxTimeLabels] = timeStep*60*1000;
            timeStep += 5;
			totalTimeLabels++;
            maxTimeLabels++;
		}
		i = 4;
		while (i <= 200) {
			TIME_LABELS[totalTimeLabels] = i + "h";
			TIME_MILLIS[totalTimeLabels] = i*60*60*1000;
            i += 1;
			totalTimeLabels++;
		}
	}
	
    @Override
    public void onSessionStart(int levels) {
        // E.g. levels 3 logs overX with the value overX_3.
        onTripleEvent(OVER_TOTAL, OVER_X, OVER_X + "_" + levels);
    }

    @Override
    public void onCustomEvent(String eventName, HashMap params) {
    }

    @Override
    public void onNamedEvent(String ss) {
      onTripleEvent("game_over","all_param",ss);
    }

    @Override
    public void onStageEvent(String stageEye) {
        // Goes through the shared Services.eventTracker instance rather than this one.
        Services.eventTracker.onTripleEvent(AD_CATEGORY,"ads_type",stageEye);
    }

    @Override
    public void onTimeRecord(long startTime, long endTime, int totalScore) {
        long dayInterval = endTime - startTime;
        // Whole days between the two times; only 0 to 29 are reported, as DAY1 to DAY30.
        long dayCount = dayInterval / (1000*60*60*24);
        if(dayCount < 0 || dayCount > 29) return;
        String zone1;
        // Scores go to the upper bound of their hundred: 250 gives 250/100*100+100 = 300, and 4000
        // or more gives 4000+.
        if(totalScore >= 4000) zone1 = "4000+"; else
            zone1 = (totalScore / 100 * 100 + 100) +"";
        onTripleEvent("score_per_day","DAY" + (dayCount+1), zone1);

    }

    @Override
    public void onTripleEvent(String event, String zone, String eye) {
        HashMap<String, String> p = new HashMap<String, String>();
        p.put(zone, eye);
        Log2.log(zone,eye);
    }

    @Override
    public void onGameStart() {
        onTripleEvent(AD_CATEGORY,ADS_CONVERSION,ADS_ASK);
    }

    @Override
    public void onGameRestart() {
        onTripleEvent(AD_CATEGORY,ADS_RESTART_DELAY,ADS_RESTART_DELAY);
    }

    @Override
    public void onPauseEvent() {
        onTripleEvent(AD_CATEGORY,ADS_RESTART_DELAY,ADS_RESTART_DELAY_SUCCESS);
    }

    @Override
    public void onContinue() {
        onTripleEvent(AD_CATEGORY, ADS_CONVERSION, ADS_SUCCESS);

        // Whole days since GameState.sessionTotal, capped at 31; e.g. 40 days logs 31.
        int dayCount = (int)((System.currentTimeMillis() - GameState.sessionTotal) / ((long)1000 * 60 * 60 * 24));
        if(dayCount > 31) dayCount = 31;
        onTripleEvent(AD_CATEGORY,"interstitial",dayCount + "");
    }

    @Override
    public void onLevelReached(int levels) {
        onTripleEvent(NEW_DEVICE, BEGIN_SCORE, levels + "");
    }

    @Override
    public void onRoundResult(int cScore, int mScore) {
        Log2.log("app_flurryLogBreakScore", "currentScore:" + cScore +
                "  topScore:" + mScore);
        // Only top scores from 1 to 2999 are reported; lagLv floors the top score to its hundred,
        // e.g. 250 gives round_200.
        if (mScore == 0) return;
        if (mScore >= 3000) return;
        int num = mScore / 100;
        int lagLv = num * 100;
        float gRate = cScore / (float) mScore;
        int lv;
        // Finds the first twentieth the ratio does not exceed. E.g. 120 of 250 is 0.48: lv 9
        // allows 0.45 and lv 10 allows 0.5, giving 9/20-10/20. A ratio above 25/20 leaves lv at 26
        // and takes the NaN label.
        for (lv = 1; lv <= 25; lv++) {
            if (gRate <= lv / 20f) {
                break;
            }
        }
        if(lv <= 25) {
            onTripleEvent(NEW_BEST, "round_" + lagLv, (lv-1) + "/20-" + lv + "/20");
            System.out.println("round_" + lagLv +  "     " + (lv-1) + "/20-" + lv + "/20");
        }else {
            onTripleEvent(NEW_BEST, "round_" + lagLv, (lv-1) + "/20-NaN");
            System.out.println("round_" + lagLv + "     " + (lv-1) + "/20-NaN");
        }
    }

    @Override
    public void onExit() {
        System.out.println("flurryLogFirstEndLoading");
        onTripleEvent(GUIDE, GUIDE_LOADING, "first_end_loading");
    }

    @Override
    public void onExitCancel() {
        System.out.println("firstStartLoading");
        onTripleEvent(GUIDE, GUIDE_LOADING, "first_start_loading");
    }

     @Override
    public void onCoinsChanged(int levels) {
         System.out.println("flurryLogFirstRound-------------------->"+levels);
        // Levels below 5 keep their own label, e.g. round_3; 5 and above share round_5+.
        if(levels < 5) {
            onTripleEvent(NEW_DEVICE, ROUND, ROUND + "_" + levels);
        } else {
            onTripleEvent(NEW_DEVICE, ROUND, ROUND + "_5+");
        }
    }

    @Override
    public void onLivesChanged(int eyes) {
        // Reports the hundred the score falls in: 350 stops at i = 4 and logs 300; scores below
        // 100, negatives included, log 0, and 2000 or more log 2000+.
        for(int i = 1; i <= 20; i++) {
            if(eyes < i * 100) {
                onTripleEvent(GUIDE, "score_first", "" + (i-1) * 100);
                return;
            }
        }
        onTripleEvent(GUIDE, "score_first", "2000+");
    }

    @Override
    public void onTimePair(long min, long max) {
		// Buckets are ascending, so the loop ends at the first one above max. A bucket is reported
		// when min <= bucket < max, so one equal to max is skipped. E.g. min 0 and max 45 min
		// report 30 s through 40 min; 30 min is time_early, while 35 and 40 min are time_medium.
		for (int i = 0; i < 267; i++) {
			if(        TIME_MILLIS[i] > max) return;

            if(   TIME_MILLIS[i] < max) {
                if(TIME_MILLIS[i] >= min ) {
					// 多阶段分析
					for (int stage = 0; stage < STAGE_THRESHOLDS.length; stage++) {
						if (TIME_MILLIS[i] <= STAGE_THRESHOLDS[stage]) {
							onTripleEvent(GUIDE,STAGE_NAMES[stage],TIME_LABELS[i]);
							System.out.println(GUIDE +"  " + STAGE_NAMES[stage]+ "  " + TIME_LABELS[i]);
							break;
						}
					}
                }
			}
		}
    }

    @Override
    public void onToggle(int t, boolean isAdded) {
        // A trailing underscore marks the not-added case, e.g. step 4 gives guide_4 or guide_4_.
        String ad = isAdded ? "" : "_";
        Log2.log("app_flurryLogGuide", t + ad);
        onTripleEvent(app.game.EventTracker.GUIDE, GUIDE_STEP, "guide_" +
                t + ad);
    }
    @Override
    public void onBonusGained(int score) {
        Gdx.app.log("app_flurryLogScore: ", "" + score);
        onTripleEvent(SCORE, NEW_SCORE8, "" + score);
    }
    @Override
    public void onBonusUsed(int time) {
        Log2.log("app_flurryLogTime: ", "" + time);
        onTripleEvent(TIME, TIME8, "time8_" + time);

    }
    @Override
    public void onComboReached(int round) {
        Log2.log("app_flurryLogTopScore", round + "");
        onTripleEvent(GUIDE, "round", "round_" + round);
    }
    @Override
    public void onMultiplierChanged(int score) {
        Log2.log("app_flurryLogTopScore", score+"");
        onTripleEvent(GUIDE, "score", "score_" + score);
    }

    @Override
    public void onStringEvent(String eyes) {
        onTripleEvent(UI_EVENT, UI_EVENT, eyes);
    }

    @Override
    public void onOtherEvent(String time) {
        Log2.log("flurryLogTime_EXIT: ", time + "");
        onTripleEvent(UI_EVENT, EXIT_EVENT, time);
    }

    @Override
    public void onReset() {
        // Same capped day count as onContinue, logged under rewarded instead of interstitial.
        int dayCount = (int)((System.currentTimeMillis() - GameState.sessionTotal) / ((long)1000 * 60 * 60 * 24));
        if(dayCount > 31) dayCount = 31;
        onTripleEvent(AD_CATEGORY,"rewarded",dayCount + "");
    }
}
