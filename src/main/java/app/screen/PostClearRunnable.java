/*
 * Carries what a finished drop needs: the handler, the flying and landing copies, the slot index
 * and a save flag. When run as an action it defers the commit by posting a ClearFinishRunnable
 * through Gdx.app.postRunnable.
 */
package app.screen;

import com.badlogic.gdx.Gdx;

import app.board3.Piece;

public class PostClearRunnable implements Runnable {

    public  final BlockDragHandler owner;
    public  final Piece flyer;
    public  final Piece landing;
    public  final int selectedIndex;
    public  final boolean saveRemaining;

    public PostClearRunnable(BlockDragHandler owner, Piece dragEnd, Piece dragEnd2,
                        int selectedIndex, boolean saveRemaining) {
        this.owner = owner;
        this.flyer = dragEnd;
        this.landing = dragEnd2;
        this.selectedIndex = selectedIndex;
        this.saveRemaining = saveRemaining;
    }

    @Override
    public void run() {
        Gdx.app.postRunnable(new ClearFinishRunnable(this));
    }
}
