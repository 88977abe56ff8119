package app.core;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.LocalFileHandleResolver;
import com.esotericsoftware.spine.SkeletonData;

import challenge.DailyLoader;
import config.data.BlockConfigLoader;
import config.data.DifficultyLoader;
import config.data.EntropyLevelLoader;
import config.data.HardScoreLoader;

/**
 * Holds the two AssetManagers. The main one reads the bundled (internal) assets; the downloaded
 * one reads files saved to local storage, such as the activity themes under upload2/. Each is
 * made on its first call.
 */
public class AppContext {
    private static AssetManager assetManager;
    private static AssetManager downloadedAssets;

    public static AssetManager getAssetManager() {
        if (assetManager == null) {
            assetManager = new AssetManager();
            assetManager.setLoader(SkeletonData.class, new SkeletonDataLoader(assetManager.getFileHandleResolver()));
            // The tables that Assets.queueLoadingAssets queues.
            assetManager.setLoader(EntropyLevelLoader.EntropyLevelMap.class, new EntropyLevelLoader(assetManager.getFileHandleResolver()));
            assetManager.setLoader(HardScoreLoader.HardScoreTable.class, new HardScoreLoader(assetManager.getFileHandleResolver()));
            assetManager.setLoader(BlockConfigLoader.BlockConfigMap.class, new BlockConfigLoader(assetManager.getFileHandleResolver()));
            assetManager.setLoader(DifficultyLoader.DifficultyMap.class, new DifficultyLoader(assetManager.getFileHandleResolver()));
            assetManager.setLoader(DailyLoader.DailyTable.class, new DailyLoader(assetManager.getFileHandleResolver()));
        }
        return assetManager;
    }

    public static AssetManager getDownloadedAssets() {
        if (downloadedAssets == null) {
            downloadedAssets = new AssetManager(new LocalFileHandleResolver());
        }
        return downloadedAssets;
    }
}
