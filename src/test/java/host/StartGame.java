package host;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dalvolor.nopuzzle.MainActivity;

import app.asset.ScoreManager;
import app.board3.BoardView;
import app.board3.Piece;
import app.service.Services;

/**
 * The start command: starts the game under Robolectric and plays the script given as -Dscript, printing after each
 * step what is on the screen. Steps, separated by ';': "frames N", "tap X Y", "tap NAME" (the middle of the visible
 * actor of that name), "drag X1 Y1 X2 Y2", "place SLOT ROW COL" (drags the level screen's offer in SLOT 0-2 so that
 * its shape's top-left cell lands on board ROW, COL, 0-7 from the top left), "place" (the offer and cell that clear
 * the most lines, else the first fit in reading order), "place worst" (the one that leaves the fewest fits), "key NAME" (an Android KEYCODE_ name such
 * as BACK), "pause", "resume". -Dseed=N seeds the game's random numbers (offers, colours). Preferences set before the start go in -Dprefs as
 * "file:key=value;..." (true/false and whole numbers are stored as such, anything else as a string), e.g.
 * "myData_AC:isShowChallenge=true;myData:currentGuideStep=2".
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void play() throws Exception {
        for (String pref : System.getProperty("prefs", "").split(";")) {
            String[] kv = pref.trim().split("[:=]");
            if (kv.length == 3) {
                android.content.SharedPreferences.Editor edit = org.robolectric.RuntimeEnvironment.getApplication()
                        .getSharedPreferences(kv[0], 0).edit();
                if (kv[2].matches("true|false")) {
                    edit.putBoolean(kv[1], Boolean.parseBoolean(kv[2]));
                } else if (kv[2].matches("-?\\d+")) {
                    edit.putInt(kv[1], Integer.parseInt(kv[2]));
                } else {
                    edit.putString(kv[1], kv[2]);
                }
                edit.commit();
            }
        }
        if (System.getProperty("seed") != null) {
            app.activity.RandomHolder.random = new java.util.Random(Long.getLong("seed"));
            com.badlogic.gdx.math.MathUtils.random.setSeed(Long.getLong("seed"));
        }
        GameHost<MainActivity> host = new GameHost<>(MainActivity.class);
        for (String step : System.getProperty("script", "frames 300").split(";")) {
            String[] word = step.trim().split("\\s+");
            switch (word[0]) {
                case "frames": host.frames(Integer.parseInt(word[1])); break;
                case "tap": if (word.length == 2) tap(host, word[1]); else host.tap(f(word[1]), f(word[2])); break;
                case "place":
                    int[] move = word.length == 4 ? new int[] {Integer.parseInt(word[1]), Integer.parseInt(word[2]),
                            Integer.parseInt(word[3])} : choose(word.length == 1);
                    if (move != null && Services.instance.getScreen() instanceof screens.GameScreen) {
                        place(host, move[0], move[1], move[2]);
                    }
                    break;
                case "drag": host.drag(f(word[1]), f(word[2]), f(word[3]), f(word[4]), 10); break;
                case "key": host.key(KeyEvent.keyCodeFromString("KEYCODE_" + word[1].toUpperCase(Locale.ROOT))); break;
                case "pause": host.pause(); break;
                case "resume": host.resume(); break;
                default: throw new IllegalArgumentException("unknown step: " + step);
            }
            System.out.println("== " + step.trim());
            System.out.println(describe());
        }
    }

    static float f(String s) {
        return Float.parseFloat(s);
    }

    /** Taps the middle of the first visible actor of that name on the current screen's stages. */
    public static void tap(GameHost<?> host, String name) throws IllegalAccessException {
        for (Stage stage : stages(Services.instance.getScreen())) {
            Actor actor = stage.getRoot().findActor(name);
            if (actor != null && actor.isVisible()) {
                host.tap(actor);
                return;
            }
        }
        throw new IllegalArgumentException("no actor named " + name);
    }

    /**
     * A move for the level screen's unplaced offers, as {slot, row, col}: best, the one that clears the most lines
     * (the first in reading order among equals); else one that clears none, if it can, after which the fewest shape
     * placements fit. Null
     * when no offer fits.
     */
    public static int[] choose(boolean best) {
        app.game2.GameStage stage = app.game2.GameStage.instance;
        int[] move = null;
        int bestValue = Integer.MIN_VALUE;
        for (int slot = 0; slot < 3; slot++) {
            if (stage.offerPlaced[slot] || stage.offers[slot] == null) {
                continue;
            }
            int[][] shape = Piece.shapeTable[stage.offers[slot].shapeIndex];
            for (int row = 0; row < 8; row++) {
                for (int col = 0; col < 8; col++) {
                    int[][] after = put(BoardView.instance.blockStates, shape, row, col);
                    if (after == null) {
                        continue;
                    }
                    int cleared = count(after, 0) - count(BoardView.instance.blockStates, 0) + count(shape, 1);
                    int value = best ? cleared : -fits(after) - (cleared > 0 ? 100000 : 0);
                    if (value > bestValue) {
                        bestValue = value;
                        move = new int[] {slot, row, col};
                    }
                }
            }
        }
        return move;
    }

    /** The board after the shape goes in at (row, col) and full lines are emptied; null when it does not fit. */
    public static int[][] put(int[][] board, int[][] shape, int row, int col) {
        int[][] after = new int[8][];
        for (int r = 0; r < 8; r++) {
            after[r] = board[r].clone();
        }
        for (int r = 0; r < shape.length; r++) {
            for (int c = 0; c < shape[r].length; c++) {
                if (shape[r][c] != 0) {
                    if (row + r > 7 || col + c > 7 || after[row + r][col + c] != 0) {
                        return null;
                    }
                    after[row + r][col + c] = 1;
                }
            }
        }
        boolean[] fullRow = new boolean[8], fullCol = new boolean[8];
        for (int i = 0; i < 8; i++) {
            fullRow[i] = fullCol[i] = true;
            for (int j = 0; j < 8; j++) {
                fullRow[i] &= after[i][j] != 0;
                fullCol[i] &= after[j][i] != 0;
            }
        }
        for (int r = 0; r < 8; r++) {
            for (int c = 0; c < 8; c++) {
                if (fullRow[r] || fullCol[c]) {
                    after[r][c] = 0;
                }
            }
        }
        return after;
    }

    static int count(int[][] board, int value) {
        int n = 0;
        for (int[] row : board) {
            for (int cell : row) {
                n += cell == value ? 1 : 0;
            }
        }
        return n;
    }

    /** How many (shape, cell) placements fit on the board. */
    static int fits(int[][] board) {
        int n = 0;
        for (int[][] shape : Piece.shapeTable) {
            for (int row = 0; row < 8; row++) {
                for (int col = 0; col < 8; col++) {
                    n += put(board, shape, row, col) != null ? 1 : 0;
                }
            }
        }
        return n;
    }

    /** Drags the level screen's offer in slot onto the board so that its shape's top-left cell lands on (row, col). */
    public static void place(GameHost<?> host, int slot, int row, int col) {
        app.game2.GameStage stage = app.game2.GameStage.instance;
        Vector2 down = stage.stageToScreenCoordinates(stage.trayGroup.localToStageCoordinates(stage.offerPositions[slot].cpy()));
        host.touch(MotionEvent.ACTION_DOWN, down.x, down.y);
        host.frames(3);
        Piece piece = stage.offers[slot];
        int[][] shape = Piece.shapeTable[piece.shapeIndex];
        int first = 0;
        while (shape[first / shape[0].length][first % shape[0].length] == 0) {
            first++;
        }
        // The piece follows the finger 1.4 times as far; block 0 is the shape's first cell in reading order.
        Vector2 from = piece.blocks[0].base.localToStageCoordinates(new Vector2(26.5f, 26.5f));
        Vector2 to = stage.board.tileImages[row + first / shape[0].length][col + first % shape[0].length]
                .localToStageCoordinates(new Vector2(26.5f, 26.5f));
        float dx = (to.x - from.x) / 1.4f, dy = (from.y - to.y) / 1.4f;
        for (int i = 1; i <= 4; i++) {
            host.touch(MotionEvent.ACTION_MOVE, down.x + dx * i / 4, down.y + dy * i / 4);
        }
        host.frames(2);
        host.touch(MotionEvent.ACTION_MOVE, down.x + dx, down.y + dy);
        host.touch(MotionEvent.ACTION_UP, down.x + dx, down.y + dy);
    }

    /** The current screen's class, its stages' visible named groups and labels, the score and the classic board. */
    public static String describe() throws IllegalAccessException {
        StringBuilder out = new StringBuilder();
        Screen screen = Services.instance.getScreen();
        out.append("screen: ").append(screen == null ? null : screen.getClass().getName()).append('\n');
        if (screen != null) {
            for (Stage stage : stages(screen)) {
                Map<String, Integer> panels = new LinkedHashMap<>();
                List<String> labels = new ArrayList<>();
                walk(stage.getRoot(), panels, labels);
                out.append("stage ").append(stage.getClass().getSimpleName()).append(" panels: ").append(panels)
                        .append("\n  labels: ").append(labels).append('\n');
            }
        }
        out.append("score: ").append(ScoreManager.score).append('\n');
        if (screen instanceof screens.GameScreen) {
            app.game2.GameStage level = app.game2.GameStage.instance;
            out.append("level ").append(app.activity.ActivityEventManager.currLevel + 1).append(": type ")
                    .append(level.levelModel.type).append(", num ").append(level.currentLevel.num).append('/')
                    .append(level.levelModel.num).append(", gems ").append(java.util.Arrays.toString(level.currentLevel.aim_block))
                    .append('/').append(java.util.Arrays.toString(level.levelModel.aim_block)).append(", offers");
            for (int i = 0; i < 3; i++) {
                out.append(' ').append(level.offers[i] == null || level.offerPlaced[i] ? "-" : "" + level.offers[i].shapeIndex);
            }
            out.append('\n');
        }
        if (BoardView.instance != null) {
            for (int[] row : BoardView.instance.blockStates) {
                StringBuilder line = new StringBuilder("  ");
                for (int cell : row) {
                    line.append(cell == 0 ? '.' : cell == 1 ? '#' : '+');
                }
                out.append(line).append('\n');
            }
        }
        return out.toString();
    }

    static List<Stage> stages(Object screen) throws IllegalAccessException {
        List<Stage> stages = new ArrayList<>();
        for (Class<?> type = screen.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Stage.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    Object stage = field.get(java.lang.reflect.Modifier.isStatic(field.getModifiers()) ? null : screen);
                    if (stage != null && !stages.contains(stage)) {
                        stages.add((Stage) stage);
                    }
                }
            }
        }
        return stages;
    }

    /** Counts the visible (and not faded out) groups by name (or class, when unnamed) and collects the visible labels' text. */
    static void walk(Group group, Map<String, Integer> panels, List<String> labels) {
        for (Actor actor : group.getChildren()) {
            if (!actor.isVisible() || actor.getColor().a == 0) {
                continue;
            }
            if (actor instanceof Label) {
                labels.add(((Label) actor).getText().toString());
            } else if (actor instanceof Group) {
                if (actor.getName() != null || actor.getClass() != Group.class) {
                    panels.merge(actor.getName() != null ? actor.getName() : actor.getClass().getSimpleName(), 1, Integer::sum);
                }
                walk((Group) actor, panels, labels);
            }
        }
    }
}
