/*
 * Draws an image normally, or through the gray shader from Assets when tinted is set. When the
 * shader is used, it is switched on only for this image's draw and then cleared.
 */
package app.actor;

import app.asset.Assets;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class TintedImage extends Image {
    public boolean tinted = false;

    public TintedImage(TextureRegion region) {
        super(region);
    }

    public TintedImage(TextureRegionDrawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Batch batch, float alpha) {
        if (tinted) {
            batch.setShader(Assets.grayShader);
            super.draw(batch, alpha);
            // Setting the shader to null restores the batch's default shader, so only this image
            // is drawn gray.
            batch.setShader(null);
        } else {
            super.draw(batch, alpha);
        }
    }
}
