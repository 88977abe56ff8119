package dialogs;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.asset.Assets;
import display.ScreenSize;

/**
 * A dark cover over the whole screen that fades away and removes itself, so a level that starts
 * behind an ad appears with a fade.
 */
public class TransitionOverlay extends Image {

    public TransitionOverlay() {
        super(Assets.mengbanDarkRegion);
        setSize(ScreenSize.width, ScreenSize.height + ScreenSize.extraHeight);
        setPosition(-ScreenSize.offsetX, -ScreenSize.offsetY);
    }

    /** Fades out over the given seconds, then leaves the stage. */
    public void play(float time) {
        clearActions();
        addAction(Actions.sequence(Actions.fadeOut(time), Actions.removeActor()));
    }
}
