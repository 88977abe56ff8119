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

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dalvolor.nopuzzle.MainActivity;

import app.asset.ScoreManager;
import app.board3.BoardView;
import app.service.Services;

/**
 * The start command: starts the game under Robolectric and plays the script given as -Dscript, printing after each
 * step what is on the screen. Steps, separated by ';': "frames N", "tap X Y", "drag X1 Y1 X2 Y2", "key NAME"
 * (an Android KEYCODE_ name such as BACK), "pause", "resume". Preferences to set before the start can be given as
 * -Dprefs="file:key=value; ..." (true/false and whole numbers are stored as such, anything else as a string).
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
        GameHost<MainActivity> host = new GameHost<>(MainActivity.class);
        for (String step : System.getProperty("script", "frames 300").split(";")) {
            String[] word = step.trim().split("\\s+");
            switch (word[0]) {
                case "frames": host.frames(Integer.parseInt(word[1])); break;
                case "tap": host.tap(f(word[1]), f(word[2])); break;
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
