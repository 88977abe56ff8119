package screens;

import org.robolectric.RuntimeEnvironment;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dalvolor.nopuzzle.MainActivity;

import app.service.Services;
import host.GameHost;

/** Shared steps of the screen tests: a start with the challenge unlocked, a tap on an actor's centre. */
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

    /** Taps the centre of an actor, wherever its stage shows it. */
    static void tap(GameHost<?> host, Actor actor) {
        Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        actor.getStage().stageToScreenCoordinates(point);
        host.tap(point.x, point.y);
    }
}
