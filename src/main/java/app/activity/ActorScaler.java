/*
 * Halves an actor's width and height in place, leaving its position unchanged.
 */
package app.activity;

import com.badlogic.gdx.scenes.scene2d.Actor;

public abstract class ActorScaler {

    public static void halveSize(Actor actor) {
        actor.setSize(actor.getWidth() / 2f, actor.getHeight() / 2f);
    }
}
