package app.service;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;
import com.dalvolor.nopuzzle.MainActivity;

import app.game.AdManager;
import app.game.AnalyticsLogger;
import app.game.EventTracker;
import app.game.EventUploader;
import app.game.GameEventReporter;
import app.game.ResourceDownloader;
import app.screen.GameScreen;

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

    @Override
    public void create() {
        setScreen(new GameScreen(this));
    }
}
