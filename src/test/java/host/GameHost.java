package host;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import app.solver.GameConfig;
import server.BiServer;
import server.ThemeServer;

/**
 * The host's part: plays the GL thread that Robolectric lacks. The activity is built and set up by Robolectric,
 * then the real AndroidGraphics gets the surface callbacks and one onDrawFrame per frame, each followed by the main
 * looper's posted work; touches and keys go to the GL view as real MotionEvents and KeyEvents.
 */
public class GameHost<T extends Activity> {
    public static final int WIDTH = 480, HEIGHT = 800;
    final GL10 gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
            (proxy, method, args) -> method.getName().equals("glGetString") ? "OpenGL ES 2.0 host" : null);
    public final ActivityController<T> controller;
    public final T activity;
    public final AndroidGraphics graphics;

    public GameHost(Class<T> activityClass) {
        BiServer.local(); // the BI code posts to the stand-in BI server, never to its own hosts
        if (!GameConfig.serverUrl.startsWith("http://127.0.0.1")) {
            // themes come from a stand-in theme server with the placeholder themes, unless the test started its own
            try {
                GameConfig.serverUrl = new ThemeServer(new File("stubs/server/themes"), 0).url();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        controller = Robolectric.buildActivity(activityClass).setup();
        activity = controller.get();
        graphics = (AndroidGraphics) Gdx.graphics;
        graphics.setGL20(new HostGL20());
        graphics.onSurfaceCreated(gl10, null);
        graphics.onSurfaceChanged(gl10, WIDTH, HEIGHT);
        idle();
    }

    public View view() {
        return graphics.getView();
    }

    /** Plays frames of 16 ms, on the looper's clock and the real one that libGDX's frame time reads. */
    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            SystemClock.sleep(16);
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            graphics.onDrawFrame(gl10);
            idle();
        }
    }

    /** Plays frames until the condition holds, at most max; answers whether it came to hold. */
    public boolean until(java.util.function.BooleanSupplier condition, int max) {
        for (int i = 0; i < max && !condition.getAsBoolean(); i++) {
            frames(1);
        }
        return condition.getAsBoolean();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One touch event of the first finger at a screen point, then a frame. */
    public void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view().dispatchTouchEvent(event);
        event.recycle();
        frames(1);
    }

    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Taps the centre of an actor, wherever its stage shows it. */
    public void tap(Actor actor) {
        Vector2 point = actor.getStage().stageToScreenCoordinates(
                actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        tap(point.x, point.y);
    }

    /** Drags in steps and ends as a resting finger does: a few frames, one more move at the end point, the lift. */
    public void drag(float x1, float y1, float x2, float y2, int steps) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= steps; i++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
        }
        frames(3);
        touch(MotionEvent.ACTION_MOVE, x2, y2);
        touch(MotionEvent.ACTION_UP, x2, y2);
    }

    public void key(int keyCode) {
        long now = SystemClock.uptimeMillis();
        view().dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        view().dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
        frames(1);
    }

    /** Pauses (as on leaving the app) while a helper thread plays the frames that the pause waits for. */
    public void pause() {
        Thread frames = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                graphics.onDrawFrame(gl10);
                SystemClock.sleep(5);
            }
        });
        frames.start();
        try {
            controller.pause().stop();
        } finally {
            frames.interrupt();
            try {
                frames.join(); // no frame of the helper may overlap the next one played here
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void resume() {
        controller.restart().resume();
        frames(1);
    }
}
