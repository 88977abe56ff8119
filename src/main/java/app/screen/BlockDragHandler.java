/*
 * Turns touch input into drag-and-drop of tray pieces onto the board grid. touchDown picks an
 * unplaced slot under the finger and lifts its piece. touchDragged moves the piece and calls
 * placeDraggedBlock, which finds an empty tile under each piece cell, marks those tiles pre,
 * previews full lines and shows a ghost copy. touchUp ends the drag through onDragRelease; a valid
 * drop runs returnBlockToTray, whose animation posts PostClearRunnable, then ClearFinishRunnable,
 * and that calls onBlockPlaced to score, clear lines, track combos, log analytics and save. The
 * static fields are shared by every instance and carry gating and combo state between turns.
 */
package app.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Stack;

import anim.Animations;
import app.asset.GameSaveStore;
import app.asset.GameState;
import app.asset.ScoreManager;
import app.asset.SoundManager;
import app.board3.BlockFactory;
import app.board3.BoardView;
import app.board3.FlatBase;
import app.board3.FlatBase.FillState;
import app.board3.FlatGrid;
import app.board3.GridCell;
import app.board3.Piece;
import app.dialog.GameOverPanel;
import app.solver.BestSolver;
import app.solver.BitBoard;
import app.solver.GameConfig;
import app.tutorial.NewPlayerGuide;
import app.util.CoordUtil;
import display.ScreenSize;
import game.playground.PlayGround;
import game.playground.ScoreCalculator;
import app.log.Log2;
import app.service.Services;
import app.stats.GameStats;
import app.stats.BlockStats;
import stats.GridCellComparator;

public class BlockDragHandler extends InputAdapter {
	/**
	 * Checked only by touchDown and touchUp; while false, touches reach InputAdapter without
	 * picking up or releasing a piece. touchDragged does not check it.
	 */
	public static boolean inputEnabled;
	// board
	public static BoardView board;
	/**
	 * Static, so each constructor call overwrites game and board for all instances.
	 */
	public static MenuScreen game;
	
	// 状态机.
	public static int comboCount = 0;
	/**
	 * Consecutive placements with no cleared line; handleLineClear zeroes it on any clear and ends
	 * the combo once it reaches a threshold.
	 */
	public static int idleTurns;
	/**
	 * Set by returnBlockToTray and cleared by ClearFinishRunnable; while true, touchDown ignores
	 * new picks, which keeps pendingCells and clearCells unchanged until onBlockPlaced reads them.
	 */
	public static boolean animating;
	public Piece draggedBlock = null;
	/**
	 * Half-transparent copy drawn at the snapped position; placeDraggedBlock also uses its
	 * position as the last valid drop spot.
	 */
	public Piece ghostBlock = null;
	
	public boolean dragging = false;
	
    /**
     * Finger position at pickup in board coordinates; touchDragged measures finger travel from
     * here.
     */
    public Vector2 touchDownPos = new Vector2(0, 0);
    /**
     * Where touchDown lifted the piece; each drag moves the piece to this point plus dragDelta.
     */
    public Vector2 targetPos = new Vector2(0, 0);
    public Vector2 dragDelta = new Vector2(0, 0);
    public Stage stage;
    
    /**
     * Full rows plus full columns from the last findFullLines call; returnBlockToTray uses it to
     * pick the fade time, and handleLineClear and onBlockPlaced use it for scoring and analytics.
     */
    public int clearedLines = 0;

	/**
	 * Used by tryPerfectClearBonus; returns true only when every cell's fill is the first
	 * FillState constant (ordinal 0).
	 */
	public static boolean isBoardEmpty() {
	    for (int i = 0; i < GameState.gridSize; i++) {
	        for (int j = 0; j < GameState.gridSize; j++) {
	            if (BoardView.instance.blocks[i][j].fill.ordinal() != 0) {
	                return false;
	            }
	        }
	    }
	    return true;
	}

	  /**
	   * Snapshots the board into blockStates, which BitBoard code later packs; when logging is on,
	   * it also records the edge count of that snapshot.
	   */
	  public static void refreshBoard()
	    {
	    	BoardView.instance.saveBlockStates();
	    	if(GameConfig.enableLog)
	    	 BlockStats.edgeCells  = BitBoard.edgeCount(BitBoard.packState(BoardView.instance.blockStates));
	    }

	  public static void hideHint()
	  {
		  GameStage.instance.hud.tip.setVisible(false);
	  }
	  
	/**
	 * Board and stage come from MenuScreen.instance.menuStage. Resetting the static drag, combo
	 * and idle state means that creating a handler starts combo tracking over.
	 */
	public BlockDragHandler() {
		game = MenuScreen.instance;
		board = game.menuStage.board;
		this.stage = game.menuStage;
        
		dragging = false;
		animating = false;
		
		comboCount = 0;
		idleTurns = 0;
	}
	  

    /**
     * GridCells the dragged piece would occupy, one per piece cell when valid; each is marked
     * FillState.pre on the board until the preview changes or the piece is committed.
     */
    public ArrayList pendingCells = new ArrayList<>();
    public ArrayList fullRows = new ArrayList<>();
    public ArrayList fullColumns = new ArrayList<>();
    /**
     * FlatBase cells of every full row and column, each listed once; filled by findFullLines and
     * emptied by onBlockPlaced.
     */
    public ArrayList clearCells = new ArrayList<>();
    /**
     * Offset of the last matched piece cell from its tile, written by findSnapCells and
     * findFreeCells and used to place the ghost exactly on the grid.
     */
    public Vector2 dragOffset = new  Vector2(0,0);
    public FlatGrid dragShadow = null;
    /**
     * Despite the name, used as the alpha for ghost cells and passed to ghost update calls.
     */
    public float blockScale = 0.5f;
    /**
     * True while a pickup or return move animation runs; placeDraggedBlock then only clears the
     * old preview. touchDragged sets it false before every search.
     */
    public boolean snapping = false;
    public ArrayList matchGroups = new ArrayList<>();
    
