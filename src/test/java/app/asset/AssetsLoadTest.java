/*
 * Finds assets by walking folders under Headless.ROOT, so any file later shipped under those
 * folders is checked as well, and loads each one through the game's AssetManager. It then
 * spot-checks the skins, animations, regions, glyphs and emitters that the game looks up by name.
 * A single HeadlessApplication is started before the tests and exited after them. The sound test
 * only reads file headers and loads nothing.
 */
package app.asset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import host.Headless;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.SkeletonData;

import app.core.AppContext;

/**
 * Loads every shipped skeleton, atlas, font, texture and particle effect through the game's
 * AssetManager (with its Spine loader) under libGDX's headless backend, whose GL here answers nothing.
 */
public class AssetsLoadTest {
    /**
     * shipped returns paths relative to this root, which is the form AssetManager.load and get
     * take here.
     */
    static final String ROOT = Headless.ROOT;
    static HeadlessApplication app;

    @BeforeClass
    public static void setUp() {
        // Sets up the Gdx globals that the AssetManager needs, once for the whole class.
        app = Headless.start();
    }

    @AfterClass
    public static void tearDown() {
        app.exit();
    }

    /** Asset paths (relative to the assets folder) under the given folders whose names end with the suffix. */
    static List<String> shipped(String suffix, String... folders) throws IOException {
        Stream<Path> all = Stream.empty();
        for (String folder : folders) {
            // Files.walk throws an IOException for a folder that does not exist, and this fails
            // the test.
            all = Stream.concat(all, Files.walk(Paths.get(ROOT, folder)));
        }
        // Keeps only regular files and turns backslashes into '/' so the paths match the keys
        // given to manager.get; sorting keeps the order stable. An empty suffix matches every
        // file, and the forAll call uses this.
        return all.filter(Files::isRegularFile).map(p -> Paths.get(ROOT).relativize(p).toString().replace('\\', '/'))
                .filter(p -> p.endsWith(suffix)).sorted().collect(Collectors.toList());
    }

    @Test
    public void loadsEverySkeletonWithItsAtlas() throws IOException {
        AssetManager manager = AppContext.getAssetManager();
        List<String> skeletons = shipped(".json", "effect", "animation");
        // The lower bound makes a wrong root or an emptied folder fail the test, where an empty
        // list would pass the loops without checking anything.
        assertTrue(skeletons.size() >= 60);
        for (String path : skeletons) {
            // load only queues the asset; finishLoading blocks until every queued skeleton and the
            // atlas it depends on are loaded, and throws on the first one that fails.
            manager.load(path, SkeletonData.class);
        }
        manager.finishLoading();
        for (String path : skeletons) {
            SkeletonData data = manager.get(path, SkeletonData.class);
            // Every skeleton needs a "default" skin, the skin that screens such as WinScreen set.
            assertNotNull(path, data.findSkin("default"));
            for (Animation animation : data.getAnimations()) {
                // Any animation with zero duration fails here, named by its path and animation.
                assertTrue(path + " " + animation.getName(), animation.getDuration() > 0);
            }
        }
        // Checks the skins, animations, slots and bones that the game looks up by name in
        // particular skeletons.
        SkeletonData combo = manager.get("animation/combo.json", SkeletonData.class);
        assertNotNull(combo.findSkin("1"));
        for (String name : new String[] {"in", "win", "combo", "out"}) {
            assertNotNull(name, combo.findAnimation(name));
        }
        SkeletonData tanzi = manager.get("animation/tanzi.json", SkeletonData.class);
        assertNotNull(tanzi.findSlot("number"));
        assertNotNull(tanzi.findBone("nnumber"));
        assertNotNull(manager.get("animation/xiaochu_glow.json", SkeletonData.class).findSkin("caise"));
        assertNotNull(manager.get("animation/badge.json", SkeletonData.class).findAnimation("show6"));
        assertNotNull(manager.get("effect/show/1213.json", SkeletonData.class).findAnimation("19"));
        assertNotNull(manager.get("effect/ad/ad.json", SkeletonData.class).findAnimation("2"));
        // The badge skeleton's atlas is the one Assets reads badgeRegions from.
        assertNotNull(manager.get("animation/badge.atlas", TextureAtlas.class).findRegion("badge6_5"));
    }

