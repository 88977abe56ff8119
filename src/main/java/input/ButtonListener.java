package input;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * A ClickListener with three hooks: onPress when a touch goes down on the actor, onRelease when
 * that touch goes up, and onClick when it goes up over the actor. Subclasses override the hooks
 * they need and may still override touchDown and touchUp, calling super.
 */
public class ButtonListener extends ClickListener {
    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if (!super.touchDown(event, x, y, pointer, button)) {
            return false;
        }
        onPress();
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // super.touchUp calls clicked, and so onClick, before the release hook.
        super.touchUp(event, x, y, pointer, button);
        onRelease();
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        onClick();
    }

    public void onPress() {
    }

    public void onRelease() {
    }

    public void onClick() {
    }
}
