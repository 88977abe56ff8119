/*
 * Drives the challenge map (MenuScreen) of MainActivity under Robolectric. One test seeds
 * myData_AC so the player stands on level 2, checks every node's centre against
 * GameSaveManager.mapPositions and which of its "show", "aim" or "unlock" children is visible,
 * then passes a level with the F1 key and checks that the progress moves on before opening the
 * level from a node. The other test points GameConfig.serverUrl at an empty ThemeServer so the map
 * shows its download panel instead of nodes.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.view.KeyEvent;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.dalvolor.nopuzzle.MainActivity;

import app.activity.GameSaveManager;
import app.data.MapPosition;
import app.service.Services;
import app.solver.GameConfig;
import host.GameHost;
import server.ThemeServer;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

    /**
     * A player on level 2 of the first activity: the map places the nodes from map_position.csv, shows level 1 passed,
     * level 2 current and the rest locked with the special image of level 3 locked; passing a level (debug F1) moves the
     * progress on and unlocks the image; back goes home, and the current node opens the level screen.
     */
    @Test
    public void nodesShowProgressAndOpenTheLevel() {
        // currAcLevel 1 counts one level passed, so node index 1, level 2, is the current one.
        RuntimeEnvironment.getApplication().getSharedPreferences("myData_AC", 0).edit()
                .putBoolean("isFirst", false).putInt("currAcLevel", 1).commit();
        GameHost<MainActivity> host = ScreenTaps.startAtHome();
        host.frames(40);
        host.tap(((StartScreen) Services.instance.getScreen()).challengeButton);
        MenuScreen map = (MenuScreen) Services.instance.getScreen();

        // Eight nodes, each compared with the same index of mapPositions within 0.01; with one
        // level passed, node 0 alone is "show", node 1 alone is "aim" and nodes 2 to 7 are
        // "unlock".
        assertEquals(8, map.levelNodes.length);
        for (int i = 0; i < 8; i++) {
            MapPosition position = GameSaveManager.mapPositions.get(i);
            assertEquals(position.x, map.levelNodes[i].getX(Align.center), 0.01f);
            assertEquals(position.y, map.levelNodes[i].getY(Align.center), 0.01f);
            assertEquals(i == 0, map.levelNodes[i].findActor("show").isVisible());
            assertEquals(i == 1, map.levelNodes[i].findActor("aim").isVisible());
            assertEquals(i > 1, map.levelNodes[i].findActor("unlock").isVisible());
        }
        assertEquals("LEVEL 2", ((Label) map.levelButton.findActor("level_font")).getText().toString());
        // unlockNodes[0] is the special image of level 3, locked while level 2 is unpassed.
        Group special = map.unlockNodes[0];
        assertTrue(special.findActor("ic_lock").isVisible());
        assertFalse(special.findActor("show").isVisible());

        host.frames(30);
        host.key(KeyEvent.KEYCODE_F1);
        // The map is looked up again after F1 so the checks run on whatever screen Services now
        // holds; the 90 frames let the progress change play out.
        map = (MenuScreen) Services.instance.getScreen();
        host.frames(90);
        assertTrue(map.levelNodes[1].findActor("show").isVisible());
        assertTrue(map.levelNodes[2].findActor("aim").isVisible());
        assertTrue(map.currentMarker.isVisible());
        assertEquals("LEVEL 3", ((Label) map.levelButton.findActor("level_font")).getText().toString());
        // After F1 the special image has flipped: "show" is visible and "unlock" hidden.
        assertTrue(map.unlockNodes[0].findActor("show").isVisible());
        assertFalse(map.unlockNodes[0].findActor("unlock").isVisible());

        // Back returns home; reopening the map and tapping node 2, now the current level, opens
        // GameScreen.
        host.tap(map.topBar.findActor("back"));
        assertTrue(Services.instance.getScreen() instanceof StartScreen);
        host.frames(40);
        host.tap(((StartScreen) Services.instance.getScreen()).challengeButton);
        map = (MenuScreen) Services.instance.getScreen();
        host.frames(30);
        host.tap(map.levelNodes[2]);
        assertTrue(Services.instance.getScreen() instanceof GameScreen);
    }

    /** While the activity's theme is not downloaded, the map shows the download panel with its bar instead of nodes. */
    @Test
    public void missingThemeShowsTheDownloadPanel() throws Exception {
        // serverUrl is static, so this address is used by every later theme download in the same
        // process.
        GameConfig.serverUrl = new ThemeServer(Files.createTempDirectory("themes").toFile(), 0).url(); // holds no theme
        RuntimeEnvironment.getApplication().getSharedPreferences("myData_AC", 0).edit()
                .putBoolean("isFirst", false).putInt("currAcID", 1).commit();
        GameHost<MainActivity> host = ScreenTaps.startAtHome();
        host.frames(40);
        host.tap(((StartScreen) Services.instance.getScreen()).challengeButton);
        MenuScreen map = (MenuScreen) Services.instance.getScreen();
        host.frames(5);
        // With the theme absent, levelNodes is never built and centerGroup, holding the "pro"
        // progress bar, is attached to mapRoot in place of the nodes.
        assertTrue(map.centerGroup.findActor("pro").isVisible());
        assertEquals(null, map.levelNodes);
        assertEquals(map.mapRoot, map.centerGroup.getParent());
    }
}
