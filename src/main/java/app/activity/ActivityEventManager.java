/*
 * Tracks the player's progress through a repeating sequence of timed activities, each with its own
 * downloadable image theme, using only static state. loadActivityList fills the activity table,
 * initPrefsAndTextures must run before any preference access, and loadAcTimeInfos must run before
 * anything saves time info. updateLevelState drives progress: on a first run it starts at the
 * first activity from today's midnight. Otherwise it waits for the current theme to download,
 * moves on when the level count is reached, and prefetches the next theme. Finished downloads come
 * back through onLoadSuccess, which calls updateLevelState again, so progress advances in steps
 * across several calls.
 */
package app.activity;

import com.badlogic.gdx.Gdx;
import com.csvreader.CsvReader;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.zd.bean.AcTimeInfo;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import app.actor.CircularList;

import app.model.ActivityConfig;

import app.model.ActivityLevelData;

import app.game2.GameStage;

import app.core.AppContext;

import app.service.Services;

import app.solver.GameConfig;

/**
 * All state lives in these static fields and in two persisted stores: the preferences file and the
 * per-activity time-info JSON file.
 */
public abstract class ActivityEventManager {
    /**
     * Indexed by activity id modulo its size in isLevelLoaded, loadTexture and loadThemeForIndex;
     * loadActivityList replaces it wholesale.
     */
    public static CircularList<ActivityConfig> activityList;
    /**
     * Shared by both CSV loaders; each loader replaces it and closes it when done.
     */
    public static CsvReader csvReader;
    /**
     * ActivityLevelData rows for the current activity; null means not loaded, and updateLevelState
     * reloads it when it finds null.
     */
    public static ArrayList levelList;

    public static String levelFilePrefix = "data/ac_child_data/activity_child_";
    public static int currAcId;//玩到了哪个活动
    public static int currLevel;//当前关卡
    public static int badgeLevel;
    /**
     * Midnight of the day the whole run restarted; only resetToTodayStart sets it, and it is
     * persisted in savePrefs.
     */
    public static long startAcTime;
    public static long currStartTime;//记录这个活动开始时间
    public static boolean firstRun;
    /**
     * Set back to -1 whenever level state is reset or the next activity is restored.
     */
    public static int pendingIndex = -1;

    public static long dayStartTime;
    public static int counter;

    public static boolean loadingTheme;//正在下载主题

    public static Preferences prefs;
    /**
     * Keys are activity ids written as decimal strings ("" + id) and values are AcTimeInfo
     * records; read from and written to the local file acData/acTimeInfosData.
     */
    public static HashMap acTimeInfos;

    /**
     * Built once by initPrefsAndTextures and passed to every texture load below.
     */
    public static TextureLoader.TextureParameter textureParams;

    /**
     * Wraps the index so callers may pass currAcId + 1 past the end: with 5 activities, idx 7
     * checks entry 2. Local-source activities count as loaded with no flag; others need the
     * isLoaded_v3_ flag written by saveLoadedFlag under the wrapped index.
     */
    public static boolean isLevelLoaded(int idx) {
        if (idx >= activityList.size()) {
            idx = idx % activityList.size();
        }
        if (((ActivityConfig) activityList.get(idx)).source.equals("local"))
            return true;

        return prefs.getBoolean("isLoaded_v3_" + idx, false);
    }

    /**
     * Adds each count capped at the current level's aim_block entry at the same index, e.g. counts
     * {5,2} with aims {3,4} give 3 + 2 = 5. aim_block must be at least as long as counts.
     */
    public static int sumCappedAims(int[] counts) {
        int total = 0;

        for(int i = 0; i < counts.length; ++i) {
            int count = counts[i];
            int aim = GameStage.instance.levelModel.aim_block[i];
            if (count > aim) {
                total += aim;
            } else {
                total += count;
            }
        }

        return total;
    }

    /**
     * Only entries strictly above zero count; an empty array gives 0.
     */
    public static int countPositive(int[] values) {
        int length = values.length;
        int positive = 0;

        for(int i = 0; i < length; ++i) {
            if (values[i] > 0) {
                ++positive;
            }
        }

        return positive;
    }

