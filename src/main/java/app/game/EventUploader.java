/*
 * Sends milestone events to AppsFlyer, most of them once per key for as long as a JSON-persisted
 * set remembers that key. The constructor loads the set from the local file uploadedEvents, and
 * reportOnce and reportOnceDaily add a key and rewrite the file before logging. The score, hit and
 * miss handlers bucket a value, the ROI and the elapsed time into fixed ascending tiers with
 * floorTier and matchDayTier. They then report every combination of tiers at or below the reached
 * value and day tiers at or above the reached day.
 */
package app.game;

import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.dalvolor.nopuzzle.MainActivity;

import app.activity.GameSaveManager;
import app.asset.GameEventListener;
import app.asset.GameState;
import app.solver.GameConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class EventUploader extends GameEventListener {
    
    //游戏局积分档位
    public static final int [] SCORE_TIERS = new int [] {
            3,5,10,15,20,25,30 };
    //消除数量档位
    public static final int [] ROUND_TIERS = new int [] {
            100, 200,300,400,500,600 };
    //x倍持续时间档位
    public static final int [] TIME_TIERS = new int [] {
            60,70,80,90,100,110,120 };
    //ltv档位
    public static final int [] RATIO_TIERS = new int [] {
            25,30,35,40,45,50 };
    //天档位
    public static final int [] DAY_TIERS = new int [] {
            1,3,5,7 };
    //游戏结束上报用ltv档位
    public static final int [] GAME_OVER_TIERS_A = new int [] {
            25, 30, 35 ,40 };
    //游戏结束上报用ltv档位
    public static final int [] GAME_OVER_TIERS_B = new int [] {
            25, 30, 35 ,40, 45, 50 };

    public Json json;

    public int[] STAGE_TIERS = new int[] {
        30, 35, 40,45,50, 70,90,110
    };

    /**
     * Raw set of keys already sent, shared by reportOnce and reportOnceDaily and saved to the
     * local file after each addition.
     */
    public HashSet uploadedEvents = new HashSet();
    
    /**
     * One day in milliseconds; the int product 86,400,000 fits before widening, and windowMillis
     * is seven of these.
     */
    public long dayMillis = 1000*60*60*24;
    public final long windowMillis = dayMillis*7;
    
    public EventUploader() {
        json=new Json(JsonWriter.OutputType.json);
        try {
            // A missing or unreadable file lands in the catch and starts an empty set, as does a
            // null result; the error is only printed.
            uploadedEvents=json.fromJson(HashSet.class, Gdx.files.local("uploadedEvents"));
            if(uploadedEvents==null){
                uploadedEvents= new HashSet<String>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            uploadedEvents= new HashSet<String>();
        }

    }

    @Override
    public void onParams(HashMap params) {
        super.onParams(params);
        // Only after more than 50 sessions; the params map is passed straight through as the
        // AppsFlyer event values.
        if ( GameConfig.sessionCount < 51) return;

        // 发送到AppsFlyer
        AppsFlyerLib.getInstance().logEvent(
                MainActivity.instance.getApplicationContext(),
                "vo_game_complete5",
                params
        );
    }
    @Override
    public void onStart() {
        // The streak counter grows on every call, before both gates, so it keeps counting while
        // events are gated off. Events need GameState.sessionTotal within threeDayMillis and at
        // least 50 sessions, and fire only at exactly 5, 10 or 25, e.g. game_end10.
        GameState.dayStreak++;
        if (System.currentTimeMillis() - GameState.sessionTotal > GameState.threeDayMillis) return;

        if (GameConfig.sessionCount < 50) return;

            try {
                Map<String, Object> af7DEventValue = new HashMap<>();
                af7DEventValue.put("sub", "1");
                Bundle bundle = new Bundle();
                bundle.putString("loc", "reached");
                if(GameState.dayStreak ==5 || GameState.dayStreak == 10 || GameState.dayStreak == 25){
                    MainActivity.analytics.logEvent("game_end"+GameState.dayStreak, bundle);
                    AppsFlyerLib.getInstance().logEvent(MainActivity.instance.getApplicationContext(), "game_end"+GameState.dayStreak, af7DEventValue);
                }


            }catch (Exception e){
                e.printStackTrace();
            }

    }
    
    @Override
    public void onLevelChange(int level) {

    }

    @Override
    public void onPause() {
        GameSaveManager.valueL++;
    }
    
    @Override
    public void onGameOver() {
        GameSaveManager.valueK++;
    }
    
    @Override
    public void onScore(int score, float ROI, long passedTime) {
        // A null tier at any step ends the call without reporting. E.g. score 12, ROI 32 and 2.5
        // days give score tier 10, ROI tier 30 and day 3, so gameover_10_25_in3 through
        // gameover_10_30_in7 go out, six keys as gameover_ltv_in. Only the ROI and day tiers fan
        // out; the score tier is used as found.
        Integer scoreTiers = floorTier(SCORE_TIERS, score);
        if(scoreTiers == null) {
            return;
        }
        
        Integer ltvTiers = floorTier(RATIO_TIERS, ROI);
        if(ltvTiers == null) {
            return;
        }
        
        Integer day = matchDayTier(DAY_TIERS, passedTime);
        if(day == null) {
            return;
        }
        
        List<Integer> ltvTierList = ltvTiersUpTo(ltvTiers);
        List<Integer> dayList = levelsFrom(day);
        
        for (int ltv_tiers : ltvTierList) {
            for (int days : dayList) {
                reportOnce("gameover_ltv_in","gameover",scoreTiers , ltv_tiers, days);
            }
        }
    }
    
    @Override
    public void onCombo(int currentCombo, float ROI, long seenTime) {
        // Only within seven days. A combo of 3 or more reports stage 3 with the shorter tier list,
        // and 5 or more also reports stage 5. E.g. combo 5 with ROI 37 sends gameover_3_25_in7,
        // _30_ and _35_, then the same three for stage 5.
        if(seenTime > windowMillis) {
            return;
        }
        
        if(currentCombo >= 3) {
            reportLtvStages(3, ROI, GAME_OVER_TIERS_A, 7);
        }
        
        if(currentCombo >= 5) {
            reportLtvStages(5, ROI, GAME_OVER_TIERS_B, 7);
        }
    }
    
    @Override
    public void onHit(int bonusDuration, float ROI, long playTime) {
        Integer bonusDurationTiers = floorTier(TIME_TIERS, bonusDuration);
        if(bonusDurationTiers == null) {
            return;
        }
        
        Integer ltvTiers = floorTier(RATIO_TIERS, ROI);
        if(ltvTiers == null) {
            return;
        }
        
        Integer day = matchDayTier(DAY_TIERS, playTime);
        if(day == null) {
            return;
        }
        
        // Unlike onScore, the reached time tier also fans out downward: time 85, ROI 26 and day 1
        // give time tiers 60 to 80, ROI tier 25 and days 1 to 7, so 3 × 1 × 4 = 12 keys.
        List<Integer> gameTimeTiers = gameTimeTiersUpTo(bonusDurationTiers);
        
        List<Integer> ltvTierList = ltvTiersUpTo(ltvTiers);
        List<Integer> dayList = levelsFrom(day);
        
        for (int gameTime : gameTimeTiers) {
            for (int ltv : ltvTierList) {
                for (int level : dayList) {
                    reportOnce("gametime_ltv_in","gametime",gameTime,ltv,level);
                }
            }
        }
    }
    
    @Override
    public void onMiss(int totalMoves, float ROI, long seenTime) {
        Integer bonusRound = floorTier(ROUND_TIERS, totalMoves);
        if(bonusRound == null) {
            return;
        }
        
        Integer ltvTiers = floorTier(RATIO_TIERS, ROI);
        if(ltvTiers == null) {
            return;
        }
        
        Integer day = matchDayTier(DAY_TIERS, seenTime);
        if(day == null) {
            return;
        }
        
        // Round tiers fan out the same way, e.g. 250 moves reach tier 200 and report both 100 and
        // 200.
        List<Integer> bonusRoundList = roundTiersUpTo(bonusRound);
        
        List<Integer> ltvTierList = ltvTiersUpTo(ltvTiers);
        List<Integer> dayList = levelsFrom(day);
        
        for (int round : bonusRoundList) {
            for (int ltv : ltvTierList) {
                for (int level : dayList) {
                    reportOnce("round_ltv_in","round",round, ltv, level);
                }
            }
        }
    }
    
    @Override
    public void onBonus(int bonusEnergy, float ROI, long passedTime) {
        if(passedTime > windowMillis) {
            return;
        }
        
        // Needs at least 100 energy within seven days; the ROI tier comes from GAME_OVER_TIERS_B,
        // then each RATIO_TIERS value up to it is sent as round_100_<tier>_in7.
        if(bonusEnergy < 100) {
            return;
        }
        
        Integer ltvTiers = floorTier(GAME_OVER_TIERS_B, ROI);
        if(ltvTiers == null) {
            return;
        }
        
        List<Integer> ltvTierList = ltvTiersUpTo(ltvTiers);
        
        for (int ltv : ltvTierList) {
            reportOnceDaily("round", 100, ltv, 7);
        }
    }
    
    
    /**
     * Time tiers from the first up to param inclusive; a param below 60 yields an empty list.
     */
    public final List<Integer> gameTimeTiersUpTo(int param) {
        List<Integer> tierList = new ArrayList<>();
        for (int tier : TIME_TIERS) {
            if (tier > param) {
                break;
            }
            tierList.add(tier);
        }
        return tierList;
    }
    
    /**
     * Day tiers from the one equal to param to the last; e.g. 3 gives 3, 5 and 7. A param not in
     * DAY_TIERS yields an empty list, though matchDayTier only returns members.
     */
    public final List<Integer> levelsFrom(int param) {
        List<Integer> tierList = new ArrayList<>();
        boolean foundStart = false;
        for (int tier : DAY_TIERS) {
            if (tier == param) {
                foundStart = true;
            }
            if (foundStart) {
                tierList.add(tier);
            }
        }
        return tierList;
    }
    
    /**
     * RATIO_TIERS from 25 up to param inclusive; e.g. 35 gives 25, 30 and 35.
     */
    public final List<Integer> ltvTiersUpTo(int param) {
        List<Integer> tierList = new ArrayList<>();
        for (int tier : RATIO_TIERS) {
            if (tier > param) {
                break;
            }
            tierList.add(tier);
        }
        return tierList;
    }
    
    /**
     * ROUND_TIERS from 100 up to param inclusive; e.g. 300 gives 100, 200 and 300.
     */
    public final List<Integer> roundTiersUpTo(int param) {
        List<Integer> tierList = new ArrayList<>();
        for (int tier : ROUND_TIERS) {
            if (tier > param) {
                break;
            }
            tierList.add(tier);
        }
        return tierList;
    }
    
    public final void reportLtvStages(int stage, float ROI, int[] ltvTiersList, int level) {
        // floorTier uses the given list but the expansion always uses RATIO_TIERS; both lists
        // passed in are prefixes of it, so the resulting tiers match.
        Integer ltvLevel = floorTier(ltvTiersList, ROI);
        if (ltvLevel == null) {
            return;
        }
        List<Integer> ltvTiers = ltvTiersUpTo(ltvLevel);
        for (int tier : ltvTiers) {
            reportOnceDaily("gameover", stage, tier, level);
        }
    }
    
    public final Integer floorTier(int[] tierArray, float value) {
        // Largest tier not above the value, relying on ascending order, or null when the value is
        // below the first tier. E.g. ROI 37 over RATIO_TIERS gives 35, and ROI 20 gives null.
        Integer result = null;
        for (int tier : tierArray) {
            if (value >= tier) {
                result = tier;
            } else {
                break;
            }
        }
        return result;
    }
    
    public final Integer matchDayTier(int[] dayTiers, long diff) {
        // Smallest day tier whose span covers diff, e.g. 2.5 days gives 3; exactly one day or a
        // negative diff gives 1, and anything over seven days gives null.
        for (int day : dayTiers) {
            long diffLevel = diff;
            if (diffLevel <= day * dayMillis) {
                return day;
            }
        }
        return null;
    }
    
    public final void reportOnce(String tag, String s, int level, int level1, int level2) {
        String param = s+"_" + level+"_" + level1 + "_in" + level2;
        // The key is stored and the file rewritten before the event goes out, so a failed log call
        // is not retried; a failed save is only printed, and the event is still sent with the key
        // as its sub value.
        if (uploadedEvents.contains(param)) return;
        uploadedEvents.add(param);
        try {
            json.toJson(uploadedEvents, Gdx.files.local("uploadedEvents"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, Object> af7DEventValue = new HashMap<>();
        af7DEventValue.put("sub", param);

        AppsFlyerLib.getInstance().logEvent(
                MainActivity.instance.getApplicationContext(),
                tag,
                af7DEventValue
        );
        System.out.println("上报事件：" + param);
    }
    
    public final void reportOnceDaily(String s, int level, int level1, int level2) {
        String eventName = s+"_" + level+"_" + level1 + "_in" + level2;
        // The stored key is the event name plus a fixed suffix, so it never equals a key stored by
        // reportOnce; the event itself goes out under the plain name with sub set to 1.
        String param = s+"_" + level+"_" + level1 + "_in" + level2 + "_20260107";
        if (uploadedEvents.contains(param)) return;
        uploadedEvents.add(param);
        try {
            json.toJson(uploadedEvents, Gdx.files.local("uploadedEvents"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, Object> af7DEventValue = new HashMap<>();
        af7DEventValue.put("sub", "1");

        AppsFlyerLib.getInstance().logEvent(
                MainActivity.instance.getApplicationContext(),
                eventName,
                af7DEventValue
        );
        System.out.println("上报事件：" + param);
    }
    

}