    @Test
    public void loadsAtlasesFontsTexturesAndParticle() throws IOException {
        AssetManager manager = AppContext.getAssetManager();
        List<String> atlases = shipped(".atlas", "skin_0", "font", "loading");
        List<String> fonts = shipped(".fnt", "word_font", "font", "cocos/font");
        List<String> textures = shipped("", "forAll");
        for (String path : atlases) {
            manager.load(path, TextureAtlas.class);
        }
        for (String path : fonts) {
            manager.load(path, BitmapFont.class);
        }
        for (String path : textures) {
            manager.load(path, Texture.class);
        }
        // These single files lie outside the walked folders, so they are queued by hand.
        manager.load("res/img/start/back.png", Texture.class);
        manager.load("challenge/pics2/groundGrid.png", Texture.class);
        manager.load("activityImg/1_1.jpg", Texture.class);
        manager.load("particle/completeAc/yanhua", ParticleEffect.class);
        manager.finishLoading();

        TextureAtlas skin = manager.get("skin_0/skin_0.atlas", TextureAtlas.class);
        for (String name : new String[] {"ui_hand", "game_cube_7", "light_along_7", "EXIT-1", "NEW HIGH SCORE", "SOUND-1"}) {
            assertNotNull(name, skin.findRegion(name));
        }
        TextureAtlas gameover = manager.get("skin_0/gameover_0.atlas", TextureAtlas.class);
        // Index -1 asks for a region that has no index suffix.
        assertNotNull(gameover.findRegion("button_YES", -1));
        assertNotNull(gameover.findRegion("RATE US", -1));
        assertNotNull(manager.get("skin_0/sp_block_3.atlas", TextureAtlas.class).findRegion("cube7_gem_remove"));
        assertNotNull(manager.get("skin_0/acAtlas_2.atlas", TextureAtlas.class).findRegion("redpoint"));
        assertNotNull(manager.get("skin_0/newTopAtlas.atlas", TextureAtlas.class).findRegion("highest rank"));
        assertNotNull(manager.get("loading/loading.atlas", TextureAtlas.class).findRegion("tip5"));
        // The flat font atlas must hold one region for each digit from 0 to 9.
        for (int digit = 0; digit < 10; digit++) {
            assertNotNull(manager.get("font/new_flatFont2.atlas", TextureAtlas.class).findRegion(digit + ""));
        }
        BitmapFont addScore = manager.get("font/add_score.fnt", BitmapFont.class);
        assertNotNull(addScore.getData().getGlyph('+'));
        assertNotNull(addScore.getData().getGlyph('9'));
        assertNotNull(manager.get("word_font/new_font.fnt", BitmapFont.class).getData().getGlyph('g'));
        // Exactly seven .fnt files are found across the three font folders.
        assertEquals(7, fonts.size());
        // The finished-event particle effect must have exactly one emitter.
        assertEquals(1, manager.get("particle/completeAc/yanhua", ParticleEffect.class).getEmitters().size);
    }

    @Test
    public void soundsAreOggFiles() throws IOException {
        List<String> sounds = shipped(".ogg", "audio", "audioB", "audioC");
        // Exactly 44 .ogg files across the three audio folders.
        assertEquals(44, sounds.size());
        for (String path : sounds) {
            byte[] head = Files.readAllBytes(Paths.get(ROOT, path));
            // Every Ogg file starts with the bytes "OggS"; ISO-8859-1 maps each byte to one char,
            // so the header compares as text. A file shorter than four bytes throws here.
            assertEquals(path, "OggS", new String(head, 0, 4, "ISO-8859-1"));
        }
    }
}
