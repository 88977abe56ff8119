package anim;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * Small actor helpers.
 */
public class Animations {
    /**
     * Sets the actor's alpha at once. A later alpha or fade action starts from this value.
     */
    public static void setAlpha(Actor actor, float alpha) {
        actor.getColor().a = alpha;
    }

    /**
     * Finds the named descendant of the group and sets its touchable state.
     */
    public static Actor findWithTouchable(Group group, String name, Touchable touchable) {
        Actor actor = group.findActor(name);
        actor.setTouchable(touchable);
        return actor;
    }
}