    /**
     * Tutorial variant of findFreeCells that searches only a fixed window of tiles chosen by
     * modle. It returns true only when every piece cell found an empty tile.
     */
    public boolean findSnapCells(Piece blockPiece, ArrayList preArraylist,int modle) {
        int preNum = blockPiece.blockCount;
        preArraylist.clear();
        boolean snaped = false;
        for (int k = 0; k < preNum; k++) {
        	Vector2	startPos = blockPiece.blocks[k].base.localToStageCoordinates(new Vector2 (0,0)) ;
        	Vector2	startPos1 = new Vector2 (startPos.x + GameState.cellWidth / 2f,startPos.y + GameState.cellWidth / 2f) ;
        	
            boolean find = false;
            // Loops cover rows row1..row2-1 and columns col2..col1-1.
            int row1 = 3;
            int row2 = 4;
            int col1 = 3;
            int col2 = 2;
            
            // Worked windows: modle 0 gives rows 3..3 and columns 2..2, so only tile (3,2); modle
            // 1 gives rows 4..5 and columns 2..4; any other value gives rows 0..7 and columns
            // 0..7.
            if(modle == 0)
            {
            	 row1 = 3;
                 row2 = 4;
                 col1 = 3;
                 col2 = 2;
            }
            else
            {
            	 row1 = 0;
                 row2 = 8;
                 col1 = 8;
                 col2 = 0;
            }
            
            if(modle == 1)
            {
            	row1 = 4;
                row2 = 6;
                col1 = 5;
                col2 = 2;
            }
            
            for (int i = row1; i < row2 && !find; i++) {
                for (int j = col2; j < col1 && !find; j++) {
                	Vector2	endPos = board.tileImages[i][j].localToStageCoordinates(new Vector2 (0,0)) ;
                	Vector2	endPos1 = new Vector2 (endPos.x + GameState.cellWidth / 2f,endPos.y + GameState.cellWidth / 2f) ;
                	
                    
                    if (board.blocks[i][j].fill == FillState.empty) {
                    	
                    	// Accepts an x difference in (-w/2, w/2], with w = cellWidth, and the same
                    	// rule applies to y. The half-cell shifts added to both points cancel, so
                    	// only the corner difference matters.
                    	if(startPos1.x - endPos1.x <= GameState.cellWidth / 2f && startPos1.x - endPos1.x >= 0
                    			|| startPos1.x - endPos1.x > -GameState.cellWidth / 2f  && startPos1.x - endPos1.x < 0
                    			)
                    		{
                    		if(startPos1.y - endPos1.y <= GameState.cellWidth / 2f && startPos1.y - endPos1.y >= 0
                        			|| startPos1.y - endPos1.y > -GameState.cellWidth / 2f  && startPos1.y - endPos1.y < 0
                        			)
                        		{
                    		  dragOffset = new Vector2 (startPos1.x - endPos1.x,startPos1.y - endPos1.y);
                         	 	preArraylist.add(new GridCell(i,j));
                         	 	 find = true;
                         	 	break;
                        		}
                    		
                    		}
                   }
            }
        }
	}
	  
	  // A piece cell with no matching tile leaves the list short, so one cell off the board or
	  // over a filled tile rejects the whole piece.
	  if(preArraylist.size() == preNum)
	  {
		  snaped = true;
	  }
	  return snaped;
    }

    
    /**
     * Rebuilds the drop preview on each drag step: it unmarks the old pending cells, searches
     * again, then either marks the new cells or falls back to the previous ones.
     */
    public void placeDraggedBlock() {
        if (!dragging) return;

        // 清除之前预置位置
        ArrayList oldPre = new ArrayList<>(pendingCells);
        // oldPre keeps the previous cells for the fallback below. Only cells still in pre state
        // are reset, so filled tiles are never cleared here.
        for (GridCell cell : (ArrayList<GridCell>)pendingCells) {
            if (board.blocks[cell.row][cell.col].fill == FillState.pre) {
                board.setBlockKind(cell.row, cell.col, FillState.empty);
            }
        }
        pendingCells.clear();
        
        
        // Exits with pendingCells empty, so a release during this state fails the size check in
        // onDragRelease and the piece returns.
        if(snapping)return;

        
        // Calls flushPending on the cells the previous preview would have cleared, before
        // findFullLines replaces the list.
        for(int i = 0;i< clearCells.size();i++)
        {
        	((FlatBase) clearCells.get(i)).flushPending();
        }
        	// 首先搜索能否放下
        	boolean valid = NewPlayerGuide.active 
        	        ? findSnapCells(draggedBlock, pendingCells, NewPlayerGuide.guideSlot)      // 引导模式：只能放下到限定方块
        	        : findFreeCells(draggedBlock, pendingCells);  
        	// Ghost and shadow are shown at per-cell alpha blockScale, and the ghost is moved by
        	// dragOffset so it sits exactly on the matched tiles.
        	if (valid)
        	{
        	    for (int i = 0;i< draggedBlock.blockCount;i++)
        	    {
        	    	ghostBlock.setVisible(true);
        	        ghostBlock.blocks[i].setBaseAlpha(blockScale);
        	        dragShadow.setVisible(true);
        	        
        	    }
                // Half of any difference between 53 and cellWidth; for example cellWidth 49 gives
                // 2 and cellWidth 53 gives 0.
                float scaleOff = 0.5f * (53 - GameState.cellWidth);
                ghostBlock.setBlockScale(1);
        	    ghostBlock.setPosition(draggedBlock.getX() - dragOffset.x + scaleOff, draggedBlock.getY() - dragOffset.y + scaleOff);
        	    dragShadow.setPosition(draggedBlock.getX() - dragOffset.x + scaleOff, draggedBlock.getY() - dragOffset.y + scaleOff);
        	    for (GridCell cell : (ArrayList<GridCell>)pendingCells) {
        	        board.setBlockKind(cell.row, cell.col, FillState.pre);
        	    }
                // Runs after the pre marks are set. findFullLines treats every non-empty tile as
                // filled, so the preview detects the lines this piece would complete.
                findFullLines();
                ScoreCalculator.applyScores(fullRows, fullColumns,draggedBlock.color.ordinal(), true);
                
                // Clear cells with a non-zero sideIndex are asked to take the dragged piece's
                // colour for the preview.
                for(int i = 0;i< clearCells.size();i++)
                {
                	if(((FlatBase) clearCells.get(i)).sideIndex != 0)
                		((FlatBase) clearCells.get(i)).requestSide(draggedBlock.color);
                }
        	} 
        	else {
        	    // 尝试从ghostBlock位置放置
        	    float ghostX = ghostBlock.getX();
        	    float ghostY = ghostBlock.getY();
        	    float dragX = draggedBlock.getX();
        	    float dragY = draggedBlock.getY();
        	    // Distance between the piece and the ghost, which still stands at the last valid
        	    // spot.
        	    double distance = Math.sqrt((dragX - ghostX) * (dragX - ghostX) + 
        	                                     (dragY - ghostY) * (dragY - ghostY));
        	    
        	    // 53 × 1.414 ≈ 74.94. Beyond that distance, the ghost, the shadow and the marks
        	    // are hidden and pendingCells stays empty, so a release returns the piece to its
        	    // slot.
        	    if (distance > 53*1.414 ) {
        	        // 偏离超过1.414个格子
        	        ghostBlock.setVisible(false);
        	        dragShadow.setVisible(false);
        	        PlayGround.instance.hideMarks();
        	        return;
        	    }
        	    
        	    // 检查ghostBlock位置是否可以放置
        	    if (ghostBlock != null && ghostBlock.isVisible()) {
        	        // 恢复到拖拽前的位置（ghostBlock位置）
        	        pendingCells = oldPre;
        	        
        	        // 重新标记这些位置为预置
        	        for (GridCell cell : (ArrayList<GridCell>)pendingCells) {
        	            // Within that distance, the earlier cells are marked again and the line
        	            // preview is rebuilt, so a small move off the grid still drops the piece
        	            // at the ghost.
        	            board.setBlockKind(cell.row, cell.col, FillState.pre);
        	        }
        	        
        	        // 标记消除行列
        	        findFullLines();
        	        ScoreCalculator.applyScores(fullRows, fullColumns,draggedBlock.color.ordinal(), true);
        	        
        	        for(int i = 0;i< clearCells.size();i++)
                    {
                    	if(((FlatBase) clearCells.get(i)).sideIndex != 0)
                    		((FlatBase) clearCells.get(i)).requestSide(draggedBlock.color);
                    }
        	    }
            
        }
    }
    /**
     * Searches the whole grid in row-major order and, for each piece cell, takes the first empty
     * tile whose position is within snapDistance on both axes. The fixed 26.5 shifts cancel in the
     * differences. Example: with cellWidth 50, snapDistance is 24, so the accepted range is (-24,
     * 24] per axis.
     */
    public boolean findFreeCells(Piece blockPiece, ArrayList preArraylist) {
        int preNum = blockPiece.blockCount;
        preArraylist.clear();
        boolean snaped = false;
        float blockSize = GameState.cellWidth;
        float snapDistance = blockSize * 0.48f; // 48% 的格子大小
        
        for (int k = 0; k < preNum; k++) {
            boolean find = false;
            
            Vector2 startPos = blockPiece.blocks[k].base.localToStageCoordinates(new Vector2(0, 0));
            Vector2 startPos1 = new Vector2(startPos.x + 26.5f, startPos.y + 26.5f); // 方块中心
            
            // 遍历整个网格寻找可放置的位置
            for (int i = 0; i < GameState.gridSize && !find; i++) {
                for (int j = 0; j < GameState.gridSize && !find; j++) {
                	Vector2	endPos = board.tileImages[i][j].localToStageCoordinates(new Vector2 (0,0)) ;
                	Vector2	endPos1 = new Vector2 (endPos.x + 26.5f,endPos.y + 26.5f) ;
                	
                    
                    if (board.blocks[i][j].fill == FillState.empty) {
                      
                    	if(startPos1.x - endPos1.x <= snapDistance && startPos1.x - endPos1.x >= 0
                    			|| startPos1.x - endPos1.x > -snapDistance  && startPos1.x - endPos1.x < 0
                    			)
                    		{
                    		if(startPos1.y - endPos1.y <= snapDistance && startPos1.y - endPos1.y >= 0
                        			|| startPos1.y - endPos1.y > -snapDistance  && startPos1.y - endPos1.y < 0
                        			)
                        		{
                    		  dragOffset = new Vector2 (startPos1.x - endPos1.x,startPos1.y - endPos1.y);
                         	 	preArraylist.add(new GridCell(i,j));
                         	 	 find = true;
                         	 	break;
                        		}
                    		
                    		}
                   }          
                }
            }
            
            // Checked inside the loop; the result is true only when all preNum cells matched, the
            // same as checking once after the loop.
            if (preArraylist.size() == preNum) {
                snaped = true;
            }
        }
        
        return snaped;
    }

