package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

/**
 * Test-class-path stand-in for Android's EGLContext, whose native EGL Robolectric can't load: getEGL() returns an
 * EGL10 that answers true, 0 or null and reports one config, so libGDX's AndroidGraphics can be built.
 */
public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
            new Class<?>[] {EGL10.class}, (proxy, method, args) -> {
                if (method.getName().equals("eglChooseConfig") && args[4] != null) {
                    ((int[]) args[4])[0] = 1;
                }
                Class<?> type = method.getReturnType();
                return type == boolean.class ? Boolean.TRUE : type == int.class ? (Object) 0 : null;
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
