/*
 * Main play screen. The constructor clears both keyBack flags, reads the game-lost record, builds
 * a GameStage and wires input, then either starts Settings2 or applies the guide's level state.
 * Input runs through primaryInput (drag handler, key handler, stage, hud) or secondaryInput
 * (stage, hud, key handler), and showResultScreen and DebugInputHandler switch between them.
 * keyBack is a chain of early returns that allows leaving for StartScreen only in narrow cases,
 * and hide writes round and timing data to the save store.
 */
package app.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.GL20;

import app.activity.GameSaveManager;
import app.asset.GameSaveStore;
import app.asset.GameState;
import app.service.Services;
import app.dialog.GameOverPanel;
import app.log.Log2;
import app.popup.HomeSettingsDialog;
import app.solver.GameConfig;
import app.tutorial.NewPlayerGuide;
import app.tutorial.Settings2;
import display.ScreenSize;
import game.playground.PlayGround;
import game.playground.PlayHud;
import screens.StartScreen;

public class MenuScreen extends BaseScreen {
    /**
     * Both flags are static and reset to false by each new MenuScreen; while either is true,
     * keyBack returns before any other check.
     */
    public static boolean keyBackSuppressed;
    public static boolean keyBackLocked;
    /**
     * Set by the constructor; DebugInputHandler reads it to reach the multiplexers and keyBack.
     */
    public static MenuScreen instance;
    public GameStage menuStage;
    public BlockDragHandler gestureHandler;
    public InputAdapter keyHandler;

    public MenuScreen(Services game) {
        super(game);
        instance = this;

        keyBackLocked = false;
        keyBackSuppressed = false;

        Services.currentScreen = this;

        GameState.gameHost = game;

        initScreen();
    }

    /**
     * Initialize the GameStage and setup related objects.
     */
    private void initScreen() {
        GameSaveStore.readGameLost();

        menuStage = new GameStage(ScreenSize.createViewport(), batch);
        setupInput();
        // setupLevelState() sets NewPlayerGuide.active and pauses the game
        // during the first two guide steps.
        if (Settings2.enabled) {
            applyPreferences();
        } else {
            setupLevelState();
        }

        // Set once the stage and input exist; keyBack reads it to choose its first-run branch.
        GameState.isFirstRun = true;
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        menuStage.act();

        // The stage is acted before the clear, so the clear and draw use state that is already
        // updated for this frame.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        menuStage.draw();

    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void hide() {
        super.hide();
        // These saves run after super.hide().
        GameSaveStore.writeLastRoundType();
        GameSaveStore.writeCurrRoundType();
        GameSaveStore.writeOfferNewBlockHelper();
        GameSaveStore.writeTestsub();
        GameSaveStore.writeRealGameTime();
    }


    @Override
    public void keyBack() {
        super.keyBack();

        if (keyBackLocked) {
            return;
        }

        if (keyBackSuppressed) {
            return;
        }

        Log2.log("keyBack");

        if (PlayGround.loading) {
            return;
        }

        if (NewPlayerGuide.guideSlot == 0 || NewPlayerGuide.guideSlot == 1) {
            return;
        }

        // On a first run, the screen switches to StartScreen only when the device is not a small
        // model, challenges are on and no HomeSettingsDialog is open. Every path returns, so the
        // checks below never run.
        if (GameState.isFirstRun) {
            if (GameState.isSmallModel) {
                return;
            }

            if(!GameSaveManager.showChallenge) {
                return;
            }

            if (HomeSettingsDialog.current == null) {
                Services.instance.setScreen(new StartScreen(Services.instance));
            }

            return;
        }

        // When not the first run.
        if (!GameSaveManager.showChallenge) {
            return;
        }

        if (GameState.isSmallModel) {
            return;
        }

        // On later runs, back leaves only while a game-over panel exists and is visible. The panel
        // is removed from its parent and emptied before the screen switches.
        if (GameOverPanel.instance != null && !GameOverPanel.instance.isHidden) {
            GameOverPanel.instance.remove();

            GameOverPanel.instance.clear();
            Services.instance.setScreen(new StartScreen(Services.instance));
        }
    }

    /**
     * 绑定操作监听
     */
    private void setupInput() {
        gestureHandler = new BlockDragHandler();
        keyHandler = new DebugInputHandler();

        //HUD监听
        hud = new PlayHud(menuStage);

        // Catching the back key makes Android deliver it as a keyDown instead of closing the app,
        // so DebugInputHandler receives BACK.
        Gdx.input.setCatchBackKey(true);

        // A multiplexer offers each event to its processors in order until one returns true, so
        // the drag handler sees touches before the stage and hud. secondaryInput leaves the drag
        // handler out.
        primaryInput = new InputMultiplexer();
        primaryInput.addProcessor(gestureHandler);
        primaryInput.addProcessor(keyHandler);
        primaryInput.addProcessor(menuStage);
        primaryInput.addProcessor(hud);
        Gdx.input.setInputProcessor(primaryInput);

        secondaryInput = new InputMultiplexer();
        secondaryInput.addProcessor(menuStage);
        secondaryInput.addProcessor(hud);
        secondaryInput.addProcessor(keyHandler);
    }

    /**
     * Slots 0, 1 and 2 activate the guide and slot 4 deactivates it; any other slot leaves
     * NewPlayerGuide.active unchanged.
     */
    public void setupLevelState() {
        if (NewPlayerGuide.guideSlot == 0 || NewPlayerGuide.guideSlot == 1) {
            NewPlayerGuide.active = true;

        } else if (NewPlayerGuide.guideSlot == 2) {
            NewPlayerGuide.active = true;
        } else if (NewPlayerGuide.guideSlot == 4) {
            NewPlayerGuide.active = false;
        }

        if (NewPlayerGuide.guideSlot == 0 || NewPlayerGuide.guideSlot == 1) {
            GameState.isPaused = true;
        }

    }


    /**
     * The game-over panel is up: input goes to secondaryInput, without the drag handler, until
     * GameStage.resetGame gives primaryInput back.
     */
    public void showResultScreen() {
        Gdx.input.setInputProcessor(secondaryInput);
    }

    public void applyPreferences() {
        Settings2.start(Settings2.initialStage);
    }

    /**
     * Slots 0 and 1 start their stage without advancing or saving. Slot 2 starts its stage, moves
     * to slot 3 and saves. Slot 4 only saves, and other slots do nothing.
     */
    public void advanceStage() {
        // Slot 0 resets totalGameTime and lastLevel and saves the totals.
        if (NewPlayerGuide.guideSlot == 0) {
            GameState.totalGameTime = 0.0f;
            GameState.lastLevel = 0;
            GameSaveStore.writeTotalGameTime();
            GameSaveStore.writeTotalGameCount();
        }

        if ( NewPlayerGuide.guideSlot== 0 || NewPlayerGuide.guideSlot == 1) {
            NewPlayerGuide.startStage(NewPlayerGuide.guideSlot);
        } else if (NewPlayerGuide.guideSlot == 2) {
            NewPlayerGuide.startStage(NewPlayerGuide.guideSlot);
            NewPlayerGuide.guideSlot += 1;
            GameSaveStore.writeNewPlayerGuide();
        } else if (NewPlayerGuide.guideSlot == 4) {
            GameSaveStore.writeNewPlayerGuide();
        }
    }

    @Override
    public void show() {
        super.show();

        // Each time the screen is shown, the level resets to 0 and ad sound is enabled again.
        GameConfig.level = 0;

        Services.adManager.setSoundEnabled(true);
    }
}