    /**
     * Ends any drag and detaches the dragged piece, ghost and shadow, clearing their actions; the
     * fields keep their references.
     */
    public void removeDragActors() {
        dragging = false;
        if (draggedBlock != null) {
            draggedBlock.remove();
            draggedBlock.clear();
        }
       
        if (ghostBlock != null) {
            ghostBlock.remove();
            ghostBlock.clear();
        }
        
        if (dragShadow != null) {
        	dragShadow.remove();
        	dragShadow.clear();
        }
    }
    
	public static void setInputEnabled(boolean enabled) {
		inputEnabled = enabled;
	}

	public void showPraise() {

				GameStage.instance.frontLayer.show("unbelievable", false);
	}



	
	/**
	 * Commits a valid drop visually. A copy at the drag position slides to the ghost in 0.035 s,
	 * then runs PostClearRunnable and fades. A half-alpha copy sits at the ghost spot until
	 * ClearFinishRunnable removes it, and a shadow copy fades. Requires draggedBlock, ghostBlock
	 * and dragShadow to be non-null; all three are removed and nulled. Returns the shape index.
	 */
	public int returnBlockToTray(boolean refresh)
	{
		final Vector2 formPos = new Vector2 (draggedBlock.getX(),draggedBlock.getY());
		final Vector2 toPos = new Vector2 (ghostBlock.getX(),ghostBlock.getY());

		// Read before any change, so the slot index handed to onBlockPlaced is the one picked in
		// touchDown.
		int tempIndex = GameStage.instance.lastSelected;
		
		int shapeIndex = ghostBlock.shapeIndex;
		ghostBlock.setVisible(false);
		dragShadow.setVisible(false);
		
		// dragEnd becomes PostClearRunnable.flyer, whose blocks, colour and shape onBlockPlaced
		// reads after the originals are removed.
		final Piece dragEnd = BlockFactory.createPieceWithColor(shapeIndex, ghostBlock.color);
		dragEnd.setOrigin(1);
		dragEnd.setBlockScale(GameState.pieceScale);
		dragEnd.setScale(GameState.normalScale);
		dragEnd.jumpBlocks( 0,4);
		dragEnd.setPosition(formPos.x, formPos.y);
		// dragEnd2 becomes PostClearRunnable.landing.
		final Piece dragEnd2 = BlockFactory.createPieceWithColor(shapeIndex, ghostBlock.color);
		
		dragEnd2.setOrigin(1);
		dragEnd2.setBlockScale(GameState.pieceScale);
		dragEnd2.setScale(GameState.normalScale);
		dragEnd2.jumpBlocks( 0,4);
		dragEnd2.setPosition(toPos.x, toPos.y);
		
		for (int i = 0;i< dragEnd2.blockCount;i++)
		{
			dragEnd2.setVisible(true);
			dragEnd2.blocks[i].setBaseAlpha(blockScale);
		}
		final FlatGrid dragEnd1 = new FlatGrid(ghostBlock);
		dragEnd1.setVisible(true);
		dragEnd1.setOrigin(ghostBlock.getWidth() / 2, ghostBlock.getHeight() / 2);
		dragEnd1.setScale(GameState.normalScale);
		dragEnd1.setPosition(dragShadow.getX(), dragShadow.getY());
		game.menuStage.comboGroup.addActor(dragEnd1); 
		game.menuStage.blockGroup.addActor(dragEnd);
		game.menuStage.blockGroup.addActor(dragEnd2);
		
		// Blocks new picks until ClearFinishRunnable clears it.
		animating = true;
		
		 PostClearRunnable runAfterMove = new PostClearRunnable(this,dragEnd,dragEnd2,tempIndex,refresh);   
	     // Fade time: 0.15 s when the preview found a full line, 0.5 s otherwise.
	     float t = clearedLines >= 1 ? 0.15f : 0.5f;
	        // 定义清除阴影的Runnable
	     Runnable clearShadowRunnable = new Runnable() {
	         public void run() {
	             dragEnd1.remove(); // 移除阴影Actor
	             dragEnd1.clear(); // 清除其所有Actions
	         }
	     };
	     
	        // 定义清除方块的Runnable
	     Runnable clearBlockRunnable = new Runnable() {
	         public void run() {
	             dragEnd.remove(); // 移除方块Actor
	             dragEnd.clear(); // 清除其所有Actions
	         }
	     };
		    MoveToAction moveAction = Actions.moveTo(toPos.x, toPos.y, 0.035f);
		        
		 // Order matters: the commit is posted as soon as the slide ends, while the fade and
		 // removal of this copy continue.
		 dragEnd.addAction(Actions.sequence(moveAction,Actions.run(runAfterMove),Actions.fadeOut(t),Actions.run(clearBlockRunnable)));		
		 dragEnd1.addAction(Actions.sequence(Actions.delay(0.035f),Actions.fadeOut(t),Actions.run(clearShadowRunnable)));
		draggedBlock.remove();
		draggedBlock.clear();
		draggedBlock = null; // 释放引用
		ghostBlock.remove(); // 从舞台移除
		ghostBlock.clear(); // 清除其所有Actions
		ghostBlock = null; // 释放引用
		dragShadow.remove();
		dragShadow.clear();
		dragShadow = null; // 释放引用
		return shapeIndex;
	}

