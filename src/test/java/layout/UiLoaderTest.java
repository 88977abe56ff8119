package layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessFileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/** Loads the shipped game-over layout under libGDX's headless backend, whose GL here answers nothing. */
public class UiLoaderTest {
    static HeadlessApplication app;

    @BeforeClass
    public static void setUp() {
        app = new HeadlessApplication(new ApplicationAdapter() {});
        // Textures and fonts need a GL: every call answers zero, false or null.
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
                (proxy, method, args) -> method.getReturnType() == int.class ? (Object) 0
                        : method.getReturnType() == boolean.class ? (Object) false : null);
        // Internal files resolve against the game's assets folder, as on the device.
        Files headless = Gdx.files;
        Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[] {Files.class},
                (proxy, method, args) -> method.getName().equals("internal")
                        ? new HeadlessFileHandle(new File("src/main/assets", (String) args[0]), Files.FileType.Internal)
                        : method.invoke(headless, args));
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
        Image bg = group.findActor("bg");
        assertEquals(0, bg.getX(), 0);
        assertEquals(80, bg.getHeight(), 0);
        assertNotNull(bg.getDrawable());
        Label text = group.findActor("text");
        assertTrue(text.getText().length() > 0);
        assertTrue(text.isVisible());
    }
}
