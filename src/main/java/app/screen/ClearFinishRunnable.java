/*
 * Final step of a drop, run on the render thread: hides the flying copy's cells, clears
 * BlockDragHandler.animating, removes the landing copy, then commits through onBlockPlaced and
 * saves remaining pieces when asked.
 */
package app.screen;

import app.board3.FlatBase;

public class ClearFinishRunnable implements Runnable {
    public final PostClearRunnable s;

    public ClearFinishRunnable(PostClearRunnable s) {
        this.s = s;
    }

    @Override
    public void run() {
    	s.flyer.resetBlocks();
        for(final FlatBase block : s.flyer.blocks)
        {
        	block.base.setVisible(false);
        } 
        
        BlockDragHandler.animating = false;

        s.landing.remove();
        s.landing.clear();

        s.owner.onBlockPlaced(s.flyer, s.selectedIndex);
        if (s.saveRemaining) {
            s.owner.saveRemainingBlocks();
        }
    }
}