	/**
	 * Commits the placement after the drop animation. It reuses pendingCells, clearCells, fullRows
	 * and fullColumns from the last preview, scores, marks the piece's cells filled, empties
	 * cleared cells, updates slot bookkeeping and saves.
	 */
	public void onBlockPlaced(Piece blockPiece, int blockSlot) {

	    	Log2.log("getScoreAndUpdate~~~~~~~~~~~~~~" );

	    	Log2.log("preArraylist.size(): " + pendingCells.size() );

	    	// In tutorial step 0, this copies the piece's look onto the target tiles before they
	    	// are filled.
	    	sortPendingCells(blockPiece);

	    	int clearedCells = clearCells.size();
	    	GameStats.clearedCells += clearedCells;



	    	// Counts cells in the packed blockStates snapshot as last saved, so this piece is not
	    	// counted; the count is clamped to 0..64 and reported as block_num.
	    	int clearedCellBits = BitBoard.countCells(BitBoard.pack16x16(board.blockStates));
	    	int blocks64Count = MathUtils.clamp(clearedCellBits, 0, 64);

	    	updateScoreGroups();

	    	
	    	boolean reset = false;
	    	// Captured before handleLineClear adds this placement's points.
	    	if(ScoreManager.score > 112)
	    	{
	    		reset  = true;
	    	}
	    	// handleLineClear returns true only for a shown combo word, which gets the two-pulse
	    	// vibration; all other placements get a single vibration.
	    	if (handleLineClear(blockPiece.blockCount))
	    		Services.activity.vibratePattern(new long[] { 0, GameConfig.gameDuration , 15, GameConfig.gameDuration },
	    		        new int[] { 0, 51, 0, 51 }, -1);
	    	else
	    		 Services.activity.vibrate(GameConfig.gameDuration,0.2f);
	    	

	    	// Computed from the same pre-placement snapshot and this shape, then compared with the
	    	// edge count after placement; combo hit effects play when minBlock is at least c.
	    	int minBlock = BestSolver.minRemaining(BitBoard.packState(board.blockStates),blockPiece.shapeIndex);


	    	// Every cell takes the side of the piece's first block, so the whole piece lands in
	    	// one colour.
	    	for (GridCell cell : (ArrayList<GridCell>)pendingCells) {
	    	    board.setBlockKind(cell.row, cell.col, FillState.fillded);
	    	    board.setBlockColor(cell.row, cell.col,blockPiece.blocks[0].side);
	    	}
	    	
	    	
	    	board.saveBlockStates();
	    	// Saved before the cleared cells are emptied below, so c counts edges with the full
	    	// lines still present.
	    	int c  = BitBoard.edgeCount(BitBoard.packState(board.blockStates));
	    	if(minBlock >= c)
	    	{
	    		game.menuStage.playComboHitEffects(pendingCells,blockPiece.color.ordinal());
	    	
	    	}
	    	
	    	System.out.println("jdoe minEdge : " + minBlock  );
	    	System.out.println("jdoe currEdge : " + c  );
	    	
	    	// 重置列表
	    	for(int i = 0;i< clearedCells;i++)
	        {
				((FlatBase) clearCells.get(i)).flushPending();
				((FlatBase) clearCells.get(i)).setFill(FillState.empty);
				((FlatBase) clearCells.get(i)).setSide(GameState.TileColor.empty);
	        }
	    	
	    	// Runs after the cleared cells were emptied, so isBoardEmpty sees the board after the
	    	// clear.
	    	if(reset)
	    	{
	    		tryPerfectClearBonus();
	    	}
	    	

	    	clearCells.clear();        // 清空清除格子列表
	    	// Cleared cells are reset and the list emptied here, so the next preview starts with
	    	// no leftover clear cells.
	    	board.onResize();
	    	
		        // 更新放置状态
		    game.menuStage.blockPlaced[blockSlot] = true;
		    // If any slot is still open, the board is checked for fitting pieces; when
		    // GameConfig.paused is set afterwards, the board is saved and the fit highlights play
		    // around the cells just placed.
		    game.menuStage.pendingBlocks--;

			    if (!game.menuStage.blockPlaced[0] || !game.menuStage.blockPlaced[1] || !game.menuStage.blockPlaced[2]) {
			        game.menuStage.checkAnyBlockFits();
			        if (GameConfig.paused == true) {
			            board.saveBlockStates();
			            game.menuStage.playFitHighlights(pendingCells);
			        }
			    }

				// Analytics run only when lines were cleared. remainCells counts fill ordinals
				// after clearing, and afterBlocks is a fixed 8×8 array indexed by gridSize.
				if(clearedLines>=1)
	    	{

					GameStats.clearRounds++;
	    	
					int[][] afterBlocks = new int[8][8];
					for (int i = 0; i< GameState.gridSize; i++) {
					    for (int j = 0; j< GameState.gridSize; j++) {
					    	afterBlocks[i][j] = board.blocks[i][j].fill.ordinal();
					    }
					}
	    	
					int remainCells = MathUtils.clamp(BitBoard.countCells(BitBoard.pack16x16 (afterBlocks)), 0, 64);
	    	
					HashMap<String, Object> params = new HashMap<>();
					params.put("game_mode", "classic");
					params.put("level_id",GameState.rankMultiplier);
					params.put("block_clear", clearedLines);
					// Counts open slots; for example, with only slot 1 placed the count is 2.
					int remainBlock = (game.menuStage.blockPlaced [0] ? 0 : 1)+(game.menuStage.blockPlaced [1] ? 0 : 1)+(game.menuStage.blockPlaced [2] ? 0 : 1);
					params.put("shape_remaining", remainBlock);
					params.put("combo_count", comboCount);
					params.put("block_round", BestSolver.outBlocks);
					params.put("block_num", blocks64Count);
					params.put("now_score", ScoreManager.score);
					params.put("high_score", ScoreManager.topScore);
					params.put("block_remaining", remainCells);
					Services.analyticsLogger.logBqMap("block_clear", params);
			     }
	    	
	    	// The board snapshot refresh waits tuneFriction seconds on the menu stage rather than
	    	// running now.
	    	game.menuStage.addAction(Actions.sequence(   				 Actions.delay(GameState.tuneFriction),
	   	         Actions.run(() -> { refreshBoard();})));
	    	
			     // Offered pieces and game state are written on every placement, not only on
			     // clears.
			     GameSaveStore.writeOfferBlocks();
	    	GameSaveStore.writeGameState();
	}



