package screens;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.dalvolor.nopuzzle.MainActivity;
import com.zd.editor.LevelModel;

import app.activity.ActivityEventManager;
import app.activity.BlockSolver;
import app.activity.GameSaveManager;
import app.asset.GameState;
import app.board.ScorePanel;
import app.board3.BoardView;
import app.game2.GameStage;
import app.popup.AimDialog;
import app.popup.LevelSettingsDialog;
import app.popup.RevivePopup;
import app.service.Services;
import app.solver.GameConfig;
import game.playground.AdState;
import host.GameHost;
import host.StartGame;

/**
 * The challenge level screen from MainActivity's start: home, the map's LEVEL button, the goal popup, then play by
 * dragging the offered pieces (StartGame.place; StartGame.choose picks the move).
 */
@RunWith(RobolectricTestRunner.class)
public class ChallengeLevelTest {
    GameHost<MainActivity> host;

    void startOnMap(int level) throws Exception {
        startOnMap(level, true);
    }

    /**
     * Starts with the challenge unlocked at the given level of the first theme, in the A/B variant ("version114AB_2")
     * with or without the revive, and opens the map from home.
     */
    void startOnMap(int level, boolean reviveVariant) throws Exception {
        SharedPreferences.Editor ac = RuntimeEnvironment.getApplication().getSharedPreferences("myData_AC", 0).edit()
                .putBoolean("isShowChallenge", true);
        if (level > 1) {
            ac.putBoolean("isFirst", false).putInt("currAcLevel", level - 1)
                    .putLong("startAcTime", System.currentTimeMillis()).putLong("currAcStartTime", System.currentTimeMillis());
        }
        ac.commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("myData", 0).edit().putInt("currentGuideStep", 2)
                .putBoolean("version114AB_2", reviveVariant).commit();
        host = new GameHost<>(MainActivity.class);
        assertTrue(host.until(() -> Services.instance.getScreen() instanceof StartScreen, 600));
        host.frames(40);
        StartGame.tap(host, "challenge_btn");
        assertTrue(host.until(() -> Services.instance.getScreen() instanceof MenuScreen, 60));
        // The map takes input once its entry animation is over.
        assertTrue(host.until(() -> Gdx.input.getInputProcessor() == ((MenuScreen) Services.instance.getScreen()).getStage(), 150));
    }

    /** Taps the map's LEVEL button and waits until the goal popup has gone and the pieces can be dragged. */
    void openLevel() throws Exception {
        StartGame.tap(host, "level_font");
        assertTrue(host.until(() -> Services.instance.getScreen() instanceof GameScreen, 10));
        assertTrue(host.until(this::playing, 300));
    }

    boolean playing() {
        GameStage stage = GameStage.instance;
        return AimDialog.current == null && GameSaveManager.onGame && stage.offers[2] != null && !stage.offerPlaced[2];
    }

    /** Plays moves (the best ones, or the ones that block the board most) until done holds; false if it never does. */
    boolean play(boolean best, BooleanSupplier done, int maxMoves) {
        for (int i = 0; i < maxMoves && !done.getAsBoolean(); i++) {
            int[] move = Services.instance.getScreen() instanceof GameScreen ? StartGame.choose(best) : null;
            if (move != null) {
                StartGame.place(host, move[0], move[1], move[2]);
            }
            host.frames(40);
        }
        return done.getAsBoolean();
    }

    static String text(Actor label) {
        return ((Label) label).getText().toString();
    }

    static int filled() {
        int n = 0;
        for (int[] row : BoardView.instance.blockStates) {
            for (int cell : row) {
                n += cell == 1 ? 1 : 0;
            }
        }
        return n;
    }

    /** The map's LEVEL button opens the level; the goal popup shows the score to reach, then play starts. */
    @Test
    public void mapOpensLevelWithGoalThenPlay() throws Exception {
        startOnMap(1);
        StartGame.tap(host, "level_font");
        assertTrue(host.until(() -> Services.instance.getScreen() instanceof GameScreen, 10));
        assertNotNull(AimDialog.current);
        assertEquals("20", text(AimDialog.current.numLabel));
        assertFalse(GameSaveManager.onGame);
        assertTrue(host.until(this::playing, 300));
        assertEquals(1, GameStage.instance.levelModel.type);
        assertEquals("20", text(((Group) GameStage.instance.topPanel.topScoreGroup).findActor("base_score")));
        assertArrayEquals(new int[] {0, 1, 0, 0, 0, 1, 0, 0}, BoardView.instance.blockStates[5]);
    }

