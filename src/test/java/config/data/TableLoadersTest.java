/*
 * Starts a headless libGDX app and registers three CSV table loaders on one AssetManager. It then
 * loads the three tables in one blocking call. Each test reads one loaded table and checks its
 * size and a few values. The app and manager are static, built once before all tests and released
 * once after them.
 */
package config.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import host.Headless;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.backends.headless.HeadlessApplication;

/** Loads the shipped config tables through their loaders on an AssetManager, as Assets queues them. */
public class TableLoadersTest {
    static HeadlessApplication app;
    static AssetManager manager;

    @BeforeClass
    public static void setUp() {
        app = Headless.start();
        InternalFileHandleResolver resolver = new InternalFileHandleResolver();
        manager = new AssetManager(resolver);
        // Each loader must be registered before its type is queued, since AssetManager finds a
        // loader by the asset's class.
        manager.setLoader(EntropyLevelLoader.EntropyLevelMap.class, new EntropyLevelLoader(resolver));
        manager.setLoader(BlockConfigLoader.BlockConfigMap.class, new BlockConfigLoader(resolver));
        manager.setLoader(DifficultyLoader.DifficultyMap.class, new DifficultyLoader(resolver));
        manager.load("data/config.csv", EntropyLevelLoader.EntropyLevelMap.class);
        manager.load("data/configB2.csv", BlockConfigLoader.BlockConfigMap.class);
        manager.load("data/hardScoreB2.csv", DifficultyLoader.DifficultyMap.class);
        // Blocks until every queued table is loaded, so the tests can call get directly, without
        // polling update.
        manager.finishLoading();
    }

    @AfterClass
    public static void tearDown() {
        // Disposing the manager unloads the tables before the headless app shuts down.
        manager.dispose();
        app.exit();
    }

    @Test
    public void entropyLevels() {
        EntropyLevelLoader.EntropyLevelMap map = manager.get("data/config.csv");
        assertEquals(3, map.size);
        EntropyLevelData level = (EntropyLevelData) map.get(1);
        assertEquals(3, level.BlockNum);
        assertArrayEquals(new int[] {1, 2, 3}, level.entropySubArray);
        // Every score band has a list of 0-based piece ids.
        for (int[] ids : level.blockArrays) {
            assertNotNull(ids);
            for (int id : ids) {
                assertEquals(true, id >= 0 && id <= 36);
            }
        }
    }

    @Test
    public void blockConfigs() {
        BlockConfigLoader.BlockConfigMap map = manager.get("data/configB2.csv");
        assertEquals(4, map.size);
        // Scores map to the smallest id at or above them; past the last id, to id 500.
        assertEquals(500, map.findConfigForScore(450).getId());
        // 450 gives 500 and 10 gives 300, so no id lies between 450 and 500, and 300 is the
        // smallest id.
        assertEquals(300, map.findConfigForScore(10).getId());
        assertEquals(500, map.findConfigForScore(99999).getId());
        // Reading index 16 fails unless id 500's blockArrays has at least 17 entries.
        assertNotNull(map.findConfigForScore(450).blockArrays[16]);
    }

    @Test
    public void difficulties() {
        DifficultyLoader.DifficultyMap map = manager.get("data/hardScoreB2.csv");
        assertEquals(3, map.size);
        DifficultyLevel level = (DifficultyLevel) map.get(2);
        assertEquals(500, level.low);
        assertEquals(2000, level.medium);
        assertEquals(5000, level.high);
    }
}
