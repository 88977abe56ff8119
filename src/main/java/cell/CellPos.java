package cell;

/**
 * Board cell of a placed daily-puzzle piece: the column x and row y of its lower-left corner.
 */
public class CellPos {
    public int x, y;

    public CellPos(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public CellPos(CellPos other) {
        this(other.x, other.y);
    }
}