    /** A drag places a piece; the clear of the bottom row collects its two gems, which fly to their aim slot. */
    @Test
    public void placedPiecesClearLinesAndGemsFlyToTheAimSlots() throws Exception {
        startOnMap(2);
        openLevel();
        assertEquals(2, GameStage.instance.levelModel.type);
        Group slot = GameStage.instance.topPanel.unitGroups[1];
        assertEquals("2", text(slot.findActor("num_zi")));

        int[] move = StartGame.choose(true);
        int[][] expected = StartGame.put(BoardView.instance.blockStates,
                app.board3.Piece.shapeTable[GameStage.instance.offers[move[0]].shapeIndex], move[1], move[2]);
        StartGame.place(host, move[0], move[1], move[2]);
        assertTrue(host.until(() -> GameStage.instance.offerPlaced[move[0]], 40));
        assertTrue(host.until(() -> java.util.Arrays.deepEquals(expected, BoardView.instance.blockStates), 60));
        assertTrue(play(true, () -> GameStage.instance.currentLevel.aim_block[1] >= 2, 6));
        assertTrue(host.until(() -> ScorePanel.aimBlock[1] >= 2, 120));
        assertTrue(host.until(() -> slot.findActor("tick") != null, 30));
        assertFalse(slot.findActor("num_zi").isVisible());
        assertEquals("1", text(GameStage.instance.topPanel.unitGroups[4].findActor("num_zi")));
    }

    /** The goal reached, the interstitial placement, the win screen, then the map at the next level, saved. */
    @Test
    public void goalReachedShowsAdThenWinScreenThenNextLevelOnMap() throws Exception {
        startOnMap(5);
        openLevel();
        assertTrue(play(true, () -> !(Services.instance.getScreen() instanceof GameScreen), 30));
        assertTrue(host.until(() -> Services.instance.getScreen() instanceof WinScreen, 120));
        assertEquals("level_win", GameState.dateText);
        assertNull(MainActivity.instance.pendingAdCallback);
        assertNotEquals(0L, Services.adManager.timestamp);
        SharedPreferences ac = RuntimeEnvironment.getApplication().getSharedPreferences("myData_AC", 0);
        assertEquals(5, ac.getInt("currAcLevel", 0));
        assertTrue(ac.getBoolean("isLastGameOver", false));

        assertTrue(host.until(() -> Services.instance.getScreen() instanceof MenuScreen, 400));
        host.frames(90);
        assertEquals("LEVEL 6", text(((MenuScreen) Services.instance.getScreen()).levelButton.findActor("level_font")));
    }

