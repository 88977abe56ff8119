/*
 * Copies the given display-cutout mode into window layout params.
 */
package app.game;

import android.view.WindowManager;

public abstract class WindowUtils {
    public static void setCutoutMode(WindowManager.LayoutParams lp, int value) {
        lp.layoutInDisplayCutoutMode = value;
    }
}