    //初始化时间
    public static void resetToTodayStart() {
        // Truncates now to local midnight: fields 1, 2 and 5 are Calendar.YEAR, MONTH and
        // DAY_OF_MONTH, and field 14 (MILLISECOND) is cleared separately because the six-argument
        // set leaves it unchanged.
        Calendar today = Calendar.getInstance();
        int year = today.get(1);
        int month = today.get(2);
        int day = today.get(5);
        today.set(year, month, day, 0, 0, 0);
        today.set(14, 0);
        // Both the run start and the current activity start become this midnight and the id
        // returns to 0, so the run restarts at the first activity.
        startAcTime = today.getTimeInMillis();
        currStartTime = startAcTime;
        currAcId = 0;
        resetLevelState();

    }

    /**
     * Clears level progress for the current activity and drops the level list so the next
     * updateLevelState reloads it. It then saves currAcId, currLevel and currStartTime through
     * saveCurrentAcInfo, so callers must set those first.
     */
    public static void resetLevelState() {
        currLevel = 0;
        badgeLevel = 0;

        pendingIndex = -1;
        if (levelList != null)
            levelList.clear();
        levelList = null;

        GameSaveManager.continueStateInvalid = true;
        GameSaveManager.onGame = false;
        GameSaveManager.currLevelLoseNum = 0;
        pendingIndex = -1;
        saveCurrentAcInfo();
    }

    /**
     * The end time is currStartTime plus durationDays whole days; the remaining time is truncated
     * to whole hours, e.g. 30.5 hours left gives 30. Returns -1 once the end has passed.
     */
    public static int remainingHours() {
        long remaining = currStartTime + ((ActivityConfig) activityList.get(currAcId)).durationDays * 86400000 - System.currentTimeMillis();
        if (remaining < 0L) {
            return -1;
        } else {
            int hours = (int) (remaining / 3600000L);
            return hours;
        }
    }

    //更新活动信息
    public static void updateLevelState() {
        if (firstRun) {
            resetToTodayStart();
            firstRun = false;
            if (levelList == null) {
                loadLevelList();
            }

            return;
        }

        // Nothing else happens until the current theme is present; onLoadSuccess re-enters this
        // method when the download finishes.
        if (!isLevelLoaded(currAcId)) {
            loadThemeForIndex(currAcId);
            return;
        }
        // Finishing the last level moves on; advanceActivity may itself re-enter this method when
        // it restores a stored next activity.
        if (currLevel >= ((ActivityConfig) activityList.get(currAcId)).levelCount) {
            advanceActivity();
        }
        if (levelList == null) {
            loadLevelList();
        }
        // Prefetches the following theme so it is ready when this activity ends; loadThemeForIndex
        // ignores the request while another download is running.
        if (!isLevelLoaded(currAcId + 1)) {
            loadThemeForIndex(currAcId + 1);
        }
    }

    /**
     * An existing entry is updated in place (level and start time, id untouched), otherwise a new
     * one is added; either way the whole map is then written to disk.
     */
    public static void saveCurrentAcInfo() {
        if (acTimeInfos.containsKey("" + currAcId)) {
            ((AcTimeInfo) acTimeInfos.get("" + currAcId)).level = currLevel;
            ((AcTimeInfo) acTimeInfos.get("" + currAcId)).startTime = currStartTime;
        } else {
            saveCurrentTimeInfo();
        }
        saveAcTimeInfos();
    }

    public static void saveCurrentTimeInfo() {
        acTimeInfos.put("" + currAcId, new AcTimeInfo(currAcId, currStartTime, currLevel));
    }

    // Returns 1 when the stored next activity was restored, 3 when it has not started yet, 2 when none is stored.
    public static int loadNextTimeInfo() {
        // A stored entry whose start time is still in the future gives 3 and leaves all state
        // unchanged, so the player stays on the current activity.
        int nextId = currAcId + 1;
        if (acTimeInfos.containsKey("" + nextId)) {
            if (System.currentTimeMillis() < ((AcTimeInfo) acTimeInfos.get("" + nextId)).startTime) {
                return 3;
            } else {
                currStartTime = ((AcTimeInfo) acTimeInfos.get("" + nextId)).startTime;
                // The id comes from the record itself; saveCurrentTimeInfo always stores it under
                // its own id as the key, so it equals nextId for entries made here.
                currAcId = ((AcTimeInfo) acTimeInfos.get("" + nextId)).id;
                currLevel = ((AcTimeInfo) acTimeInfos.get("" + nextId)).level;
                GameSaveManager.continueStateInvalid = true;
                GameSaveManager.onGame = false;
                GameSaveManager.currLevelLoseNum = 0;
                pendingIndex = -1;
                // The restored activity's levels are loaded at once, so updateLevelState will not
                // need to reload them.
                loadLevelList();
                return 1;
            }
        } else {
            return 2;
        }
    }

