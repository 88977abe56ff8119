/*
 * Loads sound effects into a cache keyed by name and plays, loops, pauses and stops them, picking
 * combo sounds through a shared combo index. The constructor's init takes the AssetManager from
 * AppContext and, on the first load, loads each effectNames entry as audio/<name>.ogg and each
 * full path in soundPaths, blocking until each one is ready. Playback looks keys up in soundCache,
 * so a sound plays only when requested under its exact key: a bare name for effects, a full path
 * for the others. Every load and playback method skips its sound work while
 * GameState.isLittlePhone is set. Loops started by playLoopSound are remembered so that focus
 * changes can pause and resume them.
 */
package app.asset;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import app.solver.GameConfig;
import app.core.AppContext;
import app.log.Log2;
import app.service.Services;
import app.screen.BlockDragHandler;

public class SoundManager {
    /**
     * Created on the first getInstance call.
     */
    public static SoundManager instance;
    public static boolean soundEnabled = true;
    /**
     * Bare names. They are loaded from audio/ with the extension that init passes and are cached
     * under the bare name.
     */
    public static String[] effectNames = new String[]{"s_restart", "s_touch", "s_put", "s_button", "s_fail", "s_success", "s_rate", "s_combo", "s_new_record", "s_congratulation", "arrow", "number", "s_collect", "s_map", "s_acsuccess", "s_time"};
    /**
     * Full asset paths, cached under the path itself. playComboByOrder and playDiamond build these
     * exact keys.
     */
    public static String[] soundPaths = new String[]{"audioB/amazing.ogg", "audioB/good.ogg", "audioB/great.ogg", "audioB/incredible.ogg", "audioB/nice.ogg", "audioB/s_combo_1.ogg", "audioB/s_combo_2.ogg", "audioB/s_combo_3.ogg", "audioB/s_combo_4.ogg", "audioB/s_combo_5.ogg", "audioB/s_combo_6.ogg", "audioB/s_combo_7.ogg", "audioB/s_combo_8.ogg", "audioB/s_combo_9.ogg", "audioB/s_thumb1.ogg", "audioB/s_thumb2.ogg", "audioB/wonderful.ogg", "audioB/diamond1.ogg", "audioB/diamond2.ogg", "audioC/s_combo_1.ogg", "audioC/s_combo_2.ogg", "audioC/s_combo_3.ogg", "audioC/s_combo_4.ogg", "audioC/s_combo_5.ogg", "audioC/s_combo_6.ogg", "audioC/s_combo_7.ogg", "audioC/s_combo_8.ogg", "audioC/s_combo_9.ogg"};
    /**
     * Ranges from 0 to 8 and selects combo file comboIndex + 1, so files _1 to _9.
     */
    public static int comboIndex = 0;
    /**
     * Number of advance calls since the last increaseCombo; reaching the threshold sends the order
     * back to the first combo file.
     */
    public static int comboStep = 0;
    /**
     * Maps a name or path to its Sound. Only loadSound and loadSoundPath fill it, and each key at
     * most once.
     */
    public final Map soundCache = new HashMap();
    public AssetManager assetManager;
    public boolean firstLoad = true;
    public boolean focused = false;
    /**
     * Becomes true after the first bulk load; until then setFocus does not touch loops.
     */
    public boolean loopsEnabled = false;
    /**
     * Names passed to playLoopSound. A name started twice is held twice, and stopLoop removes one
     * copy.
     */
    public Stack loopingSounds = new Stack();

    /**
     * Loads all sounds at once, so the first getInstance call can block while assets finish
     * loading.
     */
    public SoundManager() {
        this.init();
    }

