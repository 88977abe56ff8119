package app.widget;

import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Plain group that board overlays build on: the drag outlines (FlatGrid, GridBorder), the
 * classic board's edge layer (GridBoard, FlatBase.edgeGroup) and the tutorial frame (BorderFrame).
 */
public class Board extends Group {
}
