/*
 * Group that shows a result celebration selected by popupTitle, optionally with sparkles.
 */
package app.ui.overlay;

import com.badlogic.gdx.scenes.scene2d.Group;

public abstract class ResultOverlay extends Group {

    public abstract void show(String popupTitle, boolean hasSparkle);

}
