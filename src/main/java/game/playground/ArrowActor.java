package game.playground;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Marks one board lane: activate and deactivate tag the lanes at the two ends, flash plays a short
 * blink when the lane is hit.
 */
public class ArrowActor extends Actor {
    public boolean head;
    public boolean tail;

    public void activate() {
        head = true;
    }

    public void deactivate() {
        tail = true;
    }

    // The level board's names for the same three calls.
    public void markHeadEnd() {
        activate();
    }

    public void markTailEnd() {
        deactivate();
    }

    public void play() {
        flash();
    }

    public void flash() {
        clearActions();
        addAction(Actions.sequence(Actions.alpha(1f), Actions.fadeOut(0.3f)));
    }
}