	 /**
	  * Replaces the ghost and shadow with fresh copies of draggedBlock's shape and colour, both
	  * hidden until placeDraggedBlock finds a spot, so draggedBlock must be set first. The shadow
	  * is built from the ghost and added to the menu stage's comboGroup.
	  */
	 public void createDragShadow() {
		if (ghostBlock != null) {
		    ghostBlock.remove();
		    ghostBlock.clear();
		}
		 
		 ghostBlock = BlockFactory.createPieceWithColor(
           draggedBlock.shapeIndex, draggedBlock.color);       
		 ghostBlock.setOrigin(1);
		 ghostBlock.setBlockScale(GameState.pieceScale);
		 ghostBlock.setScale(GameState.normalScale);
		 game.menuStage.blockGroup.addActor(ghostBlock);
		 ghostBlock.jumpBlocks( 0,4);
		 ghostBlock.update(blockScale);
		 ghostBlock.setVisible(false);
		
		if(GameStage.instance.comboGroup == null)
		{
			GameStage.instance.comboGroup = new Group ();
			GameStage.instance.blockGroup.addActor(GameStage.instance.comboGroup);
		}
		
		if (dragShadow != null) 
		{
			dragShadow.remove();
			dragShadow.clear();
		}
		dragShadow = new FlatGrid(ghostBlock);
		dragShadow.setVisible(false);
		// 设置缩放原点为中心
		dragShadow.setOrigin(ghostBlock.getWidth() / 2, ghostBlock.getHeight() / 2);
		dragShadow.setScale(GameState.normalScale);
		Animations.setAlpha(dragShadow, 1);
		game.menuStage.comboGroup.addActor(dragShadow);
	 }
	 
	 /**
	  * Uses fullRows and fullColumns from the last findFullLines. The combo sound is played and
	  * raised only when that preview cleared a line; otherwise the combo order advances.
	  */
	 public void  updateScoreGroups()  {
		 
		 Log2.log("lineScorelist.sizes(): " + fullRows.size() );
		 Log2.log("columeScorelist.size(): " + fullColumns.size() );
			matchGroups = ScoreCalculator.findGroups(fullRows, fullColumns);
			
			ScoreCalculator.prepareGroups(fullRows, fullColumns);
			if(clearedLines > 0)
			{
				SoundManager.getInstance().playComboByOrder();
				SoundManager.getInstance().increaseCombo();
			}
			else
			{
				SoundManager.getInstance().advanceComboOrder();				
			}
			
	}
	    /**
	     * Starts a drag when the touch falls inside an unplaced slot's hit box. Coordinates come
	     * from pointer 0, not from screenX and screenY.
	     */
	    @Override
	    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
	    		Log2.log("isMovingBlock: " + dragging);
	    		
	    	if (!inputEnabled) 
	    	{
	    		return super.touchDown(screenX, screenY, pointer, button);
	    	}

	    	if (GameOverPanel.instance != null && !GameOverPanel.instance.isHidden) {
	    	    return super.touchDown(screenX, screenY, pointer, button);  
	    	}
	    	
	    	Vector2 gameCoords = CoordUtil.toStage(Gdx.input.getX(0), Gdx.input.getY(0));
	        gameCoords.x = gameCoords.x  - ScreenSize.offsetX;
	        // The y axis is flipped against ScreenSize.height and both axes are shifted by the
	        // screen offsets, giving the same board coordinates that touchDragged uses.
	        gameCoords.y = ScreenSize.height - gameCoords.y - ScreenSize.offsetY;

	    	float x = gameCoords.x; 
	    	float y = gameCoords.y;
	        
	        // Checked before touchDownPos is set, so a second touch during a drag or drop
	        // animation leaves the drag origin alone.
	        if (dragging || animating)
	        {
	        	return super.touchDown(screenX, screenY, pointer, button);  // 拖拽或动画中，忽略其他触摸
	        }
	        
	        touchDownPos = new Vector2(x,y);


	        // 检查所有方块的触摸
	        for (int i = 0; i < 3; i++) {
	            if (game.menuStage.blockPlaced[i]) {
	            	continue;
	            }
	            
	            // 计算方块的实际位置（需要考虑blockGroup的偏移）
	            float blockX = GameStage.instance.blockGroup.getX();
	            float blockY = GameStage.instance.blockGroup.getY();

	            // 检查点击点是否在方块区域内
	            Vector2 slot = game.menuStage.slotPositions[i];
	            // The hit box is 140 wide and 160 tall, centred on the slot plus the blockGroup
	            // offset. For example, a slot at (100, 50) with the group at the origin accepts x
	            // 30..170 and y -30..130.
	            if (x >= blockX + slot.x - 10*7 && x <= blockX + slot.x + 10*7 &&
	            		y >= blockY + slot.y - 10*8 && y <= blockY + slot.y + 10*8) {
	            	
	            	// In tutorial slots 0 and 1, a touch while the hint is showing is ignored;
	            	// otherwise the hint is hidden and the pick goes on.
	            	if (NewPlayerGuide.active && NewPlayerGuide.guideSlot < 2) {
	            	    if (NewPlayerGuide.guideShowing) {
	            	        return super.touchDown(screenX, screenY, pointer, button);
	            	    }
	            	  	NewPlayerGuide.hideHint();
	            	}
	            	
	            	if(game.menuStage.blocks[i] == null)
	            		return super.touchDown(screenX, screenY, pointer, button); 

	                dragging =true;

	                pendingCells.clear();        // 清空之前列表
	                
	                // Detaches an actor still held from an earlier drag before the slot's piece is
	                // taken.
	                if (draggedBlock != null) 
	                {
	        			draggedBlock.remove();
	        			draggedBlock.clear();
	        	    }

	                draggedBlock = game.menuStage.blocks[i];
	                createDragShadow();
	                draggedBlock.toFront();
	                
	                // The piece lifts 127 minus Services.bottomOffset above its slot; for example,
	                // an offset of 27 lifts it 100.
	                float banheight = 127 - Services.bottomOffset;
	                targetPos = new Vector2(game.menuStage.slotPositions[i].x, game.menuStage.slotPositions[i].y + banheight);

	                // Stays true for the 0.03 s lift and scale, until the callback clears it or
	                // the first drag event does.
	                snapping = true;
	                
	                Runnable onMoveToFinishedAction = new Runnable() {
	                    @Override
	                    public void run() {
	                    	snapping = false;
	                    }
	                };
	              
	                
	                 MoveToAction animation = Actions.moveTo(targetPos.x, targetPos.y, 0.03f);   
	                 ScaleToAction scaleAction = Actions.scaleTo(GameState.normalScale, GameState.normalScale, 0.03f);
	                 draggedBlock.setOrigin(1);
	                 draggedBlock.addAction(
	                		 Actions.sequence(
                			        Actions.parallel(
                			            animation,
                			            scaleAction,
                			            Actions.fadeIn(0f)
                			        ),
                			        Actions.run(onMoveToFinishedAction)
                			    )
	                	);
	                draggedBlock.pulseBlocks(GameState.pieceScale,0.15f);
	                draggedBlock.jumpBlocks( 0,4);
	               
	                // returnDraggedBlock uses this slot to send the piece back, and
	                // returnBlockToTray passes it to onBlockPlaced.
	                game.menuStage.lastSelected = i;
	                SoundManager.getInstance().playTouchSound();
	                break;
	            }
	        }
	        
