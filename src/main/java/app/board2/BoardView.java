/*
 * Builds the play board as a fixed 432 by 432 group and keeps its cell grid. An inner fade layer
 * holds a masked board of 53-unit tiles, padded and scaled to fit 432, and that scale is shared
 * through DailyGameData.instance.boardscale. A drop runs findDropCell, then canPlace, then
 * saveState, before the piece is drawn and the grid updated. Any earlier piece whose cells it
 * covers is cleared from the grid, hidden and handed back to the caller.
 */
package app.board2;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntSet;
import com.qs.block.challenge.bean.DailyGameData;
import com.qs.block.challenge.bean.DailyGameState;
import com.qs.block.challenge.bean.StageData;

import app.activity.ActorScaler;
import app.asset.Assets;
import cell.CellPos;
import app.core.AppContext;
import t7.Piece;
import loader.TextureSettings;

public class BoardView extends Group{
    /**
     * Indexed by piece.data.id, so ids must lie in 0..11; the board keeps its own Piece per id,
     * separate from the dragged one.
     */
    public Piece[] pieces = new Piece[12];
    /**
     * Indexed [column][row]: -3 is a hole with no tile, -2 is a marker cell, -1 is empty, and 0 or
     * more is the id of the piece on that cell.
     */
    public int[][] grid;
    /**
     * Board cell of each placed piece by id, or null when that piece is not on the board;
     * saveState copies these.
     */
    public CellPos[] positions = new CellPos[12];
    public final StageData stage;
    public float padding = 4f;

    public FadeGroup fadeLayer;
    public MaskedGroup maskedBoard;

    /**
     * Colour index of the most recently placed piece; refreshPieces repaints every board piece
     * with it.
     */
    public int dragColor;

    public BoardView(StageData s){
        stage = s;

        buildBoard();
        initGrid();
    }

    private void buildBoard(){

        setSize(432,432);

        fadeLayer = new FadeGroup(){};

        // Padding is added on both sides; with blockw 8 this is 8*53+8 = 432, so the scale below
        // comes out as 1.
        fadeLayer.setSize(stage.blockw * 53 + padding * 2, stage.blockh * 53 + padding * 2);
        // Align 1 is center, so the layer is centred on the board, and a centred origin makes the
        // scale shrink it in place.
        fadeLayer.setPosition(216,216,1);
        fadeLayer.setOrigin(1);

        // The tighter side decides: a 10-row board is 538 high, so the scale is 432/538, about
        // 0.80, even when its width fits.
        DailyGameData.instance.boardscale =  Math.min(432.0f/fadeLayer.getWidth(),432.0f/fadeLayer.getHeight());


        fadeLayer.setScale(DailyGameData.instance.boardscale);


        addActor(fadeLayer);

        maskedBoard = new MaskedGroup();
        maskedBoard.setSize(stage.blockw * 53, stage.blockh * 53);

        // Passing false keeps the size set above, which the mask matrix is built from, so setSize
        // has to come first.
        maskedBoard.setRegion(new TextureRegion(DailyGameData.instance.gameTexture),false);
        maskedBoard.setPosition(padding, padding);

        maskedBoard.borderColor.set(90f/255,142f/255,246f/255,1);
        fadeLayer.addActor(maskedBoard);


        // finishLoading blocks until the tile texture is ready, so the first board built may stall
        // briefly.
        if(!AppContext.getAssetManager().isLoaded("challenge/pics2/groundGrid.png")){
            AppContext.getAssetManager().load("challenge/pics2/groundGrid.png",Texture.class, TextureSettings.textureParameter);
            AppContext.getAssetManager().finishLoading();
        }
        Texture texture = (Texture)AppContext.getAssetManager().get("challenge/pics2/groundGrid.png");

        // indiv box
        for(int i=0;i<stage.blockw;i++){
            for(int j=0;j<stage.blockh;j++){
                // Holes get no tile at all, leaving a gap in the masked board.
                if(stage.blocksdata[i][j] == -3) continue ;

                Actor smallBox;
                if(stage.blocksdata[i][j] ==-2){
                    smallBox = new Image(Assets.cubeDrawables[8]);
                    ActorScaler.halveSize(smallBox);
                }else{
                    smallBox = new Image(texture);
                }

                // i is the column and j the row, matching the grid's [x][y] order.
                smallBox.setPosition(i * 53,j * 53);
                maskedBoard.addActor(smallBox);
            }
        }
    }