    /**
     * Status 1 re-runs updateLevelState for the restored activity, and status 3 does nothing.
     * Status 2 starts activity currAcId + 1 at level 0 from today's midnight, and resetLevelState
     * saves it so a later loadNextTimeInfo can find it.
     */
    public static void advanceActivity() {
        int status = loadNextTimeInfo();
        if (status == 1) {

            updateLevelState();
        } else if (status != 3) {
            Calendar today = Calendar.getInstance();
            int year = today.get(1);
            int month = today.get(2);
            int day = today.get(5);
            today.set(year, month, day, 0, 0, 0);
            today.set(14, 0);
            currStartTime = today.getTimeInMillis();
            // Incremented before resetLevelState so the saved entry is keyed by the new id.
            currAcId++;
            resetLevelState();

            GameSaveManager.onGame = false;
            // gameOver is the one flag resetLevelState does not clear, so it is reset here.
            GameSaveManager.gameOver = false;
            GameSaveManager.continueStateInvalid = true;
        }
    }

    /**
     * Moves only the current activity's start to today's midnight, leaving startAcTime alone, and
     * saves it to the time-info map.
     */
    public static void setStartToToday() {
        Calendar today = Calendar.getInstance();
        int year = today.get(1);
        int month = today.get(2);
        int day = today.get(5);
        today.set(year, month, day, 0, 0, 0);
        today.set(14, 0);
        currStartTime = today.getTimeInMillis();
        saveCurrentAcInfo();
    }

    /**
     * A missing or unreadable file, or a null result, leaves an empty map, so later containsKey
     * calls always have a map to work on.
     */
    public static void loadAcTimeInfos() {
        try {
            Json json = new Json(JsonWriter.OutputType.json);
            acTimeInfos = (HashMap) json.fromJson(HashMap.class, Gdx.files.local("acData/acTimeInfosData"));
            if (acTimeInfos == null) {
                acTimeInfos = new HashMap();
            }
        } catch (Exception ex) {
            acTimeInfos = new HashMap();
            System.out.println("myk:ReadAcTimeInfosData Fail");
            ex.printStackTrace();
        }
    }

    /**
     * Overwrites the file with the whole map; a failure is only logged and the in-memory map is
     * kept.
     */
    public static void saveAcTimeInfos() {
        try {
            Json json = new Json(JsonWriter.OutputType.json);
            json.toJson(acTimeInfos, Gdx.files.local("acData/acTimeInfosData"));
        } catch (Exception ex) {
            System.out.println("myk:WriteCollectData Fail");
            ex.printStackTrace();
        }
    }

    /**
     * Opens the myData_AC preference store, which must happen before loadPrefs, savePrefs or
     * saveLoadedFlag. When GameConfig.maxMoves is at most 22, textures use plain linear filtering
     * without mipmaps; above that they get mipmaps with MipMapLinearLinear minification.
     */
    public static void initPrefsAndTextures() {
        prefs = Gdx.app.getPreferences("myData_AC");
        textureParams = new TextureLoader.TextureParameter();
        if (GameConfig.maxMoves <= 22) {
            textureParams.genMipMaps = false;
            textureParams.minFilter = Texture.TextureFilter.Linear;
            textureParams.magFilter = Texture.TextureFilter.Linear;
        } else {
            textureParams.genMipMaps = true;
            textureParams.minFilter = Texture.TextureFilter.MipMapLinearLinear;
            textureParams.magFilter = Texture.TextureFilter.Linear;
        }
    }

