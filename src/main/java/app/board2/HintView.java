/*
 * Shows a looping hand hint that drags from a random tray piece to a board cell. The images are
 * static and replaced by each new HintView. A per-frame action watches the tray's dragIndex: when
 * it returns to -1 the hint restarts, otherwise it is hidden. showHint turns the tray slot and the
 * board cell into this group's coordinates and runs three looping animations that share a 2 s
 * cycle.
 */
package app.board2;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.activity.ActorScaler;
import app.asset.Assets;
import game.control.DailyChallengeScreen;
import t7.Piece;
import display.ScreenSize;

public class HintView extends Group {
    public static Image tipImage;
    public static Image pressImage;

    public static Group cursorGroup;

    public HintView(){
        // Keeps the overlay from catching touches meant for the tray and board.
        setTouchable(Touchable.disabled);

        tipImage = new Image(Assets.handIcon);
        ActorScaler.halveSize(tipImage);

        pressImage = new Image(Assets.dianjiIcon);
        ActorScaler.halveSize(pressImage);

        cursorGroup = new Group();
        cursorGroup.addActor(pressImage);
        cursorGroup.addActor(tipImage);
        addActor(cursorGroup);

        // Show the hint again whenever dragging stops, hide it while a piece is dragged.
        addAction(new Action() {
            // Starts at -1 so the first change of dragIndex is seen; returning false keeps the
            // action running for the life of the group.
            public int lastIndex = -1;
            @Override
            public boolean act(float delta) {
                if(lastIndex != DailyChallengeScreen.current.pieceTray.dragIndex){
                    lastIndex = DailyChallengeScreen.current.pieceTray.dragIndex;

                    if(lastIndex == -1) {
                        showHint();
                    }else{
                        cursorGroup.setVisible(false);
                    }
                }

                return false;
            }
        });
        showHint();
    }

    public void showHint(){
        // With an empty tray the cursor is left as it was.
        if(DailyChallengeScreen.current.pieceTray.pieces.size <= 0) return;


        cursorGroup.setVisible(true);
        cursorGroup.clearActions();

        pressImage.clearActions();
        tipImage.clearActions();

        Vector2 pieceCenter = new Vector2();
        pieceCenter.set(ScreenSize.width/2f,ScreenSize.height/4f);
        Vector2 boardCenter = new Vector2();
        boardCenter.set(ScreenSize.width/2f,ScreenSize.height/2f);


        // Both ends are inclusive, so only pieces from scrollOffset to the last slot are picked;
        // this needs scrollOffset no greater than size-1.
        int bi = MathUtils.random(DailyChallengeScreen.current.pieceTray.scrollOffset,DailyChallengeScreen.current.pieceTray.pieces.size-1);
        Piece piece = DailyChallengeScreen.current.pieceTray.pieces.get(bi);

        // Midpoint of the piece's x1..x2 span rounded up, used as the target board column: x1 2
        // and x2 5 give (2+5+1)/2 = 4.
        int block_i = (piece.data.x1 + piece.data.x2 + 1) / 2;
        int block_j = (piece.data.y1 + piece.data.y2 + 1) / 2;


        DailyChallengeScreen.current.pieceTray.getSlotPosition(pieceCenter,bi);
        DailyChallengeScreen.current.pieceTray.localToActorCoordinates(this,pieceCenter);


        int placedi = block_i;
        int placedj = block_j;
        // Lower-left corner of that cell in masked-board space, then carried into this group's
        // space.
        boardCenter.set(placedi*53,placedj * 53);
        DailyChallengeScreen.current.board.maskedBoard.localToActorCoordinates(this,boardCenter);

        tipImage.setPosition(86.5f,-90.5f,1);
        pressImage.setPosition(0,0,1);

        // sub changes boardCenter in place, so offset is the whole path from tray slot to board
        // cell.
        Vector2 offset = boardCenter.sub(pieceCenter);

        cursorGroup.setPosition(pieceCenter.x,pieceCenter.y);

        cursorGroup.setVisible(true);

        pressImage.setScale(0,0);
        pressImage.setOrigin(1);
        // Pivots the scaling near the hand image's top-left corner.
        tipImage.setOrigin(2,tipImage.getHeight());
        // 0.2 + 0.3 + 1 + 0.3 + 0.2 gives a 2.0 s loop, the same length as the hand loop and the
        // cursor loop, so all three stay in step.
        Action sa = Actions.sequence(Actions.delay(0.2f),Actions.scaleTo(1,1,0.3f),
            Actions.delay(1),
            Actions.scaleTo(0,0,0.3f),
            Actions.delay(0.2f));

        pressImage.addAction(Actions.forever(sa));

        Action sa2 = Actions.sequence(Actions.parallel(Actions.moveBy(-30,30,0.5f),Actions.scaleTo(0.8f,0.8f,0.5f))
                ,Actions.delay(1),Actions.scaleTo(1,1,0.3f),Actions.moveBy(30,-30,0.2f));
        tipImage.addAction(Actions.forever(sa2));

        Action moveTo = Actions.sequence(Actions.delay(0.5f), Actions.moveBy(offset.x,offset.y,1),Actions.delay(0.3f),Actions.moveBy(-offset.x,-offset.y,0.2f));
        cursorGroup.addAction(Actions.forever(moveTo));

        cursorGroup.toFront();
    }

}