	        return super.touchDown(screenX, screenY, pointer, button);
	    }

		/**
		 * Scores one placement. The HUD gets the piece's cell count. In the full model, it tracks
		 * idle turns and combos, adds line points multiplied by the combo and plays popups; in the
		 * small model, it only animates the score on clears. Returns whether a combo word is
		 * shown.
		 */
		public boolean handleLineClear(int blockCounts) {
			boolean showWord = false;
			int pendingScore = 0;
			int blockScore = blockCounts;
			
			if(clearedLines >= 0)
			{
				game.menuStage.hud.advanceScore(blockScore);
			}
			else
			{
				blockScore = 0;
			}
			
			
			if (!GameState.isSmallModel) {
				boolean comboAnim = false;

			// 1) 无消除 → 失败计数
			   if (clearedLines <= 0) {
			        idleTurns++;
			        // The threshold drops from 4 to 3 only when the score exceeds 2000 and
			        // comboCount exceeds 5.
			        int threshold = 4;
			        if(ScoreManager.score <= 2000 || comboCount <=5)
			        {
			        	threshold = 4;
			        } 
			        else
			        {
			        	
			        	threshold = 3;
			        }
			        // The combo ends here: it is logged with string values, reset, and a visible
			        // tip plays its out animation, then hides after that animation's length.
			        // idleTurns is not reset here, so later idle turns reach the threshold with
			        // comboCount already zero.
			        if (idleTurns >= threshold) {
			        	
			        	if(comboCount != 0)
			        	{
			        		HashMap<String, Object> params = new HashMap<>();
							params.put("combo_count",""+comboCount);
							params.put("game_mode", "classic");
							params.put("score", ""+ScoreManager.score);
							params.put("highest_score", ""+ScoreManager.topScore);
							Services.analyticsLogger.logBqMap("combo", params);
							comboCount = 0;
			        	
							if(GameStage.instance.hud.tip.isVisible())
							{
								GameStage.instance.hud.tip.clearActions();
								GameStage.instance.hud.playTipAnimation("out",false);
								GameStage.instance.hideComboAnim();
								GameStage.instance.hud.tip.addAction(Actions.sequence(Actions.delay(GameStage.instance.hud.tip.getBoneValue("out")),
										                Actions.run(() -> { hideHint();})));
							}
			        	}
			        }
			    } 
			   else {
			        // 2) 有消除 → 清空失败计数
			        // —— 成功消除路径 ——
			        int lines = clearedLines;
			        // Records are compared before the increment, so a clear that raises the combo
			        // from 4 to 5 records 4.
			        if (comboCount > GameStats.bestCombo)
			        	GameStats.bestCombo = comboCount;
			        if (comboCount > GameStats.peakCombo)
			        	GameStats.peakCombo = comboCount;
			        comboCount++;
			        idleTurns = 0;

			         // Base line points are 5·L·(L+1): 1 line gives 10, 2 lines give 30, 3 lines
			         // give 60.
			         pendingScore = 5*lines*(lines+1);
			         // matchGroups is replaced by buildGroups, and the centres of the first
			         // group's cells are averaged in stage coordinates to find where the popup
			         // appears.
			         ArrayList a_b = (ArrayList) (matchGroups = ScoreCalculator.buildGroups(fullRows, fullColumns)).get(0);
						
			 		Log2.log("a_b.size(): " + a_b.size() );
					Vector2 sumPos = new  Vector2 (0,0); 
					
					for(int i = 0;i<a_b.size();i++)
					{           

						int a =  ((GridCell) ((ArrayList) matchGroups.get(0)).get(i)).row;
						int b =  ((GridCell) ((ArrayList) matchGroups.get(0)).get(i)).col;

						FlatBase target =  BoardView.instance.blocks[a][b];
						sumPos.x +=  target.base.localToStageCoordinates(new Vector2 (0,0)).x +  target.base.getWidth()/2;
						sumPos.y +=  target.base.localToStageCoordinates(new Vector2 (0,0)).y +  target.base.getHeight()/2;
					}
					
					
					Vector2 startPos = new  Vector2 (sumPos.x /a_b.size(),sumPos.y /a_b.size()); 
					Log2.log("startPos: " + startPos );
			         
			         float d =0.2f;
			         // 新手引导中不计连击倍数
			         if(NewPlayerGuide.guideSlot < 2)
			         {
							// In tutorial slots 0 and 1, the combo is zeroed and the points are
							// not multiplied, so extraLives below also gains nothing.
							comboCount = 0;
			         }
			         else
			         {
			        	 // For example, 2 lines at combo 3 give 30 × 3 = 90 points.
			        	 pendingScore *= comboCount;
			         }
			    	ScoreManager.addScore(pendingScore);
			        // In a new game the HUD only moves toward the new score, with no popup or
			        // words; the HUD plays in when comboCount is exactly 3.
			        if(ScoreManager.isNewGame)
			        {
			        	GameStage.instance.hud.setScoreTarget(ScoreManager.score, ScoreManager.topScore);
			        	
			        	showWord = false;
			        	if(comboCount == 3 )
			        	{
			        		GameStage.instance.playHudIn();
			        	}
			        }
			        else
			        {
			        // Combos above 1 play the combo sequence and board shake and push the popup
			        // and words delay from 0.2 s to about 0.97 s; the word flag is set from combo
			        // 3.
			        if (comboCount > 1) {
			        	showWord = comboCount >= 3;
			        	d = 0.96666664f;
			        	 GameStage.instance.playComboSequence(comboCount,new Vector2(startPos));
				         GameStage.instance.shakeBoard();
				         comboAnim = true;
			        }
			        
			        	game.menuStage.showScorePopup(clearedLines, pendingScore, new Vector2(startPos), d);
			        
			        	if (lines > 1) 
			        		{
			        		SoundManager.getInstance().playNothing();
			        		playWordsAnim(lines, new Vector2(startPos), d);
			        		}
			        }
			        
			        if(comboCount > 1)
			        {
			        	GameState.shownReminders++;
			        }
			        // Grows by the current combo on every clear in the full model.
			        GameState.extraLives+=comboCount;
			    }
			   
		        // quickGameOver is true only when this call played the combo sequence; idle turns
		        // set it false.
		        if(comboAnim)
		        {
		        	GameStage.instance.quickGameOver = true;
		        }
		        else
		        {
		        	 GameStage.instance.quickGameOver = false;
		        }
				
			}
			else
			{
			    if (clearedLines > 0) { 
				         ArrayList a_b = (ArrayList) (matchGroups = ScoreCalculator.buildGroups(fullRows, fullColumns)).get(0);
							
				 		Log2.log("a_b.size(): " + a_b.size() );
						Vector2 sumPos = new  Vector2 (0,0); 
						
						for(int i = 0;i<a_b.size();i++)
						{           

							int a =  ((GridCell) ((ArrayList) matchGroups.get(0)).get(i)).row;
							int b =  ((GridCell) ((ArrayList) matchGroups.get(0)).get(i)).col;

							FlatBase target =  BoardView.instance.blocks[a][b];
							sumPos.x +=  target.base.localToStageCoordinates(new Vector2 (0,0)).x +  target.base.getWidth()/2;
							sumPos.y +=  target.base.localToStageCoordinates(new Vector2 (0,0)).y +  target.base.getHeight()/2;
						}
						
						
						Vector2 startPos = new  Vector2 (sumPos.x /a_b.size(),sumPos.y /a_b.size()); 
						Log2.log("startPos: " + startPos );
				        
				         game.menuStage.playScoreAnimation(clearedLines,blockScore,startPos);
			      }
			}
				return showWord;
		}

		 /**
		  * Pays a bonus only from tutorial slot 3 onward and only when the board is empty. It then
		  * schedules the cell animation after 0.5 s and the praise with the combo sound after 1 s
		  * on GameStage.
		  */
		 public boolean tryPerfectClearBonus() {
			 boolean perfect = NewPlayerGuide.guideSlot >= 3 && isBoardEmpty();
			    if (perfect) {
			        // 清空棋盘奖励
			        Vector2 startPos = new  Vector2 (246,477); 				 		
					Log2.log("startPos: " + startPos );
			         
			         game.menuStage.playBonusScore();
			         
			         Runnable clearAfterAni = new Runnable() {
			             public void run() {
			                 PlayGround.instance.playCells();
			             }
			         };
			       	GameStage.instance.addAction(Actions.sequence(					
			         Actions.delay(0.5f),
			         Actions.run(clearAfterAni)
			 		));
			       	
			       	 Runnable playPraise= new Runnable() {
			             public void run() {
			            	 showPraise();
			            	 SoundManager.getInstance().playCombo();
			             }
			         };
			    GameStage.instance.addAction(Actions.sequence(					
			         Actions.delay(1f),
			         Actions.run(playPraise)
			 		)); 

			        return perfect;

			    
			    }
			    return perfect;
		}

		/**
		 * Rebuilds fullRows, fullColumns, clearCells and clearedLines from the board. A line
		 * counts as full when none of its tiles is empty, so pre-marked tiles count as filled.
		 */
		public void findFullLines() {
				clearedLines = 0;
				clearCells.clear();

				// 查找完整的行
				fullRows.clear();
				fullColumns.clear();
				for (int i = 0; i < GameState.gridSize; i++) {
					boolean rowComplete = true;
					for (int j = 0; j < GameState.gridSize; j++) {
						if (board.blocks[i][j].fill == FillState.empty) {
							rowComplete = false;
							break;
						}
					}

					if (rowComplete) {
							fullRows.add(i);

							for(int k = 0;k< GameState.gridSize;k++)
							{
								// A tile where a full row meets a full column is listed once. For
								// example, row 2 and column 5 full on an 8-wide grid give
								// clearedLines 2 and 15 clear cells.
								if(!clearCells.contains(board.blocks[i][k]))
									clearCells.add(board.blocks[i][k]);
							}

							clearedLines++;
					};
				}

				// 查找完整的列
				for (int j = 0; j < GameState.gridSize; j++) {
					boolean colComplete = true;
					for (int i = 0; i < GameState.gridSize; i++) {
						if (board.blocks[i][j].fill == FillState.empty) {
							colComplete = false;
							break;
						}
					}

					if (colComplete) {
							fullColumns.add(j);
							for(int k = 0;k< GameState.gridSize;k++)
							{
								if(!clearCells.contains(board.blocks[k][j]))
									clearCells.add(board.blocks[k][j]);
							}
							clearedLines++;
					};
				}
			} 

	    /**
	     * Always hides the marks. The release is handled only when input is on and Gdx.input.isTouched(0)
	     * reports false.
	     */
	    @Override
	    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
	    	Log2.log("touchUp" );
	    	PlayGround.instance.hideMarks();
	    	if (!inputEnabled) 
	    	{
	    		return super.touchDown(screenX, screenY, pointer, button);
	    	}
	    	
	    	if (Gdx.input.isTouched(0)) {
	    		System.out.println("touchUp~~~~~~~~~~~~~~1" );

	    	    return super.touchUp(screenX, screenY, pointer, button);
	    	}
	        onDragRelease();
	        return super.touchUp(screenX, screenY, pointer, button);
	    }

	    /**
	     * Passes the shape indexes of unplaced slots, in slot order, with the board states to
	     * BlockStats; every open slot must hold a piece.
	     */
	    public void saveRemainingBlocks() {
	        // 统计剩余方块
	        Stack<Integer> remainingBlocks = new Stack<>();
	        for (int i = 0; i < 3; i++) {
	        	System.out.println( GameStage.instance.blockPlaced[i] );
	            if (!GameStage.instance.blockPlaced[i]) {
	                remainingBlocks.add(GameStage.instance.blocks[i].shapeIndex);
	            }
	        }
	        BlockStats.updateBlockStats(remainingBlocks,BoardView.instance.blockStates);
	    }
	    
		/**
		 * Sends the dragged piece back to slot lastSelected, so it must run before lastSelected is
		 * reset. The move and the shrink to scale 0.5 run together over 0.03 s, with snapping true
		 * until the move ends.
		 */
		public void returnDraggedBlock()
		{
			if(draggedBlock == null)
				return;
			
			if(GameStage.instance.noMoreGroup != null)
			{
				GameStage.instance.noMoreGroup.toFront();
			}

			// 清除预置状态的格子
			for (GridCell cell : (ArrayList<GridCell>)pendingCells) {
	          // Only the board marks are reset; the pendingCells list stays until the next pick or
	          // preview clears it.
	          if (board.blocks[cell.row][cell.col].fill == FillState.pre) {
	              board.setBlockKind(cell.row, cell.col, FillState.empty);
	          } 
	      	}


	    	// 普通返回动画。
	    	snapping = true;
            Runnable onMoveToFinishedAction = new Runnable() {
                @Override
                public void run() {
               	snapping = false;
                }
            };
	    	SequenceAction pMoveAction = Actions.sequence(Actions.moveTo(game.menuStage.slotPositions[game.menuStage.lastSelected].x,
	    			game.menuStage.slotPositions[game.menuStage.lastSelected].y,0.03f),	
            Actions.run(onMoveToFinishedAction)
		);
	    	draggedBlock.addAction(pMoveAction);
	    	draggedBlock.jumpBlocks( 0,6);
	    	draggedBlock.setBlockScale(1.0f);
			draggedBlock.setOrigin(1);	
			ScaleToAction scaleDS = Actions.scaleTo(0.5f, 0.5f, 0.03f);
			
			draggedBlock.addAction(scaleDS);
	    	// 清除选中状态
			 draggedBlock = null;

			game.menuStage.lastSelected = -1;
			}
		
		/**
		 * Clamps lines to 6 and subtracts 2 to index speedTable. The caller in handleLineClear
		 * passes only lines above 1, giving indexes 0..4; for example, 3 lines give index 1 and
		 * width 55.
		 */
		public void playWordsAnim(int lines, Vector2 pos, float delaydelta) {
			{
				int c = lines;
				if (c >= 6) {
					c = 6;
				}

				c = c - 2;
				System.out.println("playWordsAnim_" + c);



				float[] speedTable = {60, 55, 70, 90, 100};

				float wordWidth = speedTable[c];
				// 限制文字在面板内
				if (pos.x + wordWidth > ScreenSize.offsetX + 460){
					// Keeps pos.x within offsetX + 20 + width and offsetX + 460 − width. With
					// width 60, offset 0 and x 430, x becomes 400; when both limits apply, the
					// left one is applied last and wins.
					pos.x = 460 + ScreenSize.offsetX - wordWidth;
				}

				if (pos.x - wordWidth < ScreenSize.offsetX + 20) {

					pos.x = ScreenSize.offsetX + 20 + wordWidth;
				}
				System.out.println("startPos: " + pos);
				GameStage.instance.playDelayedPraise(c,pos,delaydelta);
			}
		}

		
		/**
		 * Only in tutorial step 0 does this copy each piece block's look onto a target tile.
		 */
		public void sortPendingCells(Piece blockPiece) {
			// 新手引导第一步：按格子顺序复制方块外观
			if (NewPlayerGuide.active && NewPlayerGuide.guideSlot == 0) {
    		    for (int i = 0; i < pendingCells.size(); i++) {
    		    }

    		    // After sorting, the i-th cell takes the i-th piece block, so the comparator's
    		    // order decides which block's look lands on which tile.
    		    Collections.sort(pendingCells, new GridCellComparator());
    		    		    		    
				for(int i = 0;i< pendingCells.size();i++)
				{
					GridCell cell = (GridCell) pendingCells.get(i);
					board.blocks[cell.row][cell.col].copyFrom(blockPiece.blocks[i]);
				}

    		}
		}

		/**
		 * Moves the dragged piece with the finger and refreshes the drop preview. It does not
		 * check inputEnabled but acts only while dragging with a piece held.
		 */
		@Override
		public boolean touchDragged(int screenX, int screenY, int pointer) {
				
			 	Vector2 gameCoords = CoordUtil.toStage(Gdx.input.getX(0), Gdx.input.getY(0));
			    float x = gameCoords.x - ScreenSize.offsetX;
			    float y = ScreenSize.height - gameCoords.y - ScreenSize.offsetY;

		        // 计算拖拽偏移
		        float fac  = 1.4f;

		        dragDelta = new Vector2(x - touchDownPos.x,y - touchDownPos.y);
		        // Finger travel is amplified 1.4×; a 10-unit move right sends the piece 14 right
		        // of targetPos.
		        dragDelta =   new Vector2(dragDelta.x * fac,dragDelta.y * fac);
		        
		        if(dragging && draggedBlock != null )        {
		        	  MoveToAction animation = Actions.moveTo(targetPos.x + dragDelta.x, targetPos.y + dragDelta.y, 0.03f);    
		                // Read before the scale is forced below; for example, scaleX 0.5 gives
		                // 0.015 s.
		                float scaleDuration = 0.03f*(1-draggedBlock.getScaleX());        
		                 ScaleToAction scaleAction1 = Actions.scaleTo(GameState.normalScale, GameState.normalScale, scaleDuration);
		                
		                // Cancels the pickup animation so each drag step starts from the piece's
		                // current state at full opacity and normal scale, and clears snapping so
		                // the search runs.
		                draggedBlock.clearActions();
		                draggedBlock.setColor(1,1,1,1);
		                draggedBlock.setScale(GameState.normalScale);
		              snapping = false;     
		              Runnable onMoveToFinishedAction = new Runnable() {
		                    @Override
		                    public void run() {
		                   	snapping = false;
		                    }
		                };
		               draggedBlock.addAction(
		               		 Actions.parallel(
		            		       animation,
		            		       Actions.sequence(								             
		            		         scaleAction1,
		            		         Actions.run(onMoveToFinishedAction)
		            		 		)));  
		               // Runs before the new move action has acted, so the search uses the piece's
		               // position from before this step.
		               placeDraggedBlock();
		        }
		        
		        return super.touchDragged(screenX, screenY, pointer);
		}


	    /**
	     * Decides the drop on release: the piece is placed only when the last preview matched
	     * every cell, otherwise it returns to its slot.
	     */
	    public void onDragRelease() {
	        if (!dragging) return;
	        dragging = false;
	        dragDelta = new Vector2(0,0);
	        
	        // 确定能否放置
	        boolean valid = (pendingCells.size() == draggedBlock.blockCount);
	        
	        if (valid) {
				SoundManager.getInstance().playPut();
				// Passes false, so ClearFinishRunnable skips saveRemainingBlocks for a normal
				// drop.
				returnBlockToTray(false);
	        } 
	        else
	        {
	        	// Ghost and shadow are left as they are; the next pickup replaces them in
	        	// createDragShadow.
	        	returnDraggedBlock();
	        	if (NewPlayerGuide.active && NewPlayerGuide.guideSlot < 2 && !NewPlayerGuide.guideShowing) {
	        		NewPlayerGuide.showHint(NewPlayerGuide.guideSlot);
	        	}
	        }

	        
	    }
	    
   
}
