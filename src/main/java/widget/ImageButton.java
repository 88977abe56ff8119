package widget;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

/**
 * Image that a touch listener presses and releases: it shrinks about its centre while pressed.
 */
public class ImageButton extends Image {
    /** Set to 1 by the exit dialog; nothing reads it. */
    public int mode;

    public ImageButton(Drawable drawable) {
        super(drawable);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setIcon(Drawable drawable) {
        setDrawable(drawable);
    }

    public void press() {
        // The size may have changed since construction, so the centre is taken now.
        setOrigin(Align.center);
        setScale(0.9f);
    }

    public void release() {
        setScale(1f);
    }
}
