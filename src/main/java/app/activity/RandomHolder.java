/*
 * Lazily creates one shared Random on first request and returns that same instance on every later
 * call.
 */
package app.activity;

import java.util.Random;

public abstract class RandomHolder {
    public static Random random ;

    public static Random getRandom() {
        if (random==null) random=new Random();
        return random;
    }

}
