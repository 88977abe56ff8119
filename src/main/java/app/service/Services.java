package app.service;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;
import com.dalvolor.nopuzzle.MainActivity;

import app.activity.ActivityEventManager;
import app.activity.GameSaveManager;
import app.asset.Assets;
import app.asset.GameSaveStore;
import app.asset.GameState;
import app.core.AppContext;
import app.game.AdManager;
import app.game.AnalyticsLogger;
import app.game.EventTracker;
import app.game.EventUploader;
import app.game.GameEventReporter;
import app.game.ResourceDownloader;
import app.screen.GameScreen;
import app.time.DailyDateTracker;

/**
 * The game: MainActivity starts it and sets the services below; screens switch through
 * instance.setScreen.
 */
public class Services extends Game {
    public static Services instance;
    public static Screen currentScreen;

    public static AdManager adManager;
    public static EventTracker eventTracker;
    public static EventUploader eventUploader;
    public static GameEventReporter eventReporter;
    public static AnalyticsLogger analyticsLogger;
    public static ResourceDownloader resourceDownloader;
    public static MainActivity activity;

    // Banner height in pixels; topOffset and bottomOffset are set from it in GameScreen.resize.
    public static int bannerHeightPx;
    public static float topOffset, bottomOffset;

    public Services() {
        instance = this;
    }

    /**
     * Reads the saves and the tables, loads what the splash shows and the skins, fonts and
     * configs that every screen takes from Assets, then shows the splash.
     */
    @Override
    public void create() {
        GameSaveStore.openPreferences();
        GameState.init(this);
        GameSaveStore.readNewPlayerGuide();
        GameSaveStore.readSound();
        GameSaveStore.readGameStats();
        GameSaveStore.readComboCounts();
        GameSaveStore.readBreakCount();
        GameSaveStore.readAfCounts();
        GameSaveStore.readAdsMoney();
        GameSaveStore.readTimers();
        GameSaveStore.readTipNum();
        GameSaveStore.readTestsub();
        GameSaveStore.readPreBlock();
        GameSaveStore.readNoClickLifeNum();
        GameSaveStore.readOfferNewBlockHelper();
        GameSaveStore.readRealGameTime();
        GameSaveStore.readTotalClassicCount();
        GameSaveStore.readTotalDailyCount();
        GameSaveStore.readTotalGameCount();
        GameSaveStore.readTotalGameTime();
        GameSaveStore.readTotalOutBlockNum();
        GameSaveStore.readTotalSettlementCount();

        ActivityEventManager.initPrefsAndTextures();
        ActivityEventManager.loadPrefs();
        ActivityEventManager.loadActivityList();
        ActivityEventManager.loadAcTimeInfos();
        GameSaveManager.read_challenge();
        GameSaveManager.read_map_position();
        GameSaveManager.readWayBasic();
        GameSaveManager.readCollectData();
        GameSaveManager.readBlockNums();
        GameSaveManager.readCurrLevelPlayNum();
        GameSaveManager.readGamePlayTime();

        Assets.queueSkinAtlases(AppContext.getAssetManager());
        Assets.queueFonts();
        Assets.initLoading();
        Assets.init();
        setScreen(new GameScreen(this));
    }

    /** The daily tracker follows the clock while enabled (DailyPuzzlePanel holds it during its flight). */
    @Override
    public void render() {
        if (DailyDateTracker.enabled) {
            DailyDateTracker.getInstance().refreshDate();
        }
        super.render();
    }
}
