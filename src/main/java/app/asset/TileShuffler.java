/*
 * Puts the seven tile colours dark_blue through light_blue into the static tileColors array in a
 * random order, each colour once.
 */
package app.asset;

import java.util.ArrayList;
import java.util.Random;

import app.asset.GameState.TileColor;

public abstract class TileShuffler {
    /**
     * Holds the seven colours after shuffleTileColors runs.
     */
    public static TileColor[] tileColors = new TileColor[7];

    public static void shuffleTileColors() {
        // Fill with the seven colours following "empty" in declaration order
        for(int index = 0; index < 7; ++index) {
            tileColors[index] = TileColor.values()[index + 1];
        }

        ArrayList indices = new ArrayList();

        int i;
        for(i = 0; i < 7; ++i) {
            indices.add(i);
        }

        // Each pass picks one index that is still left and removes it, so every colour lands
        // exactly once.
        for(i = 0; i < 7; ++i) {
            // Example: with i = 4, three indices remain and nextInt(3) picks among them.
            int pick = (new Random()).nextInt(7 - i);
            tileColors[i] = TileColor.values()[1 + (Integer)indices.get(pick)];
            indices.remove(pick);
        }

    }
}
