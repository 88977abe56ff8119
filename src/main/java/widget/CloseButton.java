package widget;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * The close (X) button of a dialog.
 */
public class CloseButton extends ImageButton {
    public CloseButton(Drawable drawable) {
        super(drawable);
    }
}
