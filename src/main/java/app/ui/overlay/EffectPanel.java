/*
 * Base for new-record effects built by PanelFactory; subclasses implement play.
 */
package app.ui.overlay;

import com.badlogic.gdx.scenes.scene2d.Group;

public abstract class EffectPanel extends Group {

    public abstract void play();

}
