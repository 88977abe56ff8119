/*
 * Static helpers that build Piece and FlatBase objects. Only createPiece reads Settings2.dragging:
 * while it is set, the Piece gets the green tile colour, and otherwise the one-argument
 * constructor is used.
 */
package app.board3;

import app.asset.GameState;
import app.tutorial.Settings2;

public abstract class BlockFactory {
    static public Piece createPiece(int n) {
        if (!Settings2.dragging) {
            return new Piece(n);
        } else {
            return new Piece(n, GameState.TileColor.green);
        }
    }

    static public Piece createPieceWithColor(int n, GameState.TileColor colorType) {
        return new Piece(n, colorType);
    }

    static public FlatBase createBlock(GameState.TileColor colorType) {
        return new FlatBase(colorType);
    }
    
    static public FlatBase createBlockWithColors(GameState.TileColor colorType, GameState.TileColor side) {
        return new FlatBase(colorType, side);
    }
}
