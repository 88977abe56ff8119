package screens;

import org.robolectric.RuntimeEnvironment;

import com.dalvolor.nopuzzle.MainActivity;

import app.service.Services;
import host.GameHost;

/** The screen tests' start: a player past the tutorial with the challenge unlocked. */
final class ScreenTaps {
    private ScreenTaps() {
    }

    /** Starts the game for a player past the tutorial with the challenge unlocked, and waits for the home screen. */
    static GameHost<MainActivity> startAtHome() {
        RuntimeEnvironment.getApplication().getSharedPreferences("myData", 0).edit().putInt("currentGuideStep", 3).commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("myData_AC", 0).edit()
                .putBoolean("isShowChallenge", true).commit();
        GameHost<MainActivity> host = new GameHost<>(MainActivity.class);
        if (!host.until(() -> Services.instance.getScreen() instanceof StartScreen, 600)) {
            throw new AssertionError("no home screen: " + Services.instance.getScreen());
        }
        return host;
    }
}
