/*
 * Turns key presses into test actions on the running game, with each key checked in its own if
 * block. The actions go through static singletons such as MenuScreen.instance, GameStage.instance
 * and PlayGround.instance, so those objects must exist before a key is pressed. Both of
 * MenuScreen's multiplexers contain this handler, so swapping between primaryInput and
 * secondaryInput here never cuts it off.
 */
package app.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;

import app.asset.GameState;
import app.asset.ScoreManager;
import app.asset.SoundManager;
import app.dialog.GameOverPanel;
import app.dialog.RateDialog;
import app.progress.ScoreHud;
import app.solver.GameConfig;
import game.playground.AdState;
import game.playground.PlayGround;
import ui.overlay.DataTestPanel;
import ui.overlay.OverlayUtil;

public class DebugInputHandler extends InputAdapter {
    /**
     * The result is super.keyDown, which is false in InputAdapter, so the multiplexer goes on to
     * pass every key to the processors after this one.
     */
    @Override
    public boolean keyDown(int keycode) {
        // ESCAPE is treated the same as BACK.
        if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
            // With a level pending, back toggles the data test panel instead of leaving.
            // DataTestPanel.shown picks open or close, and input moves to secondaryInput (no drag
            // handler) while the panel is open and returns to primaryInput when it closes.
            if (GameState.pendingLevel) {
                if (!DataTestPanel.shown) {
                    DataTestPanel.getInstance().open(0.1f);
                    Gdx.input.setInputProcessor(MenuScreen.instance.secondaryInput);
                } else {
                    DataTestPanel.getInstance().close(0.1f);
                    Gdx.input.setInputProcessor(MenuScreen.instance.primaryInput);
                }
            } else {
                MenuScreen.instance.keyBack();
            }
        }
        if (keycode == Input.Keys.HOME) {
            System.out.println("Input.Keys.MENU");
        }
        if (keycode == Input.Keys.S) {
            System.out.println("gc");
            System.gc();
        }
        // Input moves to secondaryInput while the dialog layer is up, so the block drag handler
        // stops receiving touches.
        if (keycode == Input.Keys.A) {
            OverlayUtil.getDialogLayer().show(0.3f);
            Gdx.input.setInputProcessor(MenuScreen.instance.secondaryInput);

            RateDialog.setRateEnabled(false);
            GameState.resetDailyState();
        }
        if (keycode == Input.Keys.Z) {
            GameStage.instance.board.resetBoard();
        }
        if (keycode == Input.Keys.F7) {
            PlayGround.instance.playCells();

            SoundManager.getInstance().playCombo();
            GameStage.instance.frontLayer.show("unbelievable", false);
            GameStage.instance.board.clearBoard();
        }
        // F1 adds 100 points and sets the hud's target to the new score and top score, raising
        // ScoreHud.animating so the hud animates toward it; P below adds the same 100 without
        // updating the hud.
        if (keycode == Input.Keys.F1) {
            ScoreManager.addScore(100);


            GameStage.instance.hud.setScoreTarget(ScoreManager.score, ScoreManager.topScore);
            ScoreHud.animating = true;
        }
        if (keycode == Input.Keys.F2) {
            GameConfig.firstLaunch = !GameConfig.firstLaunch;
        }
        if (keycode == Input.Keys.F6) {
            GameStage.instance.doGameOverAnim();
        }
        if (keycode == Input.Keys.F9) {
            GameState.hasRated = true;
            GameStage.instance.checkAnyBlockFits();
        }
        if (keycode == Input.Keys.F12) {
            GameStage.instance.resetGame();
        }
        // F10 shows the highest badge only if a game-over panel already exists, then plays the
        // same game-over animation as F6.
        if (keycode == Input.Keys.F10) {
            if (GameOverPanel.instance != null) {
                GameOverPanel.instance.showHighestBadge();
            }
            GameStage.instance.doGameOverAnim();
        }

        if (keycode == Input.Keys.Q) {
            // Assumes board.cells is at least gridSize in both dimensions.
            for (int i = 0; i < GameState.gridSize; i++) {
                for (int j = 0; j < GameState.gridSize; j++) {
                    GameStage.instance.board.borderBoard.cells[i][j].setVisible(true);
                }
            }
        }
        // W undoes Q, hiding the same gridSize by gridSize border cells.
        if (keycode == Input.Keys.W) {
            for (int i = 0; i < GameState.gridSize; i++) {
                for (int j = 0; j < GameState.gridSize; j++) {
                    GameStage.instance.board.borderBoard.cells[i][j].setVisible(false);
                }
            }

        }
        if (keycode == Input.Keys.E) {
            GameStage.instance.board.refreshBorders();
        }
        if (keycode == Input.Keys.R) {
            GameStage.instance.board.loadPreBlockLevel();
        }
        if (keycode == Input.Keys.P) {
            ScoreManager.addScore(100);
        }
        // The loop hides blocks 0 to 2, so blocks must hold at least three entries.
        if (keycode == Input.Keys.SPACE) {
            PlayGround.instance.playResumeLoading();
            GameStage.instance.blockGroup.setScale(0, 0);
            AdState.enabled = false;
            for (int i = 0; i < 3; i++) {
                GameStage.instance.blocks[i].setVisible(false);
            }
        }
        // Every key, handled or not, still reaches super.keyDown.
        return super.keyDown(keycode);
    }
}
