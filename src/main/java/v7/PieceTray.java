/*
 * Shows the player's pieces in a horizontal tray, three slots wide and scrollable, and lets them
 * drag a piece onto the board. setPieces and addPieces create the Piece actors, keep the pieces
 * list sorted by data id, and check for a win. Every frame, animatePieces eases each idle piece
 * toward its slot and the dragged piece toward the finger. A drag picks dragIndex on touch down,
 * asks the BoardView to preview a drop cell while moving, and on release tries placePiece. On
 * success the dragged piece is removed and the pieces the board returns are added back to the
 * tray. scrollOffset, dragIndex and dragPosition are shared by the arrows, the input listener and
 * the animation.
 */
package v7;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.qs.block.challenge.bean.DailyGameData;
import com.qs.block.challenge.bean.PieceData;
import app.asset.Assets;
import display.ScreenSize;
import t7.Piece;
import app.board2.BoardView;
import input.ButtonListener;
import game.control.DailyChallengeScreen;

import java.util.Comparator;

/**
 * 方块托盘组件
 */
public class PieceTray extends Group {
    //方块控制器
    public final BoardView boardController;
    //游戏控制器
    public final DailyChallengeScreen gameController;
    //ui界面
    public final Group uiRoot;
    //背景
    public Image background;
    //托盘
    public Group pieceGroup;

    //方块配置
    public PieceData[] pieceData;
    //第一个槽位的x坐标
    public float firstSlotX;
    //槽位间距
    public float slotSpacing;
    //默认大小
    public final float defaultScale = 0.5f;
    //所有方块
    public Array<Piece> pieces=new Array<Piece>();
    //滚动偏移量
    public int scrollOffset = 0;

    //拖动位置
    public Vector2 dragPosition = new Vector2();
    //拖动中的方块索引
    public int dragIndex = -1;


    /**
     * 构造函数
     */
    public PieceTray(DailyChallengeScreen gameController, BoardView boardController, Group uiRoot) {
        this.gameController=gameController;
        this.boardController = boardController;
        this.uiRoot = uiRoot;
        // Layout must run before input setup, because initInput attaches its listener to
        // pieceGroup, which buildLayout creates.
        buildLayout();
        initInput();
    }

    /**
     * Static accessor used by the anonymous input listener to reach the board.
     */
    public static BoardView getBoardController(PieceTray tray) {
        return tray.boardController;
    }

