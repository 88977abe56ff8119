package game.playground;

import com.esotericsoftware.spine.SkeletonData;

import app.actor.SpineActor;

/**
 * The countdown shown on return from the background. While running, the shared time counts the
 * seconds since setTime.
 */
public class CountdownEffect extends SpineActor {
    public static boolean running;
    public static boolean finished;
    public static float time;

    public CountdownEffect(SkeletonData data) {
        super(data);
    }

    public static void setRunning(boolean value) {
        running = value;
    }

    public static void setTime(float value) {
        time = value;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (running) {
            time += delta;
        }
    }
}