    public static SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }

        return instance;
    }

    public void playTouchSound() {
        this.playSound("s_touch", GameState.uiScale);
    }

    public void resetCombo() {
        comboIndex = 0;
        comboStep = 0;
    }

    /**
     * With threshold 4, the fourth call without a combo increase resets the combo order. With
     * score 2500 and comboCount 6, the threshold is 3 and the third call resets it.
     */
    public void advanceComboOrder() {
        System.out.println("reSetComboOrderByStep");
        ++comboStep;
        int threshold = 4;
        if (ScoreManager.score > 2000 && BlockDragHandler.comboCount > 5) {
            threshold = 3;
        }

        if (comboStep >= threshold) {
            comboIndex = 0;
            comboStep = 0;
        }

    }

    /**
     * Follows the same steps and thresholds as advanceComboOrder.
     */
    public void advanceComboOrderAlt() {
        System.out.println("reSetComboOrderByStep");
        ++comboStep;
        int threshold = 4;
        if (ScoreManager.score > 2000 && BlockDragHandler.comboCount > 5) {
            threshold = 3;
        }

        if (comboStep >= threshold) {
            comboIndex = 0;
            comboStep = 0;
        }

    }

    /**
     * Resumes each remembered loop; the names stay in the stack for the next pause.
     */
    public void resumeAllLoops() {
        this.loopingSounds.size();

        for(int i = 0; i < this.loopingSounds.size(); ++i) {
            this.resumeSound((String)this.loopingSounds.get(i));
        }

    }

    public void resumeSound(String name) {
        if (!GameState.isLittlePhone) {
            Log2.log("stopSoundLoop" + name);
            Sound sound = (Sound)this.soundCache.get(name);
            if (sound != null) {
                sound.resume();
            } else {
                System.out.println("音效没有加载进来:" + name);
            }

        }
    }

    public void setAssetManager(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    /**
     * Moves to the next combo sound and restarts the step count. The cap keeps playComboByOrder
     * from asking for a file past _9.
     */
    public void increaseCombo() {
        ++comboIndex;
        comboStep = 0;
        if (comboIndex >= 8) {
            comboIndex = 8;
        }

    }

    /**
     * Loops follow focus only once loopsEnabled is set: losing focus pauses them and regaining
     * focus resumes them.
     */
    public void setFocus(boolean focused) {
        System.out.println("setOnFocus()--->" + focused);
        this.focused = focused;
        if (this.loopsEnabled) {
            if (focused) {
                this.resumeAllLoops();
            } else {
                this.pauseAllLoops();
            }

        }
    }

    public void stopNumberLoop() {
        this.stopLoop("number");
    }

    /**
     * Also drops the name from loopingSounds, so later pause and resume calls skip it.
     */
    public void stopLoop(String name) {
        if (!GameState.isLittlePhone) {
            Log2.log("stopSoundLoop" + name);
            Sound sound = (Sound)this.soundCache.get(name);
            // The name is removed even when the sound was never loaded.
            this.loopingSounds.remove(name);
            if (sound != null) {
                sound.stop();
            } else {
                System.out.println("音效没有加载进来:" + name);
            }

        }
    }

    /**
     * firstLoad limits the bulk load to one run per instance; a later call only refreshes
     * assetManager.
     */
    public void init() {
        this.setAssetManager(AppContext.getAssetManager());
        if (this.firstLoad) {
            System.out.println("加载BGM资源");
            this.loadSounds(effectNames, ".ogg");
            this.loadSoundPaths(soundPaths);
            this.firstLoad = false;
            this.loopsEnabled = true;
        }

    }

    /**
     * Uses the asset if the manager already holds it; otherwise it queues the asset and blocks
     * until it is ready. In both cases the Sound is cached under the bare name, and a name already
     * cached is skipped.
     */
    public void loadSound(String name, String extension) {
        if (!GameState.isLittlePhone) {
            if (!this.soundCache.containsKey(name)) {
                Sound sound;
                // The asset key is audio/ plus the name and extension, for example
                // audio/s_put.ogg.
                if (this.assetManager != null && this.assetManager.isLoaded("audio/" + name + extension, Sound.class)) {
                    sound = (Sound)this.assetManager.get("audio/" + name + extension, Sound.class);
                } else {
                    // Not loaded yet: queue it and block until it is available
                    this.assetManager.load("audio/" + name + extension, Sound.class);
                    // finishLoading runs on AppContext's manager, which init also stores in
                    // assetManager. It completes every queued asset, not only this one.
                    AppContext.getAssetManager().finishLoading();
                    sound = (Sound)this.assetManager.get("audio/" + name + extension, Sound.class);
                    Log2.log("加载音效资源: " + name + extension);
                }

                this.soundCache.put(name, sound);
            }
        }
    }

    /**
     * Works like loadSound, except that the path is both the asset key and the cache key.
     */
    public void loadSoundPath(String path) {
        if (!GameState.isLittlePhone) {
            if (!this.soundCache.containsKey(path)) {
                Sound sound;
                if (this.assetManager != null && this.assetManager.isLoaded(path, Sound.class)) {
                    sound = (Sound)this.assetManager.get(path, Sound.class);
                } else {
                    this.assetManager.load(path, Sound.class);
                    AppContext.getAssetManager().finishLoading();
                    sound = (Sound)this.assetManager.get(path, Sound.class);
                    Log2.log("加载音效资源: " + path);
                }

                this.soundCache.put(path, sound);
            }
        }
    }

    public void loadSounds(String[] names, String extension) {
        if (!GameState.isLittlePhone) {
            String[] list = names;
            int count = names.length;

            for(int i = 0; i < count; ++i) {
                String name = list[i];
                this.loadSound(name, extension);
            }

        }
    }

    public void loadSoundPaths(String[] paths) {
        if (!GameState.isLittlePhone) {
            String[] list = paths;
            int count = paths.length;

            for(int i = 0; i < count; ++i) {
                String path = list[i];
                this.loadSoundPath(path);
            }

        }
    }

    public void pauseAllLoops() {
        int count = this.loopingSounds.size();

        for(int i = 0; i < count; ++i) {
            this.pauseSound((String)this.loopingSounds.get(i));
        }

    }

    public void pauseSound(String name) {
        if (!GameState.isLittlePhone) {
            Log2.log("stopSoundLoop" + name);
            Sound sound = (Sound)this.soundCache.get(name);
            if (sound != null) {
                sound.pause();
            } else {
                System.out.println("音效没有加载进来:" + name);
            }

        }
    }

    public void playAcSuccess() {
        this.playSound("s_acsuccess", GameState.uiScale);
    }

    public void playArrow() {
        this.playSound("arrow", GameState.uiScale);
    }

    /**
     * Passes GameConfig.gameDuration and 0.2f to vibrate before the click sound. The vibration
     * happens even when isLittlePhone suppresses the sound.
     */
    public void playButton() {
        Services.activity.vibrate(GameConfig.gameDuration, 0.2f);
        this.playSound("s_button", GameState.uiScale);
    }

    public void playCombo() {
        this.playSound("s_combo", GameState.uiScale);
    }

    /**
     * Builds a full path that matches a soundPaths entry: comboIndex 2 gives s_combo_3.ogg from
     * audioC when GameConfig.showAds is set, and from audioB otherwise. soundEnabled is checked
     * here and in playRate and playRestart only.
     */
    public void playComboByOrder() {
        if (soundEnabled) {
            System.out.println("playComboSoundByOrder--------------s_combo_" + comboIndex);
            if (GameConfig.showAds) {
                this.playSound("audioC/s_combo_" + (comboIndex + 1) + ".ogg", GameState.uiScale);
            } else {
                this.playSound("audioB/s_combo_" + (comboIndex + 1) + ".ogg", GameState.uiScale);
            }

        }
    }

    public void playCongratulation() {
        // Plays at half the usual volume.
        this.playSound("s_congratulation", GameState.uiScale * 0.5f);
    }

    public void playTime() {
        this.playSound("s_time", GameState.uiScale);
    }

    /**
     * soundPaths holds only diamond1 and diamond2, so any other index finds no cache entry and
     * only prints a message.
     */
    public void playDiamond(int index) {
        this.playSound("audioB/diamond" + index + ".ogg", GameState.uiScale);
    }

    public void playFail() {
        this.playSound("s_fail", GameState.uiScale);
    }

    public void playMap() {
        this.playSound("s_map", GameState.uiScale);
    }

    public void playNewRecord() {
        this.playSound("s_new_record", GameState.uiScale);
    }

    /**
     * Registers the loop so that stopNumberLoop and focus changes can control it.
     */
    public void startNumberLoop() {
        this.playLoopSound("number", GameState.uiScale);
    }

    public void playPut() {
        this.playSound("s_put", GameState.uiScale);
    }

    public void playRate() {
        if (soundEnabled) {
            this.playSound("s_rate", GameState.uiScale);
        }
    }

    public void playRestart() {
        if (soundEnabled) {
            System.out.println("playRestartSound:");
            this.playSound("s_restart", GameState.uiScale);
        }
    }

    public void playNothing() {
    }

    /**
     * A key missing from the cache prints a message and plays nothing. Callers pass
     * GameState.uiScale as the volume, sometimes scaled.
     */
    public void playSound(String name, float volume) {
        if (!GameState.isLittlePhone) {
            Log2.log("playSound___" + name);
            Sound sound = (Sound)this.soundCache.get(name);
            if (sound != null) {
                sound.play(volume);
            } else {
                System.out.println("音效没有加载进来:" + name);
            }

        }
    }

    /**
     * Loops the sound at the given volume until stopLoop, pauseSound or a focus loss halts it.
     */
    public void playLoopSound(String name, float volume) {
        if (!GameState.isLittlePhone) {
            Log2.log("playSound___" + name);
            Sound sound = (Sound)this.soundCache.get(name);
            // The name is pushed before the null check, so a loop that was never loaded is still
            // tracked for pause, resume and stop.
            this.loopingSounds.add(name);
            if (sound != null) {
                sound.loop(volume);
            } else {
                System.out.println("音效没有加载进来:" + name);
            }

        }
    }
}