    /**
     * 构建布局
     */
    private void buildLayout() {
        // 创建背景
        background = new Image(Assets.lowIcon);
        // Only the width is stretched to the screen. The height stays the icon's own, and the tray
        // takes that size.
        background.setWidth(ScreenSize.width);
        setSize(background.getWidth(), background.getHeight());
        // 第一个出块位置
        firstSlotX = background.getWidth() / 6f;
        // 槽位间距
        slotSpacing = background.getWidth() / 3f;
        addActor(background);

        //插入方块的槽位
        pieceGroup = new Group();
        pieceGroup.setSize(background.getWidth(), background.getHeight());
        addActor(pieceGroup);

        // 左箭头
        Actor arrowLeft = uiRoot.findActor("arrow_left");
        arrowLeft.setPosition(10, getHeight() / 2, Align.left);
        // addActor moves the named actor out of uiRoot and into this tray.
        addActor(arrowLeft);
        arrowLeft.setTouchable(Touchable.enabled);
        arrowLeft.addListener(new ButtonListener() {
            @Override
            public void onClick() {
                super.onClick();
                // The offset stays between 0 and pieces.size - 3, or 0 when three or fewer pieces
                // exist. With 5 pieces it ranges from 0 to 2.
                scrollOffset = MathUtils.clamp(--scrollOffset, 0, Math.max(pieces.size - 3, 0));
            }
        });
        arrowLeft.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                // Returning false keeps this action running every frame, so the arrow shows only
                // while there is room to scroll left.
                getActor().setVisible(scrollOffset > 0);
                return false;
            }
        });

        // 右箭头
        Actor arrowRight = uiRoot.findActor("arrow_righ");
        arrowRight.setPosition(getWidth() - 10, getHeight() / 2, Align.right);
        addActor(arrowRight);
        arrowRight.setTouchable(Touchable.enabled);
        arrowRight.addListener(new ButtonListener() {
            @Override
            public void onClick() {
                super.onClick();
                scrollOffset = MathUtils.clamp(++scrollOffset, 0, Math.max(pieces.size - 3, 0));
            }
        });
        arrowRight.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                // The right arrow is visible only while more pieces lie past the third visible
                // slot.
                getActor().setVisible(scrollOffset < Math.max(pieces.size - 3, 0));
                return false;
            }
        });
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Runs after the children act, so the position set here is the one drawn this frame.
        animatePieces();
    }

    /**
     * 移动出块动画
     */
    public final void animatePieces() {
        //拖动中的方块
        if (dragIndex != -1) {
            Piece piece=pieces.get(dragIndex);
            // Each frame covers 55% of the remaining gap. The target sits 150 units above the
            // finger, so the piece stays visible above it, and the scale moves toward the board's
            // scale.
            float x=MathUtils.lerp(piece.getX(Align.center), dragPosition.x, 0.55f );
            float y=MathUtils.lerp(piece.getY(Align.center), dragPosition.y + 150, 0.55f);
            float s=MathUtils.lerp(piece.getScaleX(), DailyGameData.instance.boardscale, 0.55f );
            piece.setScale(s);
            piece.setPosition(x, y, Align.center);
        }

        //未拖动中的方块
        for (int i = 0; i < pieces.size; i++) {
            if (dragIndex != i) {
                Piece piece=pieces.get(i);
                // Idle pieces close 40% of the gap each frame. Going from x = 0 to a target of 100
                // gives 40, then 64, then 78.4, so they settle smoothly after scrolling or
                // reordering.
                float x=MathUtils.lerp(piece.getX(Align.center), firstSlotX + slotSpacing * (i - scrollOffset), 0.4f );
                float y=MathUtils.lerp(piece.getY(Align.center),  getHeight() / 2, 0.4f);
                float s=MathUtils.lerp(piece.getScaleX(),0.5f, 0.4f );
                piece.setScale(s);
                piece.setPosition(x, y, Align.center);
            }
        }
    }

    /**
     * 获取槽位的坐标
     */
    public void getSlotPosition(Vector2 outPos, int index) {
        if (outPos == null) outPos = new Vector2();
        // Uses the same slot formula as the animation, so with scrollOffset 1, index 1 maps to the
        // first visible slot.
        outPos.x=firstSlotX + slotSpacing * (index - scrollOffset);
        outPos.y=getHeight() / 2;
    }
    /**
     * 初始化输入事件
     */
    public final void  initInput(){
        setTouchable(Touchable.enabled);
        pieceGroup.addListener(new ClickListener() {
            public final Vector2 point = new Vector2();

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first touch pointer picks or moves a piece. Other fingers are ignored.
                if(pointer==0){
                    //确定点中的方块
                    int index= (int) (x/(getWidth()/3));
                    if(index+scrollOffset>=0&&index+scrollOffset<pieces.size){
                        dragIndex=index+scrollOffset;
                        dragPosition.set(x, y);
                    }
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                if(pointer==0){
                    //预放置
                    if (dragIndex==-1)return;
                    dragPosition.set(x, y);
                    // pieceGroup has no position of its own, so piece coordinates equal tray
                    // coordinates and can go through the tray's localToStageCoordinates. The board
                    // is given the dragged piece's current center, not the finger point.
                    point.set(pieces.get(dragIndex).getX(Align.center), pieces.get(dragIndex).getY(Align.center));
                    PieceTray.getBoardController(PieceTray.this).findDropCell(localToStageCoordinates(point), pieces.get(dragIndex));
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if(pointer==0){
                    if (dragIndex==-1)return;
                    //最终放置
                    point.set(pieces.get(dragIndex).getX(Align.center), pieces.get(dragIndex).getY(Align.center));
                    Array<Piece> placedPieces=new Array<Piece>();
                    // placePiece reports success and fills placedPieces with pieces the board
                    // hands back to the tray.
                    boolean flag = PieceTray.getBoardController(PieceTray.this).placePiece(localToStageCoordinates(point), pieces.get(dragIndex), placedPieces);

                    if(flag)
                    {
                        // The actor is removed from the scene first, then its list entry. After
                        // the list sort in addPieces, dragIndex would no longer point at the
                        // dragged piece, so both happen before that call.
                        pieces.get(dragIndex).remove();
                        pieces.removeIndex(dragIndex);
                        addPieces(placedPieces);
                        // Removing a piece can shrink the valid range, so the offset is pulled
                        // back. For example, with 4 pieces at offset 1, one placed and none
                        // returned leaves 3 pieces and offset 0.
                        scrollOffset = MathUtils.clamp(scrollOffset, 0, Math.max(pieces.size - 3, 0));
                    }
                    // Reset on both outcomes. After a failed drop, animatePieces eases the piece
                    // back to its slot.
                    dragIndex=-1;
                }

            }
        }
        );
    }

    /**
     * 设置出块
     */
    public void setPieces(PieceData[] pieceData) {
        this.pieceData=pieceData;

        for(int i=0;i<this.pieceData.length;i++)
        {
            Piece piece=new Piece(this.pieceData[i]);
            // Start positions use the order before sorting. After the sort, each piece slides to
            // its sorted slot.
            piece.setPosition(firstSlotX + slotSpacing * (i - scrollOffset), getHeight() / 2, Align.center);
            piece.setOrigin(Align.center);
            piece.setScale(defaultScale);
            pieceGroup.addActor(piece);
            pieces.add(piece);
        }
        // Sorting by data id keeps the tray order stable. The subtraction comparator assumes ids
        // are small enough not to overflow.
        pieces.sort(new Comparator<Piece>(){
            @Override
            public int compare(Piece a, Piece b) {
                return a.data.id - b.data.id;
            }
        });
        // A win check runs after every change to the tray contents.
        refreshController();
    }

    /**
     * 增加方块
     */
    public void addPieces(Array<Piece> pieceArray) {
        Vector2 outPoint=new Vector2();
        for(int i=0;i<pieceArray.size;i++)
        {
            // A new actor is built from each returned piece's data, so the board's actor is not
            // moved into the tray.
            Piece piece=new Piece(pieceArray.get(i).data);
            outPoint.set(pieceArray.get(i).getWidth() / 2, pieceArray.get(i).getHeight() / 2);
            outPoint = pieceArray.get(i).localToStageCoordinates(outPoint);
            outPoint = stageToLocalCoordinates(outPoint);
            // The new piece starts at the board piece's center, converted from stage to tray
            // coordinates. setPosition without an align places its lower-left corner there, and it
            // then eases into its slot.
            piece.setPosition(outPoint.x,outPoint.y);
            piece.setOrigin(Align.center);
            piece.setScale(defaultScale);
            pieceGroup.addActor(piece);
            pieces.add(piece);
        }
        pieces.sort(new Comparator<Piece>(){
            @Override
            public int compare(Piece a, Piece b) {
                return a.data.id - b.data.id;
            }
        });
        refreshController();
    }

    /**
     * 更新游戏控制器
     */
    public final void refreshController() {
        // Having no game screen is allowed. The win check is then skipped.
        if(gameController!=null)
        {
            if(gameController.isSolved())
            {
                // onWin is called each time this runs while isSolved reports true.
                gameController.onWin();
            }
        }
    }
}
