/*
 * Bridges the end of the dummy's move to the settle step: run defers PlaceFinishRunnable to the
 * next frame on the app thread.
 */
package app.activity;

import com.badlogic.gdx.Gdx;

import app.board3.Piece;

public class PlaceAnimationRunnable implements Runnable {
    public final Piece shape;
    public final Piece ghostShape;
    public final int sourceIndex;
    public final BlockDragController controller;
    public final boolean recordStats;

    public PlaceAnimationRunnable(BlockDragController controller, Piece shape, Piece ghostShape, int sourceIndex, boolean recordStats) {
        this.controller = controller;
        this.shape = shape;
        this.ghostShape = ghostShape;
        this.sourceIndex = sourceIndex;
        this.recordStats = recordStats;
    }

    @Override
    public void run() {
        // Posting defers the settle work past the current action update.
        Gdx.app.postRunnable(new PlaceFinishRunnable(this));
    }
}
