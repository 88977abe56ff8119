/*
 * Base for dialogs: a dimmed overlay behind subclass content, an onShow hook fired once on the
 * first act call, and a fade-out that runs a follow-up action. Subclasses load their layouts
 * through UiLoader and attach button listeners in onShow.
 */
package ui.dialog;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.asset.Assets;
import display.ScreenSize;
import layout.UiLoader;

public abstract class BaseDialog extends Group {
    public boolean initialized = false;
    public Image overlay;

    public BaseDialog() {
        overlay = new Image(Assets.mengbanDarkRegion);
        overlay.setColor(1, 1, 1, 0.8F);
        // Twice the screen size and centred at 240, 400 so the dim layer covers past every edge.
        overlay.setSize(ScreenSize.width * 2, ScreenSize.height * 2);
        overlay.setPosition(240.0F, 400.0F, 1);
        addActor(overlay);
    }

    public Group loadLayout(String path) {
        return UiLoader.load(path);
    }

    public void onShow() {

    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // first frame on stage: let subclasses wire up their buttons
        if (!initialized) {
            initialized = true;
            onShow();
        }
    }

    public void hideThenRun(RunnableAction action) {
        // Touch is disabled first so no button can fire during the 0.3 s fade; the given action
        // runs only after the fade ends.
        setTouchable(Touchable.disabled);
        overlay.addAction(Actions.fadeOut(0.3F));
        addAction(Actions.sequence(Actions.fadeOut(0.3F), action));
    }
}
