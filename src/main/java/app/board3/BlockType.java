package app.board3;

/**
 * How NumberDisplay.setAlignedPosition places a number on a point.
 */
public enum BlockType {
    left,
    center,
    center_center
}
