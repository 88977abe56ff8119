package render;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

/**
 * The one PolygonSpriteBatch (Spine draws meshes) all screens and stages share. It is made on the first call.
 */
public class Batches {
    private static PolygonSpriteBatch batch;

    public static PolygonSpriteBatch getBatch() {
        if (batch == null) {
            batch = new PolygonSpriteBatch();
        }
        return batch;
    }
}