    public static void loadPrefs() {
        //活动信息
        currAcId = prefs.getInteger("currAcID", 0);
        currLevel = prefs.getInteger("currAcLevel", 0);
        badgeLevel = prefs.getInteger("currAcBadgeLevel", 0);
        startAcTime = prefs.getLong("startAcTime", 0L);
        currStartTime = prefs.getLong("currAcStartTime", 0L);

        // Defaults to true when nothing is stored, so a fresh install goes through
        // resetToTodayStart on the first updateLevelState.
        firstRun = prefs.getBoolean("isFirst", true);
        GameSaveManager.continueStateInvalid = prefs.getBoolean("isLastGameOver", true);
        GameSaveManager.gameOver = prefs.getBoolean("isGameOver", false);
        GameSaveManager.onLife = prefs.getBoolean("onLife", false);
        GameSaveManager.showLifeTime = prefs.getInteger("showLifeTime", 0);
        GameSaveManager.onGame = prefs.getBoolean("isOnGame", false);
        GameSaveManager.allWinNum = prefs.getInteger("allWinNum", 0);
        GameSaveManager.allLoseNum = prefs.getInteger("allLoseNum", 0);
        GameSaveManager.currLevelLoseNum = prefs.getInteger("currLevelLoseNum", 0);
    }

    /**
     * Writes every key loadPrefs reads, under the same names; flush persists them to storage.
     */
    public static void savePrefs() {
        //活动信息
        prefs.putInteger("currAcID", currAcId);
        prefs.putInteger("currAcLevel", currLevel);
        prefs.putInteger("currAcBadgeLevel", badgeLevel);
        prefs.putLong("startAcTime", startAcTime);
        prefs.putLong("currAcStartTime", currStartTime);

        prefs.putBoolean("isFirst", firstRun);
        prefs.putBoolean("isLastGameOver", GameSaveManager.continueStateInvalid);
        prefs.putBoolean("isGameOver", GameSaveManager.gameOver);
        prefs.putBoolean("onLife", GameSaveManager.onLife);
        prefs.putInteger("showLifeTime", GameSaveManager.showLifeTime);
        prefs.putBoolean("isOnGame", GameSaveManager.onGame);
        prefs.putInteger("allWinNum", GameSaveManager.allWinNum);
        prefs.putInteger("allLoseNum", GameSaveManager.allLoseNum);
        prefs.putInteger("currLevelLoseNum", GameSaveManager.currLevelLoseNum);
        prefs.flush();

    }

    /**
     * Flushes at once so the flag survives even if savePrefs never runs; idx should be the wrapped
     * index that isLevelLoaded checks.
     */
    public static void saveLoadedFlag(int idx, boolean isloaded) {
        prefs.putBoolean("isLoaded_v3_" + idx, isloaded);
        prefs.flush();
    }

