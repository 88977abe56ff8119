/*
 * Turns game, ad and popup events into named analytics events, each with a Bundle of parameters,
 * sent through the static MainActivity.analytics object. Each non-empty method follows one
 * pattern: it does nothing when that object is null. Otherwise it builds the bundle and logs it
 * inside a try block whose exceptions are printed and dropped, so analytics faults never reach the
 * caller. Event names are fixed strings per method and differ from the method names; two methods
 * set user properties instead of logging events.
 */
package app.game;

import android.os.Bundle;

import app.asset.EventTracker;
import app.solver.GameConfig;
import app.asset.GameState;

import tracking.Tracker;

import com.dalvolor.nopuzzle.MainActivity;

public class GameEventReporter extends EventTracker {
    public Tracker tracker = null;

    public  GameEventReporter() {
    }
    @Override
    public void trackStart(String type) {
        // Logs ad_rewarded with the caller's placement string under loc; nothing is built when
        // analytics is null.
        if(MainActivity.analytics != null) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("loc",type);
                MainActivity.analytics.logEvent("ad_rewarded",bundle);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void trackLevelStart(String mode,int levelID,int blockGridNum,String blockGridType,int leftLocNum,String leftLocType, String tapWay,  int score, int highestScore, String userType) {
        if(MainActivity.analytics != null) {
            try {
                Bundle params = new Bundle();
                params.putString("mode",mode);
                params.putInt("game_round",levelID);
                params.putInt("block_round",blockGridNum);
                params.putString("block_round_dimension",blockGridType);
                params.putInt("left_space",leftLocNum);
                params.putString("left_space_dimension",leftLocType);
                params.putInt("score_now",score);
                params.putInt("score_highest",highestScore);
                params.putString("rule",tapWay);
                params.putString("version",userType);
                MainActivity.analytics.logEvent("block_create",params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void trackLevelEnd(String currentLevelName) {
        if(MainActivity.analytics != null) {
            try {
                Bundle params = new Bundle();
                params.putString("mode",currentLevelName);
                MainActivity.analytics.logEvent("block_create_journey",params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void trackLevelFail(String levelid) {
        if(MainActivity.analytics != null) {
            try {
                Bundle params = new Bundle();
                params.putString("levelid",levelid);
                MainActivity.analytics.logEvent("challenge_leave",params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void trackPurchase(String page,String levelID,String trycnt,String gameword,String gametime,String theme,String biaoqian,String themekind) {
        if(MainActivity.analytics != null) {
            try {
                Bundle params = new Bundle();
                params.putString("loc",page);
                params.putString("levelid",levelID);
                params.putString("trycnt",trycnt);
                params.putString("block_round_dimension",gameword);
                params.putString("rule",gametime);
                params.putString("time",theme);
                params.putString("themeid",biaoqian);
                params.putString("progress",themekind);
                MainActivity.analytics.logEvent("challenge_lose",params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void trackUnlock(String page, String levelID) {
        if(MainActivity.analytics != null) {
            try {
                Bundle params = new Bundle();
                params.putString("loc",page);
                params.putString("levelid",levelID);
                MainActivity.analytics.logEvent("challenge_restart",params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void trackShare(String page, String levelID) {
        if(MainActivity.analytics != null) {
            try {
                Bundle params = new Bundle();
                params.putString("loc",page);
                params.putString("levelid",levelID);
                MainActivity.analytics.logEvent("challenge_start",params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void trackReward(String page,String levelID,String trycnt,String gameword,String gametime,String theme) {
        if(MainActivity.analytics != null) {
            try {
                Bundle params = new Bundle();
                params.putString("loc",page);
                params.putString("levelid",levelID);
                params.putString("trycnt",trycnt);
                params.putString("block_round_dimension",gameword);
                params.putString("time",gametime);
                params.putString("themeid",theme);
                MainActivity.analytics.logEvent("challenge_win",params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void trackSession(String mode, int gameNum, String gameType, int blackGird, String blackType, int leftGird, String leftType, int lianji, int biLianJi, int dayCount, int zhengCout, String lastKeyFrom, String key, int score, int heightstScore, String userType) {
        if(MainActivity.analytics != null) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("mode",mode);
                bundle.putInt("game_round",gameNum);
                bundle.putString("game_round_dimension",gameType);
                bundle.putInt("block_round",blackGird);
                bundle.putString("block_round_dimension",blackType);
                bundle.putInt("left_space",leftGird);
                bundle.putString("left_space_dimension",leftType);
                // heightB is truncated to an int before bucketing.
                int b = (int)GameState.heightB;
                // Values of 1200 or more share the label 1200+. Below that, integer division by 10
                // is used, so 537 becomes 53 and 9 becomes 0.
                if(b >= 1200){
                    bundle.putString("time","1200+");
                }else{
                    bundle.putString("time",b/10+"");
                }
                bundle.putInt("score_now",score);
                bundle.putInt("score_highest",heightstScore);
                bundle.putInt("combo_highest",lianji);
                bundle.putInt("combo_history",biLianJi);
                bundle.putInt("games_played",dayCount);
                bundle.putInt("login_days",zhengCout);
                bundle.putString("rule_pre",lastKeyFrom);
                bundle.putString("rule",key);
                bundle.putString("version",userType);

                MainActivity.analytics.logEvent("game_over",bundle);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void trackScore(String mode, int level, String types, String firstType) {
        if(MainActivity.analytics != null) {
            try {
                Bundle params = new Bundle();
                params.putString("mode",mode);
                params.putInt("game_round",level);
                params.putString("game_round_dimension",types);
                params.putString("start_type",firstType);
                params.putInt("testsub", GameConfig.minLevel);
                MainActivity.analytics.logEvent("game_start",params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void trackSetting(String classes) {
        if(MainActivity.analytics != null) {
            try {
                MainActivity.analytics.setUserProperty("game_start_round",classes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void trackTutorial(String classes){
        if(MainActivity.analytics != null) {
            try {
                MainActivity.analytics.setUserProperty("highest_score_range",classes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void trackShop(String page) {
        if(MainActivity.analytics != null) {
            try {
                Bundle params = new Bundle();
                params.putString("loc",page);
                MainActivity.analytics.logEvent("interstitial_call",params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void trackAchievement(String page) {
        if(MainActivity.analytics != null) {
            try {
                Bundle params = new Bundle();
                params.putString("loc",page);
                params.putInt("testsub",GameConfig.maxLevel);
                MainActivity.analytics.logEvent("interstitial_open",params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void trackQuest(String page) {
        if(MainActivity.analytics != null) {
            try {
                Bundle params = new Bundle();
                params.putString("loc",page);
                MainActivity.analytics.logEvent("popup_click",params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void trackDailyGift(String page) {
        if(MainActivity.analytics != null) {
            try {
                Bundle params = new Bundle();
                params.putString("loc",page);
                MainActivity.analytics.logEvent("popup_show",params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void trackExit() {

    }

    @Override
    public void trackGameEnd(String mode, int level, String levelType, int wordType, String wordTimeType, int leftType, String leftTimeType, String prewForm, String form, int score, int hightScore, String userType) {
        if(MainActivity.analytics != null) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("mode",mode);
                bundle.putInt("game_round",level);
                bundle.putString("game_round_dimension",levelType);
                bundle.putInt("block_round",wordType);
                bundle.putString("block_round_dimension",wordTimeType);
                bundle.putInt("left_space",leftType);
                bundle.putString("left_space_dimension",leftTimeType);
                bundle.putInt("score_now",score);
                bundle.putInt("score_highest",hightScore);
                bundle.putString("rule_pre",prewForm);
                bundle.putString("rule",form);
                bundle.putString("version",userType);
                MainActivity.analytics.logEvent("restart",bundle);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void trackPause(String page) {
        if(MainActivity.analytics != null) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("loc",page);
                MainActivity.analytics.logEvent("revive_call",bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void trackResume(String page) {
        if(MainActivity.analytics != null) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("loc",page);
                MainActivity.analytics.logEvent("revive_interaction",bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void trackError(String tag) {
        if(MainActivity.analytics != null) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("loc",tag);
                MainActivity.analytics.logEvent("score_call",bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void trackNotice(String page) {
        if(MainActivity.analytics != null) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("loc",page);
                MainActivity.analytics.logEvent("score_interaction",bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void trackWarning(String page) {
        if(MainActivity.analytics != null) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("loc",page);
                MainActivity.analytics.logEvent("ui",bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
