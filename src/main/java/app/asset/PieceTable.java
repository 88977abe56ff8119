/*
 * Four static arrays of 37 entries each describe piece shapes: an id, a rotation that is always a
 * multiple of 90, and x and y offsets.
 */
package app.asset;

public abstract class PieceTable {
    /**
     * Keep the lengths equal so one index reaches all four arrays. Ids repeat: indices 1 and 2 are
     * both shape 2, at rotations 90 and 0.
     */
    public static int[] shapeIds = new int[]{1, 2, 2, 3, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 4, 12, 5, 13, 13, 8, 10, 9, 10, 10, 8, 8, 4, 4, 6, 6, 6, 14, 14, 6, 6, 6, 6};
    public static int[] shapeRotations = new int[]{0, 90, 0, 0, 90, 0, 0, 0, 0, 0, 0, 0, 0, 0, 270, 90, 90, 0, 90, 270, 0, 90, 180, 270, 90, 180, 90, 180, 90, 180, 270, 0, 270, 90, 180, 270, 0};
    public static float[] shapeOffsetX = new float[]{0f, 0f, -1f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 0f, 8f, -1f, 0f, 4f, 0f, 3f, 0f, 0f, -2f, -7f, 0f, -8f, 0f, 2f, 0f, -4f, -2f, -2f, 0f, 3f, 0f, 0f, -3f, -2f, 3f, 2f};
    public static float[] shapeOffsetY = new float[]{-2f, 1f, 0f, 0f, -2f, 5f, -2f, 1.5f, -1f, -2f, 0f, 0f, 0f, 0f, -1f, -1f, -1f, 0f, -2f, 0f, 1.5f, 1f, 0f, -8f, 0f, 1f, 1f, -5f, 1f, -2f, -2f, 0f, 0f, -2f, 3f, 2f, -3f};
}
