package render;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * The one SpriteBatch all screens and stages share. It is made on the first call.
 */
public class Batches {
    private static SpriteBatch batch;

    public static SpriteBatch getBatch() {
        if (batch == null) {
            batch = new SpriteBatch();
        }
        return batch;
    }
}
