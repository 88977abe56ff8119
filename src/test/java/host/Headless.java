package host;

import java.io.File;
import java.lang.reflect.Proxy;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessFileHandle;
import com.badlogic.gdx.graphics.GL20;

/** libGDX's headless backend for the asset tests: a GL that answers nothing, internal files read from the assets folder. */
public final class Headless {
    public static final String ROOT = "src/main/assets/";

    public static HeadlessApplication start() {
        HeadlessApplication app = new HeadlessApplication(new ApplicationAdapter() {});
        // Textures and fonts need a GL: every call answers zero, false or null.
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
                (proxy, method, args) -> method.getReturnType() == int.class ? (Object) 0
                        : method.getReturnType() == boolean.class ? (Object) false : null);
        // Internal files resolve against the assets folder, as on the device; a path that a loader built from a
        // resolved file (a font's page, an atlas's page) already starts with it.
        Files headless = Gdx.files;
        Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[] {Files.class},
                (proxy, method, args) -> method.getName().equals("internal")
                        ? new HeadlessFileHandle(new File(((String) args[0]).startsWith(ROOT) ? "" + args[0] : ROOT + args[0]),
                                Files.FileType.Internal)
                        : method.invoke(headless, args));
        return app;
    }
}
