package game.control;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.qs.block.challenge.bean.DailyGameData;
import com.qs.block.challenge.bean.DailyGameState;
import com.qs.block.challenge.bean.PieceData;
import com.qs.block.challenge.bean.StageData;

import app.asset.Assets;
import app.asset.GameSaveStore;
import app.asset.GameState;
import app.board2.BoardView;
import app.board2.HintView;
import app.service.Services;
import app.ui.overlay.PanelFactory;
import app.ui.overlay.ResultOverlay;
import cell.CellPos;
import display.ScreenSize;
import input.ButtonListener;
import screens.BaseScreen;
import t7.Piece;
import ui.dialog.ExitChallengeDialog;
import v7.PieceTray;

/**
 * The daily picture puzzle of day dateKey: stage stageIndex of the daily table, played on a
 * BoardView with its pieces in a PieceTray. A dropped piece removes the pieces it covers back to
 * the tray, undo restores the board before the last placement, and the puzzle is solved when every
 * piece is on the board. Solving marks the day done and shows the result overlay; back asks
 * through ExitChallengeDialog.
 */
public class DailyChallengeScreen extends BaseScreen {
    public static DailyChallengeScreen current;

    public final String dateKey;
    public final int stageIndex;

    public StageData stageData;
    public BoardView board;
    public PieceTray pieceTray;
    public Group uiRoot;
    public HintView hintView;
    public ResultOverlay resultOverlay;
    public boolean solved;

    public DailyChallengeScreen(String dateKey, int stageIndex) {
        super(Services.instance);
        this.dateKey = dateKey;
        this.stageIndex = stageIndex;
    }

    @Override
    public void show() {
        super.show();
        current = this;
        Gdx.input.setCatchBackKey(true);

        DailyGameData.init();
        stageData = new StageData(Assets.dailyTable.get(stageIndex));

        Image background = new Image(Assets.bgRegion);
        background.setSize(ScreenSize.width, ScreenSize.height + ScreenSize.extraHeight);
        getStage().addActor(background);

        board = new BoardView(stageData);
        board.setPosition(ScreenSize.width / 2f, ScreenSize.height / 2f + 60, Align.center);
        getStage().addActor(board);

        // The tray takes its scroll arrows from this group.
        uiRoot = new Group();
        uiRoot.addActor(textButton("<", "arrow_left"));
        uiRoot.addActor(textButton(">", "arrow_righ"));
        pieceTray = new PieceTray(this, board, uiRoot);
        pieceTray.setPosition(0, board.getY() - 170);
        getStage().addActor(pieceTray);
        pieceTray.setPieces(stageData.pieceDatas.toArray(PieceData.class));

        Label back = textButton("back", "back");
        back.setPosition(20, ScreenSize.height - 60);
        back.addListener(new ButtonListener() {
            @Override
            public void onClick() {
                showExitDialog();
            }
        });
        getStage().addActor(back);

        Label undo = textButton("undo", "undo");
        undo.setPosition(ScreenSize.width - 20, ScreenSize.height - 60, Align.bottomRight);
        undo.addListener(new ButtonListener() {
            @Override
            public void onClick() {
                undo();
            }
        });
        getStage().addActor(undo);

        // The hand hint shows while the daily guide is not done yet.
        if (GameSaveStore.getChallengeGuide() == 0) {
            hintView = new HintView();
            getStage().addActor(hintView);
        }

        getStage().addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                    showExitDialog();
                }
                return false;
            }
        });
    }

    private Label textButton(String text, String name) {
        Label label = new Label(text, GameState.labelStyle);
        label.setName(name);
        label.setTouchable(Touchable.enabled);
        return label;
    }

    public void showExitDialog() {
        if (solved) return;
        getStage().addActor(new ExitChallengeDialog());
    }

    public boolean isSolved() {
        return pieceTray != null && pieceTray.pieces.size == 0;
    }

    /**
     * Marks the day done (the calendar's star), counts the daily game, shows every piece in the
     * last piece's colour with the board's flash, and plays the result overlay, which moves on.
     */
    public void onWin() {
        if (solved) return;
        solved = true;
        if (hintView != null) hintView.remove();
        GameSaveStore.setFlag(dateKey);
        GameState.dayStreak++;
        GameSaveStore.writeTotalDailyCount();
        board.refreshPieces();
        resultOverlay = PanelFactory.createOverlay();
        getStage().addActor(resultOverlay);
        resultOverlay.show("congratulations", true);
    }

    /**
     * Puts the board back as it was before the last placement: the stored grid and positions,
     * with every piece not on the board back in the tray.
     */
    public void undo() {
        Array<DailyGameState> states = DailyGameData.instance.storedStates;
        if (solved || states.size == 0 || pieceTray.dragIndex != -1) return;
        DailyGameState state = states.pop();
        state.getBS(board.grid);
        Array<PieceData> inTray = new Array<PieceData>();
        for (PieceData data : stageData.pieceDatas) {
            CellPos pos = state.pos[data.id];
            board.positions[data.id] = pos == null ? null : new CellPos(pos);
            Piece piece = board.pieces[data.id];
            if (pos != null) {
                if (piece == null) {
                    piece = board.pieces[data.id] = new Piece(data);
                    board.fadeLayer.addActor(piece);
                }
                piece.setVisible(true);
                piece.setPosition(pos.x * 53 + board.padding, pos.y * 53 + board.padding);
            } else {
                if (piece != null) piece.setVisible(false);
                inTray.add(data);
            }
        }
        for (Piece piece : pieceTray.pieces) {
            piece.remove();
        }
        pieceTray.pieces.clear();
        pieceTray.scrollOffset = 0;
        pieceTray.setPieces(inTray.toArray(PieceData.class));
    }

    @Override
    public void hide() {
        super.hide();
        if (current == this) current = null;
    }
}