    /**
     * Saves a level left in play, as the game does when it goes to the background: a checkerboard with the given gems
     * collected, and three 3x3 squares in the tray, none of which fits.
     */
    static void saveDeadEnd(int... collected) throws Exception {
        LevelModel saved = new LevelModel();
        saved.version = GameConfig.buildCode;
        saved.type = 2;
        saved.aim_block = collected;
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                saved.blockInfo[row][col] = (row + col) % 2;
                saved.blockColorInfo[row][col] = (row + col) % 2 * (1 + col % 7);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "acData/currAcContinueState");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new Json(JsonWriter.OutputType.json).toJson(saved).getBytes());
        SharedPreferences.Editor ac = RuntimeEnvironment.getApplication().getSharedPreferences("myData_AC", 0).edit()
                .putBoolean("isLastGameOver", false).putBoolean("isJustResetGame", false);
        for (int i = 0; i < 3; i++) {
            ac.putInt("saved_offertype_" + i, 12);
        }
        ac.commit();
        // The tests share statics; a new process has dealt no offer yet.
        AdState.setLoaded(false);
    }

    /** A level carried on with no piece that fits, in the variant without revive: the lose screen, back to the map. */
    @Test
    public void deadEndShowsLoseScreenAndBackGoesToMap() throws Exception {
        saveDeadEnd(0, 0, 0, 1, 0, 0, 0);
        startOnMap(4, false);
        StartGame.tap(host, "level_font");
        assertTrue(host.until(() -> Services.instance.getScreen() instanceof LoseScreen, 600));
        assertNull(RevivePopup.instance);
        assertEquals(1, GameSaveManager.currLevelLoseNum);
        LoseScreen lose = (LoseScreen) Services.instance.getScreen();
        assertEquals("2", text(lose.unitGroups[3].findActor("num_zi")));
        assertEquals("2", text(lose.unitGroups[6].findActor("num_zi")));
        // a mutex round dealt on this board, where no large piece fits, falls back to the default pieces
        assertArrayEquals(new int[] {1, 1, 3}, BlockSolver.solveMutex(BoardView.instance.blockStates));
        assertTrue(host.until(() -> lose.backButton.getTouchable() == Touchable.enabled, 150));
        StartGame.tap(host, "back");
        assertTrue(host.until(() -> Services.instance.getScreen() instanceof MenuScreen, 10));
        host.frames(30);
        assertEquals("LEVEL 4", text(((MenuScreen) Services.instance.getScreen()).levelButton.findActor("level_font")));
    }

    /** Past half the goal a dead end offers the revive; let run out, it ends in the lose screen; try again. */
    @Test
    public void deadEndPastHalfOffersReviveThenTryAgain() throws Exception {
        saveDeadEnd(0, 2, 0, 0, 0, 0, 0);
        startOnMap(2);
        StartGame.tap(host, "level_font");
        assertTrue(host.until(() -> RevivePopup.instance != null, 600));
        assertTrue(GameSaveManager.onLife);
        assertEquals(1, GameSaveManager.showLifeTime);
        assertTrue(host.until(() -> Services.instance.getScreen() instanceof LoseScreen, 600));
        LoseScreen lose = (LoseScreen) Services.instance.getScreen();
        assertTrue(host.until(() -> lose.levelButton.getTouchable() == Touchable.enabled, 150));
        StartGame.tap(host, "level");
        assertTrue(host.until(() -> Services.instance.getScreen() instanceof GameScreen, 10));
        assertTrue(host.until(this::playing, 300));
        assertEquals(0, GameStage.instance.currentLevel.aim_block[1]);
        assertEquals(2, ActivityEventManager.currLevel + 1);
    }

    /** The pause button opens the level settings: sound and vibration switch and are saved, restart, exit. */
    @Test
    public void levelSettingsSwitchSoundAndVibrationRestartAndExit() throws Exception {
        startOnMap(1);
        openLevel();
        StartGame.tap(host, "pause");
        assertNotNull(LevelSettingsDialog.current);
        host.frames(20);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("myData", 0);
        float sound = GameState.uiScale;
        boolean vibration = GameState.isTablet;
        StartGame.tap(host, "sound_Panel");
        StartGame.tap(host, "vibra_Panel");
        assertNotEquals(sound, GameState.uiScale, 0);
        assertEquals(GameState.uiScale, prefs.getFloat("sound", -1), 0);
        assertEquals(!vibration, prefs.getBoolean("vibration", vibration));

        StartGame.tap(host, "close");
        assertTrue(host.until(() -> LevelSettingsDialog.current == null, 30));
        int[] move = StartGame.choose(true);
        StartGame.place(host, move[0], move[1], move[2]);
        assertTrue(host.until(() -> GameStage.instance.currentLevel.num > 0, 40));
        host.frames(20);

        StartGame.tap(host, "pause");
        host.frames(20);
        StartGame.tap(host, "restart_Panel");
        assertTrue(host.until(() -> GameStage.instance.currentLevel.num == 0 && LevelSettingsDialog.current == null, 40));
        assertTrue(host.until(this::playing, 300));
        assertEquals(6, filled());

        StartGame.tap(host, "pause");
        host.frames(20);
        StartGame.tap(host, "exit_Panel");
        assertTrue(host.until(() -> Services.instance.getScreen() instanceof StartScreen, 10));
    }

    /** The back key in a level goes to the map. */
    @Test
    public void backKeyInLevelGoesToMap() throws Exception {
        startOnMap(1);
        openLevel();
        host.key(KeyEvent.KEYCODE_BACK);
        assertTrue(host.until(() -> Services.instance.getScreen() instanceof MenuScreen, 10));
    }
}