    public static void loadLevelList() {
        levelList = new ArrayList();
        // Level files cycle through activity_child_1..3 after the third activity
        int fileIndex;
        // Ids 0 to 3 use their own number; above 3 the formula cycles 1 to 3, e.g. id 4 gives 1, 5
        // gives 2, 6 gives 3 and 7 gives 1 again.
        if (currAcId > 3) {
            fileIndex = (currAcId - 1) % 3 + 1;
        } else {
            fileIndex = currAcId;
        }
        // The file is read as UTF-8; on an exception the trace is printed and levelList keeps the
        // rows read before the failure, or stays empty.
        try {
            InputStream stream = Gdx.files.internal(levelFilePrefix + fileIndex + ".csv").read();
            Charset charset = Charset.forName("UTF-8");
            csvReader = new CsvReader(stream, charset);
            csvReader.readHeaders();

            while (csvReader.readRecord()) {
                String id = csvReader.get("id");
                String data = csvReader.get("data");
                String collect = csvReader.get("collect");
                String show = csvReader.get("show");
                String type = csvReader.get("type");
                String aimPoints = csvReader.get("aim_points");
                // Columns aim_color1 to aim_color7 land at array positions 0 to 6 in order.
                String[] aimColors = new String[7];
                aimColors[0] = csvReader.get("aim_color1");
                aimColors[1] = csvReader.get("aim_color2");
                aimColors[2] = csvReader.get("aim_color3");
                aimColors[3] = csvReader.get("aim_color4");
                aimColors[4] = csvReader.get("aim_color5");
                aimColors[5] = csvReader.get("aim_color6");
                aimColors[6] = csvReader.get("aim_color7");
                String pool = csvReader.get("pool");
                String preRound = csvReader.get("pre_round");

                ActivityLevelData levelData = new ActivityLevelData(id, data, collect, show, type, aimPoints, aimColors, pool, preRound);
                levelList.add(levelData);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            csvReader.close();
        }

    }

    /**
     * Reads data/event_challenge.csv with the platform default charset, not UTF-8 as the level
     * files use, building one ActivityConfig per row from its id and url.
     */
    public static void loadActivityList() {

        activityList = new CircularList();
        InputStream stream = Gdx.files.internal("data/event_challenge.csv").read();
        Charset charset = Charset.defaultCharset();
        csvReader = new CsvReader(stream, charset);
        try {
            csvReader.readHeaders();

            while (csvReader.readRecord()) {
                String id = csvReader.get("id");
                String url = csvReader.get("url");


                ActivityConfig config = new ActivityConfig(id, url);
                activityList.add(config);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            csvReader.close();
        }

    }

    /**
     * Local activities load imgUrl from the main asset manager, blocking in finishLoading on first
     * use. For downloaded themes the first 11 characters are replaced by upload2/ac_ and a 1-based
     * theme number, e.g. currAcId 6 with 5 activities gives ac_2. If that load throws, the theme
     * is marked not loaded and a fallback image from the main assets is returned.
     */
    public static Texture loadTexture(String imgUrl) {
        if (((ActivityConfig) activityList.get(currAcId)).source.equals("local")) {
            Texture texture;
            if (AppContext.getAssetManager().isLoaded(imgUrl)) {
                texture = AppContext.getAssetManager().get(imgUrl, Texture.class);
                return texture;
            } else {
                AppContext.getAssetManager().load(imgUrl, Texture.class, textureParams);
                AppContext.getAssetManager().finishLoading();
                texture = AppContext.getAssetManager().get(imgUrl, Texture.class);
                return texture;
            }
        } else {
            String theme = imgUrl.substring(11);
            int acIndex = currAcId % activityList.size();
            imgUrl = "upload2/ac_" + (acIndex + 1) + theme;
            Texture texture;
            if (AppContext.getDownloadedAssets().isLoaded(imgUrl)) {
                texture = AppContext.getDownloadedAssets().get(imgUrl, Texture.class);
                return texture;
            } else {
                try {
                    AppContext.getDownloadedAssets().load(imgUrl, Texture.class, textureParams);
                    AppContext.getDownloadedAssets().finishLoading();
                    texture = AppContext.getDownloadedAssets().get(imgUrl, Texture.class);
                    return texture;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Clearing the flag makes the next updateLevelState download this theme again.
                    saveLoadedFlag(acIndex, false);
                    String fallbackPath = "activityImg/1_1.jpg";
                    if (AppContext.getAssetManager().isLoaded(fallbackPath)) {
                        texture = AppContext.getAssetManager().get(fallbackPath, Texture.class);
                        return texture;
                    } else {
                        AppContext.getAssetManager().load(fallbackPath, Texture.class, textureParams);
                        AppContext.getAssetManager().finishLoading();
                        texture = AppContext.getAssetManager().get(fallbackPath, Texture.class);
                        return texture;
                    }
                }
            }
        }
    }

    /**
     * Clears the busy flag so a later updateLevelState can retry; no loaded flag is written.
     */
    public static void onLoadFail() {
        loadingTheme = false;
        Gdx.app.log("myk", "load_fail");
    }

    /**
     * Wraps idx, then uses a 1-based theme number, e.g. idx 0 gives ac_1. GameConfig.baseUrl is
     * set even while a download is running. Only one download runs at a time, and the callbacks
     * receive this themeNumber.
     */
    public static void loadThemeForIndex(int idx) {
        if (idx >= activityList.size()) {
            idx = idx % activityList.size();
        }

        int themeNumber = idx + 1;
        GameConfig.baseUrl = "ac_" + themeNumber;
        if (loadingTheme) {
            System.out.println("myk isLoadingTheme");
        } else {
            loadingTheme = true;
            Services.resourceDownloader.download(GameConfig.serverUrl, GameConfig.baseUrl, GameConfig.downloadPath, () -> {
                onLoadSuccess(themeNumber);
            }, () -> {
                onLoadFail();
            });
        }
    }

    /**
     * targetIdx is the 1-based theme number, so the flag is stored under targetIdx - 1. It equals
     * currAcId + 1 only when the finished download was the current activity's own theme; that
     * activity's clock then starts today. A prefetch of the next theme does not match.
     */
    public static void onLoadSuccess(int targetIdx) {
        Gdx.app.log("myk", "load_success");
        loadingTheme = false;
        saveLoadedFlag(targetIdx - 1, true);
        if (targetIdx == currAcId + 1) {
            setStartToToday();
        }

        updateLevelState();
    }
}
