/*
 * Loads a Spine skeleton for the AssetManager in three steps. getDependencies asks the manager to
 * load the sibling atlas first. loadAsync then parses the JSON against that loaded atlas, off the
 * render thread. loadSync hands the parsed data back. The result passes between the two load
 * phases in the single data field, so both phases for one file must finish before another file's
 * loadAsync writes it.
 */
package app.core;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

/**
 * Loads a Spine skeleton ("x.json") with the atlas of the same base name beside it ("x.atlas"),
 * which the manager loads first as a dependency, as animation/badge.json uses animation/badge.atlas.
 */
public class SkeletonDataLoader extends AsynchronousAssetLoader<SkeletonData, SkeletonDataLoader.Parameters> {
    private SkeletonData data;

    public SkeletonDataLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    public static class Parameters extends AssetLoaderParameters<SkeletonData> {
    }

    /**
     * Swaps everything after the last dot. For example, "animation/badge.json" becomes
     * "animation/badge.atlas". A name with no dot makes lastIndexOf return -1, and substring
     * throws.
     */
    private static String atlasPath(String fileName) {
        return fileName.substring(0, fileName.lastIndexOf('.')) + ".atlas";
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, Parameters parameter) {
        Array<AssetDescriptor> dependencies = new Array<AssetDescriptor>();
        dependencies.add(new AssetDescriptor<TextureAtlas>(atlasPath(fileName), TextureAtlas.class));
        return dependencies;
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, Parameters parameter) {
        // The atlas is already loaded here because getDependencies listed it, so manager.get finds
        // it.
        data = new SkeletonJson(manager.get(atlasPath(fileName), TextureAtlas.class)).readSkeletonData(file);
    }

    @Override
    public SkeletonData loadSync(AssetManager manager, String fileName, FileHandle file, Parameters parameter) {
        SkeletonData loaded = data;
        // Clearing the field stops the loader from keeping the skeleton once the manager owns it.
        data = null;
        return loaded;
    }
}
