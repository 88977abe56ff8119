package host;

import java.nio.IntBuffer;

import com.badlogic.gdx.backends.android.AndroidGL20;

/** libGDX's real AndroidGL20 over Robolectric's no-op GLES20, with shaders and programs reported as built. */
public class HostGL20 extends AndroidGL20 {
    @Override
    public void glGetShaderiv(int shader, int pname, IntBuffer params) {
        params.put(0, pname == GL_COMPILE_STATUS ? 1 : 0);
    }

    @Override
    public void glGetProgramiv(int program, int pname, IntBuffer params) {
        params.put(0, pname == GL_LINK_STATUS ? 1 : 0);
    }

    @Override
    public String glGetString(int name) {
        return "OpenGL ES 2.0 host";
    }
}
