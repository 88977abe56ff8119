/*
 * Loads and saves game and activity state across sessions. Static fields hold the live values, and
 * most read methods have a matching write that moves them to and from the libGDX preferences in
 * ActivityEventManager.prefs or JSON files under the local acData folder. CSV tables bundled as
 * internal assets fill mapPositions and positionData. Reads fall back to defaults on a missing key
 * or a failed parse, so a first launch starts clean, and every preference write is flushed at
 * once. Each read and write pair must use the same keys, which often differ from the field names.
 */
package app.activity;

import com.badlogic.gdx.Gdx;
import com.csvreader.CsvReader;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.zd.bean.CollectBean;
import com.zd.editor.LevelModel;

import java.nio.charset.Charset;
import java.util.ArrayList;

import app.asset.GameState;
import app.board3.BoardView;
import app.board3.FlatBase;
import app.game2.GameStage;
import app.log.Log2;
import app.data.MapPosition;
import app.solver.GameConfig;

public abstract class GameSaveManager {

    public static long gamePauseStart, gamePauseResume;
    public static boolean showChallenge, showUnlockRedPoint;
    public static int ac_currLevelPlayNum ;
    /**
     * Loaded by readCollectData and saved by writeCollectData, each bean to its own JSON file.
     */
    public static CollectBean collectData, unShowCollectData;


    public static boolean reset7BtnState, resetShowNext7Dialog;
    public static int savedReset7Num;


    /**
     * Set by readCurrAcContinueState when the saved board could not be restored.
     */
    public static boolean isContinueFlawed;
    public static boolean continueStateInvalid, onGame, gameOver, onLife;
    public static int showLifeTime, allWinNum, allLoseNum, currLevelLoseNum;
    // Challenge level exits counted for level_exit's gap_cnt; finished levels still to pass before a revive is offered.
    public static int levelGapCount, reviveCooldown;
    public static int currBlockNum;
    public static boolean replenishBlock;

    public static int savedLevelIndex, savedThemeIndex, savedComboNum, savedScore, savedStepNum, savedPropNum;
    /**
     * Shared by both CSV readers; each call replaces it with a new reader and closes it when done.
     */
    public static CsvReader csvReader ;
    /**
     * Filled by readWayBasic: row r holds columns user1 to user4 of the r-th CSV record.
     */
    public static int[][] positionData;
    /**
     * Rebuilt from scratch by each read_map_position call.
     */
    public static ArrayList<MapPosition> mapPositions ;
    public static long gameStartTimeStamp;
    // Ad shows counted for ad_show's gap_cnt, and the time of the last show for its gap_time (MainActivity).
    public static int valueX;
    public static long sessionStartMs;
    // Classic exits (game over, restart) counted for classic_exit's gap_cnt, and the time of the last one for its gap_time.
    public static int gapCount;
    public static long resumeMs;
    // Pauses and game overs counted by EventUploader.
    public static int valueL, valueK;


