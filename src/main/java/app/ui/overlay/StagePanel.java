/*
 * Group for stage celebrations: show plays one, bringToFront raises its visuals.
 */
package app.ui.overlay;

import com.badlogic.gdx.scenes.scene2d.Group;

public abstract class StagePanel extends Group {

    public abstract void show(String popupTitle, boolean hasSparkle);

    public abstract void bringToFront();
}
