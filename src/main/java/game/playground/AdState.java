package game.playground;

import com.esotericsoftware.spine.SkeletonData;

import app.actor.SpineActor;

/**
 * The start effect of a round, and in statics the state of the interstitial that may follow it
 * and of a resume. The classic stage deals no offer until loaded is set: by setDone once the start
 * effect (and its ad, if one was due) is over, or at once on small models.
 */
public class AdState extends SpineActor {
    public static boolean loaded;
    public static boolean showing;
    public static boolean loading;
    public static boolean waiting;
    /** An interstitial is due when the start effect ends. */
    public static boolean adsShouldPlayButNot;
    public static boolean adRequested;
    public static boolean adCompleted;
    public static boolean adReady;
    public static boolean adVisible;
    public static boolean enabled = true;
    /** Set by MainActivity when a resume countdown is or is not to be shown. */
    public static boolean pendingResume;
    public static boolean resumeRequested;

    public AdState(SkeletonData data) {
        super(data);
    }

    public static void setLoaded(boolean value) {
        loaded = value;
    }

    public static void setShowing(boolean value) {
        showing = value;
    }

    public static void setLoading(boolean value) {
        loading = value;
    }

    public static void setWaiting(boolean value) {
        waiting = value;
    }

    public static void setDone(boolean value) {
        loaded = value;
    }

    // The level board's names for the same four states.
    public static void showAdReady(boolean value) {
        setShowing(value);
    }

    public static void showAdLoading(boolean value) {
        setLoading(value);
    }

    public static void showPausing(boolean value) {
        setWaiting(value);
    }

    public static void showAdHint(boolean value) {
        setDone(value);
    }

    public static void setAdVisible(boolean value) {
        adVisible = value;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }
}
