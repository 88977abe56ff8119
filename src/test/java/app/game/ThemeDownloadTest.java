/*
 * Serves challenge theme zips over HTTP from a temporary folder and opens the challenge map twice.
 * On the first pass the zip's md5.txt does not match the image, so a "load_fail" log under tag
 * "myk" appears, the loaded flag stays unset and exactly one request is made. The zip is then
 * rewritten with the right digest and the map is reopened through the back key. The new map must
 * show the downloaded image, matched by texture identity in the downloaded-assets manager and by
 * its width of 3.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dalvolor.nopuzzle.MainActivity;

import app.core.AppContext;
import app.service.Services;
import app.solver.GameConfig;
import host.GameHost;
import screens.MenuScreen;
import screens.StartScreen;
import server.ThemeServer;

@RunWith(RobolectricTestRunner.class)
public class ThemeDownloadTest {

    /**
     * Event 1's theme is not shipped: the map shows the download panel while ac_2.zip comes from the stand-in server.
     * A file whose md5 differs from md5.txt fails the check and the error path runs; the next try, with the right
     * file, passes and the map shows the downloaded image at its special level.
     */
    @Test
    public void missingThemeIsDownloadedCheckedAndShown() throws Exception {
        File folder = Files.createTempDirectory("themes").toFile();
        // A 3 by 5 image; its width later proves the shown texture came from this file.
        byte[] image = png(3, 5);
        // The digest is taken from a different byte array, so the check after download fails.
        writeTheme(new File(folder, "ac_2.zip"), image, md5(new byte[] {1}));
        ThemeServer server = new ThemeServer(folder, 0);
        // The game fetches theme zips from GameConfig.serverUrl.
        GameConfig.serverUrl = server.url();
        RuntimeEnvironment.getApplication().getSharedPreferences("myData", 0).edit().putInt("currentGuideStep", 2).commit();
        SharedPreferences ac = RuntimeEnvironment.getApplication().getSharedPreferences("myData_AC", 0);
        // These challenge saves make the map need theme 2, which is not shipped.
        ac.edit().putBoolean("isShowChallenge", true).putBoolean("isFirst", false).putInt("currAcID", 1).putInt("currAcLevel", 3).commit();

        GameHost<MainActivity> host = new GameHost<>(MainActivity.class);
        openMap(host);
        assertTrue(host.until(() -> ShadowLog.getLogsForTag("myk").stream().anyMatch(log -> log.msg.equals("load_fail")), 100));
        MenuScreen map = (MenuScreen) Services.instance.getScreen();
        // After the failure the map still shows the "pro" actor at width 212.
        assertEquals(212f, map.centerGroup.findActor("pro").getWidth(), 0.01f);
        assertFalse(ac.getBoolean("isLoaded_v3_1", false));
        // The server records request paths; a single entry means the failed check did not retry on
        // its own.
        assertEquals(Arrays.asList("/ac_2.zip"), server.requests);

        // Same image, now with its own md5, so the next download passes the check.
        writeTheme(new File(folder, "ac_2.zip"), image, md5(image));
        host.key(KeyEvent.KEYCODE_BACK);
        openMap(host);
        // A new MenuScreen instance with its unlock nodes built means the theme loaded and the map
        // was rebuilt.
        assertTrue(host.until(() -> Services.instance.getScreen() != map && ((MenuScreen) Services.instance.getScreen()).unlockNodes != null, 100));
        assertTrue(ac.getBoolean("isLoaded_v3_1", false));
        Image shown = ((MenuScreen) Services.instance.getScreen()).unlockNodes[0].findActor("show");
        Texture texture = ((TextureRegionDrawable) shown.getDrawable()).getRegion().getTexture();
        assertTrue(shown.isVisible());
        // The texture is looked up by the path written in md5.txt, under upload2/, not the zip
        // entry's path.
        assertSame(AppContext.getDownloadedAssets().get("upload2/ac_2/2_1.jpg", Texture.class), texture);
        assertEquals(3, texture.getWidth());
        server.stop();
    }

    /** From the home screen (after the splash or the back key), the challenge button opens the map. */
    static void openMap(GameHost<?> host) {
        assertTrue(host.until(() -> Services.instance.getScreen() instanceof StartScreen, 600));
        host.frames(40);
        StartScreen start = (StartScreen) Services.instance.getScreen();
        host.tap(start.challengeButton);
        // The tap switches screens at once, so the screen is checked without waiting.
        assertTrue(Services.instance.getScreen() instanceof MenuScreen);
    }

    /**
     * Encodes a fully transparent ARGB image of the given size as PNG bytes with ImageIO.
     */
    static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", out);
        return out.toByteArray();
    }

    /**
     * BigInteger with signum 1 reads the digest as positive, and %032x pads it to 32 hex digits so
     * leading zeros are kept.
     */
    static String md5(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    /** Theme 2 as the server holds it: ac_2/2_1.jpg, and ac_2/md5.txt giving md5 for it by its unzipped path. */
    static void writeTheme(File zip, byte[] image, String md5) throws Exception {
        // Closing the stream writes the zip's central directory; the server would not hold a
        // readable archive without it.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("ac_2/2_1.jpg"));
            out.write(image);
            out.putNextEntry(new ZipEntry("ac_2/md5.txt"));
            out.write(("upload2/ac_2/2_1.jpg\t" + md5 + "\n").getBytes("UTF-8"));
        }
    }
}
