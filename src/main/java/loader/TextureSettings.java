package loader;

import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;

/**
 * Load parameters shared by every texture and bitmap font the AssetManager loads: linear
 * filtering, so scaled images and text stay smooth.
 */
public class TextureSettings {
    public static final TextureLoader.TextureParameter textureParameter = new TextureLoader.TextureParameter();
    public static final BitmapFontLoader.BitmapFontParameter fontParameter = new BitmapFontLoader.BitmapFontParameter();

    static {
        textureParameter.minFilter = Texture.TextureFilter.Linear;
        textureParameter.magFilter = Texture.TextureFilter.Linear;
        fontParameter.minFilter = Texture.TextureFilter.Linear;
        fontParameter.magFilter = Texture.TextureFilter.Linear;
    }
}
