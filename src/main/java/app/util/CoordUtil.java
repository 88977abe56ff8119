package app.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

import display.ScreenSize;

/**
 * Converts screen pixels to stage units. y still counts down from the screen top; callers flip it
 * with ScreenSize.height.
 */
public class CoordUtil {
    public static Vector2 toStage(int screenX, int screenY) {
        return new Vector2(screenX * ScreenSize.width / Gdx.graphics.getWidth(),
                screenY * ScreenSize.height / Gdx.graphics.getHeight());
    }
}