    /**
     * Reads every record of the bundled map_position.csv into a new MapPosition, taking columns by
     * header name so their order in the file does not matter. A parse error stops reading and
     * keeps the records already added, and the reader is closed either way.
     */
    public static void read_map_position() {
        mapPositions = new ArrayList<>();
        csvReader = new CsvReader(Gdx.files.internal("data/map_position.csv").read(), Charset.defaultCharset());
        try {
            csvReader.readHeaders();
            while (csvReader.readRecord()) {
                MapPosition mp;
                mp = new MapPosition(
                        csvReader.get("id"),
                        csvReader.get("x_position"),
                        csvReader.get("y_position"),
                        csvReader.get("direction"),
                        csvReader.get("d_id"),
                        csvReader.get("hasImg"),
                        csvReader.get("x_img"),
                        csvReader.get("y_img"));
                mapPositions.add(mp);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            csvReader.close();
        }
    }

    /**
     * Fills the eight-by-four positionData table from way_basic.csv, one row per record.
     */
    public static void readWayBasic() {
        positionData = new int[8][4];
        csvReader = new CsvReader(Gdx.files.internal("data/way_basic.csv").read(), Charset.defaultCharset());
        try {
            csvReader.readHeaders();  // 读取标题头
            int row = 0;
            while (csvReader.readRecord()) {
                for (int i = 0; i < 4; i++) {
                    // A non-numeric cell or a ninth record throws; the exception is caught below,
                    // keeping the rows already read, and rows past the last record stay zero.
                    positionData[row][i] = Integer.parseInt(csvReader.get("user" + (i + 1)));
                }
                row++;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            csvReader.close();
        }
    }

    /**
     * Loads the two collect beans from separate local JSON files; each has its own try, so one
     * failing does not affect the other, and either falls back to an empty CollectBean on null or
     * on any exception.
     */
    public static void readCollectData() {
        try {
            Json json = new Json(JsonWriter.OutputType.json);
            collectData = json.fromJson(CollectBean.class, Gdx.files.local("acData/collectData"));
            if (collectData == null) {
                collectData = new CollectBean();
            }
        } catch (Exception e) {
            collectData = new CollectBean();
            System.out.println("myk:ReadCollectData " + "Fail");
            e.printStackTrace();
        }

        try {
            Json json = new Json(JsonWriter.OutputType.json);
            unShowCollectData = json.fromJson(CollectBean.class, Gdx.files.local("acData/unShowCollectData"));
            if (unShowCollectData == null) {
                unShowCollectData = new CollectBean();
            }
        } catch (Exception e) {
            unShowCollectData = new CollectBean();
            System.out.println("myk:ReadUnShowCollectData " + "Fail");
            e.printStackTrace();
        }
    }
    public static void readCurrLevelPlayNum() {
        ac_currLevelPlayNum = ActivityEventManager.prefs.getInteger("currLevelPlayNum", 0);
        ActivityEventManager.prefs.flush();
    }

    public static void readCurrRoundType() {
        RoundState.currRoundType = ActivityEventManager.prefs.getString("currRoundType", "none");
        ActivityEventManager.prefs.flush();
    }
    /**
     * Restores the continue board only when the saved model's version equals the current
     * GameConfig.buildCode, which writeCurrAcContinueState stamps on every save. A model from
     * another build, a null model or version, or any read error installs an empty LevelModel and
     * sets isContinueFlawed instead.
     */
    public static void readCurrAcContinueState() {
        try {
            Json json = new Json(JsonWriter.OutputType.json);
            LevelModel levelModel = json.fromJson(LevelModel.class, Gdx.files.local("acData/currAcContinueState"));
            if (levelModel.version.equals(GameConfig.buildCode) ) {
                GameStage.instance.currentLevel = levelModel;
                Log2.log("readGameState");
                for (int x = 0; x < GameState.gridSize; x++) {
                    for (int y = 0; y < GameState.gridSize; y++) {
                        // Saved ints are enum ordinals: blockInfo[x][y] selects a FillState and
                        // blockColorInfo[x][y] a TileColor, so reordering either enum changes what
                        // old saves load as, and an out-of-range value throws into the catch,
                        // which replaces currentLevel with an empty model.
                        BoardView.instance.blocks[x][y].setFill(FlatBase.FillState.values()[levelModel.blockInfo[x][y]]);
                        BoardView.instance.blocks[x][y].setSide(GameState.TileColor.values()[levelModel.blockColorInfo[x][y]]);
                        // A zero-duration scaleTo sets tuneDecayB as the scale of base and overlay
                        // on the next act rather than animating toward it.
                        BoardView.instance.blocks[x][y].base.addAction(Actions.scaleTo(GameState.tuneDecayB,GameState.tuneDecayB, 0));
                        BoardView.instance.blocks[x][y].overlay.addAction(Actions.scaleTo(GameState.tuneDecayB,GameState.tuneDecayB, 0));
                    }
                }
                // Taken after every tile is set, so the snapshot reflects the fully restored
                // board.
                BoardView.instance.saveBlockStates();
            } else {
                GameStage.instance.currentLevel = new LevelModel();
                isContinueFlawed = true;
                System.out.println("myk:ReadCurrAcContinueVersion " + "Fail");
            }
        } catch (Exception e) { // 如果出现异常，加载空数据。
            GameStage.instance.currentLevel = new LevelModel();
            isContinueFlawed = true;
            System.out.println("myk:ReadCurrAcContinueState " + "Fail");
            e.printStackTrace();
        }
    }
    /**
     * Stored as a float under currGamePlayTime; readGamePlayTime keeps the current value when the
     * key is missing.
     */
    public static float gameEndTimeStamp = 0;
    public static void readGamePlayTime() {
        gameEndTimeStamp = ActivityEventManager.prefs.getFloat("currGamePlayTime", gameEndTimeStamp);
    }
    public static void readJustResetGame() {
        // A missing key reads as true, while read_challenge below defaults both of its flags to
        // false.
        GameStage.gameStarted = ActivityEventManager.prefs.getBoolean("isJustResetGame", true);
        ActivityEventManager.prefs.flush();
    }
    public static void read_challenge() {
        showChallenge = ActivityEventManager.prefs.getBoolean("isShowChallenge", false);
        showUnlockRedPoint = ActivityEventManager.prefs.getBoolean("isShowUnLockRedPoint", false);
        ActivityEventManager.prefs.flush();
    }
    public static void readLastRoundType() {
        RoundState.lastRoundType = ActivityEventManager.prefs.getString("lastRoundType", "none");
        ActivityEventManager.prefs.flush();
    }
    /**
     * Restores the three offer slots written by writeOfferBlocks. A missing type key falls back to
     * the slot index, so slot 2 gets type 2, and the three special values are read only when
     * saved_offerhassp is true, so a slot without one keeps whatever the arrays held before.
     * remainingBlocks defaults to 3.
     */
    public static void readOfferBlocks() {
        Log2.log("readOfferBlocks");
        for (int i = 0; i < 3; i++) {
            GameStage.instance.offerUsable[i] = ActivityEventManager.prefs.getBoolean("offerCanBeUsed_" + i, true);
            GameStage.instance.offerPlaced[i] = ActivityEventManager.prefs.getBoolean("offerBlocksHasPut_" + i, false);
offerTypes[i] = ActivityEventManager.prefs.getInteger("saved_offertype_" + i, i);
offerHasSpecial[i] = ActivityEventManager.prefs.getBoolean("saved_offerhassp_" + i, false);
if (offerHasSpecial[i]) {
offerSpColor[i] = ActivityEventManager.prefs.getInteger("saved_offerspcolor_" + i, i);
offerSpPos[i] = ActivityEventManager.prefs.getInteger("saved_offersppos_" + i, i);
offerSpType[i] = ActivityEventManager.prefs.getInteger("saved_offersptype_" + i, i);
}
        }
        GameStage.instance.remainingBlocks = ActivityEventManager.prefs.getInteger("currentBlockNum", 3);
    }
    /**
     * These static arrays are initialized when the class loads, before any read method can run,
     * even though they are declared after readOfferBlocks.
     */
    public static int[] offerTypes = new int[]{0,0,0};
    public static boolean[] offerHasSpecial = new boolean[]{false,false,false};
    public static int[] offerSpColor = new int[]{-1,-1,-1};
    public static int[] offerSpPos = new int[]{-1,-1,-1};
    public static int[] offerSpType = new int[]{-1,-1,-1};
    /**
     * Keys outBlockNum, replaceID and replaceNum hold blockRoundNum, bonusStage and bonusRemain;
     * writeBlockNums uses the same pairing.
     */
    public static void readBlockNums() {
        RoundState.blockRoundNum = ActivityEventManager.prefs.getInteger("outBlockNum", 0);
        RoundState.bonusStage = ActivityEventManager.prefs.getInteger("replaceID", 0);
        RoundState.bonusRemain = ActivityEventManager.prefs.getInteger("replaceNum", 0);
        ActivityEventManager.prefs.flush();
    }

    /**
     * Writes each bean to its own file in a separate try, so a failure on the first still lets the
     * second be saved; errors are only printed.
     */
    public static void writeCollectData() {
        try {
            Json json = new Json(JsonWriter.OutputType.json);
            json.toJson(collectData, Gdx.files.local("acData/collectData"));
        } catch (Exception e) {
            System.out.println("myk:WriteCollectData " + "Fail");
            e.printStackTrace();
        }

        try {
            Json json = new Json(JsonWriter.OutputType.json);
            json.toJson(unShowCollectData, Gdx.files.local("acData/unShowCollectData"));
        } catch (Exception e) {
            System.out.println("myk:WriteUnShowCollectData " + "Fail");
            e.printStackTrace();
        }
    }
    public static void writeCurrLevelPlayNum() {
        ActivityEventManager.prefs.putInteger("currLevelPlayNum", ac_currLevelPlayNum);
        ActivityEventManager.prefs.flush();
    }

    public static void writeCurrRoundType() {
        ActivityEventManager.prefs.putString("currRoundType", RoundState.currRoundType);

        ActivityEventManager.prefs.flush();

    }
    /**
     * Snapshots the board blocks and the current level's type, num, aim_block, pool and pre_round
     * into a new LevelModel stamped with the build code, then writes it as JSON; any error is only
     * printed.
     */
    public static void writeCurrAcContinueState() {
        try {
            Log2.log("writeGameState");
            LevelModel levelModel = new LevelModel();
            levelModel.saveData(GameStage.instance.board.blocks, "",
                    GameStage.instance.currentLevel.type, GameStage.instance.currentLevel.num,
                    GameStage.instance.currentLevel.aim_block, GameStage.instance.currentLevel.pool,
                    GameStage.instance.currentLevel.pre_round);
            levelModel.version = GameConfig.buildCode;
            Json json = new Json(JsonWriter.OutputType.json);
            json.toJson(levelModel, Gdx.files.local("acData/currAcContinueState"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void writeGamePlayTime() {
        ActivityEventManager.prefs.putFloat("currGamePlayTime", gameEndTimeStamp);
        ActivityEventManager.prefs.flush();
    }
    public static void writeJustResetGame() {
        ActivityEventManager.prefs.putBoolean("isJustResetGame", GameStage.gameStarted);
        ActivityEventManager.prefs.flush();
    }

    public static void writeChallengeFlags() {
        ActivityEventManager.prefs.putBoolean("isShowChallenge", showChallenge);
        ActivityEventManager.prefs.putBoolean("isShowUnLockRedPoint", showUnlockRedPoint);
        ActivityEventManager.prefs.flush();
    }
    public static void writeLastRoundType() {
        System.out.println(RoundState.lastRoundType+"_myk");
        System.out.println(ActivityEventManager.prefs+"_myk");
        ActivityEventManager.prefs.putString("lastRoundType", RoundState.lastRoundType);
        ActivityEventManager.prefs.flush();
    }

    /**
     * 写offer 的数量和位置
     */
    public static void writeOfferBlocks() {
        Log2.log("writeOfferBlocks");

        for (int i = 0; i < 3; i++) {
            ActivityEventManager.prefs.putBoolean("offerCanBeUsed_" + i, GameStage.instance.offerUsable[i]);
            ActivityEventManager.prefs.putBoolean("offerBlocksHasPut_" + i, GameStage.instance.offerPlaced[i]);

            // A null offer skips its type and special keys, so the values from that slot's last
            // save stay in the preferences and are what readOfferBlocks later restores.
            if (GameStage.instance.offers[i] != null) {
                ActivityEventManager.prefs.putInteger("saved_offertype_" + i, GameStage.instance.offers[i].shapeIndex);
                // Field-to-key pairing: swapIndex goes to saved_offersppos, swapType to
                // saved_offerspcolor, swapMode to saved_offersptype and swapping to
                // saved_offerhassp. readOfferBlocks relies on these exact keys.
                ActivityEventManager.prefs.putInteger("saved_offersppos_" + i, GameStage.instance.offers[i].swapIndex);
                ActivityEventManager.prefs.putInteger("saved_offerspcolor_" + i, GameStage.instance.offers[i].swapType);
                ActivityEventManager.prefs.putInteger("saved_offersptype_" + i, GameStage.instance.offers[i].swapMode);
                ActivityEventManager.prefs.putBoolean("saved_offerhassp_" + i, GameStage.instance.offers[i].swapping);

            }
        }
        // A single flush after all slots commits every key written above.
        ActivityEventManager.prefs.putInteger("currentBlockNum", GameStage.instance.remainingBlocks);

        ActivityEventManager.prefs.flush();
    }
    public static void writeBlockNums() {
        ActivityEventManager.prefs.putInteger("outBlockNum", RoundState.blockRoundNum);
        ActivityEventManager.prefs.putInteger("replaceID", RoundState.bonusStage);
        ActivityEventManager.prefs.putInteger("replaceNum", RoundState.bonusRemain);
        ActivityEventManager.prefs.flush();

    }

}