    // The piece must lie inside the board and cover only empty (-1) or occupied (>= 0) cells.
    public final boolean canPlace(Piece p, int x, int y){
        // Block cells are read as [column][row] offsets from (x, y); any non-zero entry is filled.
        int[][] blocks = p.data.blocks;

        // A piece three columns wide on an 8-wide board fits only for x from 0 to 5.
        if(x < 0 || x+blocks.length > stage.blockw) return false;

        // Uses the first column's height for every column, so the block array is taken to be
        // rectangular.
        if(y < 0 || y+blocks[0].length > stage.blockh) return false;

        for(int i=0;i<blocks.length;i++){
            for(int j=0;j<blocks[i].length;j++){
                if(blocks[i][j] != 0){
                    int old = grid[i+x][j+y];
                    // -2 and -3 cells block the drop; a cell held by another piece is allowed, and
                    // placePiece later removes that piece.
                    if(old < 0){
                        if(old == -1) continue;
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns the chosen {column, row}, or null when the piece cannot go there.
     */
    public int[] findDropCell(Vector2 boardPos, Piece piece) {
        // boardPos is a stage coordinate; converting it to masked-board space cancels the fade
        // layer's scale and padding.
        Vector2 localBoard = maskedBoard.stageToLocalCoordinates(boardPos);
        // Subtracting half the piece size turns its centre into its lower-left corner before
        // snapping; at local x 150 with width 106 this is (150-53)/53 = 1.83, which rounds to
        // column 2.
        int placedi = Math.round((localBoard.x - piece.getWidth() / 2) / 53);
        int placedj = Math.round((localBoard.y - piece.getHeight() / 2) / 53);

        System.out.println("place " + placedi + ", " + placedj);
        if(canPlace(piece,placedi,placedj )){
            return new int[]{placedi,placedj};
        }

        return null;
    }

    // -3 and -2 keep their marker, every other cell starts empty (-1).
    public final void initGrid(){
        // A fresh array, so ids of pieces placed earlier are dropped.
        grid = new int [stage.blockw][stage.blockh];

        for(int i=0;i<stage.blockw;i++){
            for(int j=0;j<stage.blockh;j++){
                int old = stage.blocksdata[i][j];
                if(old == -3){
                    grid[i][j] = old;
                }else if(old == -2) {
                    grid[i][j] = old;
                }else{
                    grid[i][j] = -1;
                }
            }
        }
    }

    /**
     * Starts the fade layer's flash and recolours every board piece, hidden ones included.
     */
    public void refreshPieces(){
        fadeLayer.startFade();
        for(Piece piece : pieces){
            if(piece != null){
                piece.setColorIndex(dragColor);
            }
        }
    }

    /**
     * Each call appends one snapshot to storedStates; pos copies each CellPos so later moves do
     * not change the stored one.
     */
    public final void saveState() {
        DailyGameState state = new DailyGameState();

        // 保存 pos
        for (int i = 0; i < positions.length; i++) {
            if (positions[i] != null) {
                state.pos[i] = new CellPos(positions[i]);
            }
        }

        // 保存 grid
        state.setBS(grid);

        DailyGameData.instance.storedStates.add(state);
    }

    /**
     * Returns false and changes nothing when the drop cell is invalid; otherwise removePieces
     * receives each piece that was covered and hidden.
     */
    public boolean placePiece(Vector2 boardPos, Piece piece, Array removePieces){
        int[] droppos = findDropCell(boardPos,piece);

        if(droppos == null) return false;

        // Taken before any change, so the snapshot holds the board as it was before this drop.
        saveState();

        int placedi = droppos[0];
        int placedj = droppos[1];


        // The board's copy is created once per id from the dragged piece's data and reused on
        // later drops.
        Piece pp = pieces[piece.data.id];
        if(pp == null){
            pp = new Piece(piece.data);
            pieces[piece.data.id] = pp;
        }
        pp.setVisible(true);
        // Positioned in fade-layer space, offset by the same padding as the masked board.
        pp.setPosition(placedi*53 +padding,  placedj* 53 +padding);
        dragColor = pp.data.colorinex;
        positions[piece.data.id] = new CellPos(placedi,placedj);

        // Adding the piece again moves it to the end of the layer's children, so it draws above
        // the others.
        fadeLayer.addActor(pp);

        // Ids of the pieces whose cells this drop covers.
        IntSet removedClass = new IntSet();

        int[][] blocks = piece.data.blocks;
        for(int i=0;i<blocks.length;i++){
            for(int j=0;j<blocks[i].length;j++){
                if(blocks[i][j] != 0){
                    int old = grid[i+placedi][j+placedj];
                    if(old >= 0){
                        removedClass.add(old);
                    }
                    grid[i+placedi][j+placedj] = piece.data.id;
                }
            }
        }

        // Clear the remaining cells of every covered piece.
        for(int i=0;i<grid.length;i++){
            for(int j=0;j<grid[i].length;j++){
                if(removedClass.contains(grid[i][j])){
                    grid[i][j] = -1;
                }
            }
        }

        // Only visible pieces are handed to the caller, each once, and their board position is
        // cleared.
        IntSet.IntSetIterator iter = removedClass.iterator();
        while (iter.hasNext) {
            int rid = iter.next();
            if(pieces[rid].isVisible()){
                pieces[rid].setVisible(false);
                removePieces.add(pieces[rid]);
                positions[rid] = null;
            }
        }
        return true;
    }
}
