/*
 * Finishes a placement: it vibrates, hides the moved piece's blocks, clears animating, removes the
 * other piece, settles the board and optionally records the remaining shapes.
 */
package app.activity;

import app.service.Services;

import app.board3.FlatBase;
import app.solver.GameConfig;

public class PlaceFinishRunnable implements Runnable {
    public final PlaceAnimationRunnable owner;

    public PlaceFinishRunnable(PlaceAnimationRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Services.activity.vibrate(GameConfig.gameDuration, 0.2f);
        owner.shape.resetBlocks();
        FlatBase[] blocks = owner.shape.blocks;
        for (FlatBase block : blocks) {
            block.base.setVisible(false);
        }
        // Clearing this first lets touchDown accept pickups again, even while the moved piece is
        // still fading out.
        BlockDragController.animating = false;
        owner.ghostShape.remove();
        owner.ghostShape.clear();
        // settleBoard reads the controller's preview lists, which still hold the dropped snap.
        owner.controller.settleBoard(owner.shape, owner.sourceIndex);
        if (owner.recordStats) {
            owner.controller.recordRemainingShapes();
        }
    }
}
