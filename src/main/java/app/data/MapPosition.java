package app.data;

/**
 * One level node of the challenge map, a row of data/map_position.csv. Every field is parsed
 * from its column as written; a value that is not a number throws.
 */
public class MapPosition {
    public int id;
    /** Centre of the node; x is also where the segment's panel ends (mode 0) or starts (mode 1). */
    public float x, y;
    /** Column "direction": how the segment panel follows x. */
    public int mode;
    /** Column "d_id": the map segment, counted from 1. */
    public int segment;
    /** Column "hasImg": non-zero when the node has an unlock image, 1 for a special node. */
    public int special;
    /** Centre of the unlock image. */
    public float unlockX, unlockY;

    public MapPosition(String id, String x, String y, String direction, String segment, String hasImg,
                       String imageX, String imageY) {
        this.id = Integer.parseInt(id);
        this.x = Float.parseFloat(x);
        this.y = Float.parseFloat(y);
        this.mode = Integer.parseInt(direction);
        this.segment = Integer.parseInt(segment);
        this.special = Integer.parseInt(hasImg);
        this.unlockX = Float.parseFloat(imageX);
        this.unlockY = Float.parseFloat(imageY);
    }
}
