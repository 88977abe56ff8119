/*
 * Checks that UiLoader.load turns the game-over layout JSON into a scene2d Group whose named
 * children carry the layout's sizes and positions, running inside a headless libGDX application
 * that is started once before the class's tests and exited after them.
 */
package layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import host.Headless;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/** Loads the shipped game-over layout under libGDX's headless backend, whose GL here answers nothing. */
public class UiLoaderTest {
    static HeadlessApplication app;

    @BeforeClass
    public static void setUp() {
        // Shared by every test in the class, so the application is built once rather than per
        // test.
        app = Headless.start();
    }

    @AfterClass
    public static void tearDown() {
        app.exit();
    }

    @Test
    public void loadsNoMoreLayout() {
        Group group = UiLoader.load("res/nomore.json");
        assertEquals("Node", group.getName());
        assertEquals(300, group.getWidth(), 0);
        // findActor looks children up by name, so a renamed node in the layout gives null and the
        // next call fails.
        Image bg = group.findActor("bg");
        assertEquals(0, bg.getX(), 0);
        assertEquals(80, bg.getHeight(), 0);
        assertNotNull(bg.getDrawable());
        Label text = group.findActor("text");
        assertTrue(text.getText().length() > 0);
        assertTrue(text.isVisible());
    }
}
