/*
 * Gameplay screen that owns a GameStage and routes input through a multiplexer holding a drag
 * controller, a HUD and the stage. The constructor publishes the screen through static fields
 * (instance, Services.currentScreen, GameState.gameHost), clears the blocked and exiting flags,
 * and builds the stage and input chain. show resets the level to 1 and installs a key listener for
 * back navigation and single-key shortcuts. pause and hide both persist the continue state through
 * GameSaveManager.
 */
package screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import app.asset.GameState;

import app.popup.LevelSettingsDialog;
import app.popup.RewardDialog;
import app.popup.SplashScreen;

import app.screen.BaseScreen;

import app.game2.GameStage;

import app.activity.BlockDragController;
import app.activity.GameSaveManager;

import app.solver.GameConfig;

import game.playground.PlayHud;

import display.ScreenSize;

import app.service.Services;

public class GameScreen extends BaseScreen {
	/**
	 * Hides BaseScreen's stage field: code in BaseScreen works on its own stage, while this
	 * class's methods use the GameStage.
	 */
	public GameStage stage;
	/**
	 * Static, and reset by each new GameScreen; while either flag is set, the key listener ignores
	 * every key.
	 */
	public static boolean blocked;
	public static boolean exiting;

	public static GameScreen instance;
	public BlockDragController keyHandler;

	public  GameScreen(Services services) {
		super(services);
		instance = this;
		blocked = false;
		exiting = false;
		Services.currentScreen = this;
		GameState.gameHost = game;
		createStage();
	}

	private void createStage() {
	    stage = new GameStage(ScreenSize.createViewport(), batch);
		setupInput();
	}
	
	private void setupInput() {
		keyHandler = new BlockDragController();
		hud = new PlayHud(stage);
		Gdx.input.setCatchBackKey(true);
		// Order matters: the drag controller sees each event first, then the HUD, then the stage,
		// and a processor that returns true stops the rest.
		primaryInput = new InputMultiplexer();
		primaryInput.addProcessor(keyHandler);
		primaryInput.addProcessor(hud);
		primaryInput.addProcessor(stage);
		Gdx.input.setInputProcessor(primaryInput);
		// The same chain without the drag controller; it is built here but this class does not
		// install it.
		secondaryInput = new InputMultiplexer();
		secondaryInput.addProcessor(hud);
		secondaryInput.addProcessor(stage);
	}
	
	@Override
	public void render(float delta) {
		// super.render draws BaseScreen's own stage and advances the phase timer; this GameStage
		// is then acted, cleared and drawn separately.
		super.render(delta);
	    this.stage.act();
		Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		this.stage.draw();
	}

	@Override
	public void pause() {
		super.pause();
		// Continue state is saved in both pause() and hide().
		GameSaveManager.writeCurrAcContinueState();
	}

	@Override
	public void hide() {
		super.hide();
		GameSaveManager.writeCurrAcContinueState();
	}

	public final void restoreInput() {
		Gdx.input.setInputProcessor(primaryInput);
	}

	/**
	 * Overrides the base toast so that input returns to primaryInput, the multiplexer, after 3.1 s
	 * rather than to a bare stage.
	 */
	public void showTimeoutDialog() {
		if (SplashScreen.current != null && SplashScreen.current.isVisible()) {
			return;
		}
		// Also requires a level in play (onGame).
		if (!GameSaveManager.onGame) {
			return;
		}
		Gdx.input.setInputProcessor(null);
		stage.addAction(Actions.sequence(Actions.delay(3.1f), Actions.run(() -> this.restoreInput())));
		Actor initActor = new SplashScreen();
		// Centers the toast horizontally on stage x = 240.
		initActor.setX(240f, Align.center);
		stage.addActor(initActor);
	}

	@Override
	public void show() {
		super.show();
		SplashScreen.current = null;
		Services.adManager.setSoundEnabled(true);
		// Entering the screen always restarts from level 1.
		GameConfig.level = 1;
		Gdx.input.setCatchBackKey(true);
		
		stage.addListener(new ClickListener() {

			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				// Keys are ignored while blocked or exiting, while either dialog is current, or
				// while a revive is on offer (onLife).
				if (blocked) {
					return false;
				}
				if (exiting) {
					return false;
				}
				if (LevelSettingsDialog.current != null) {
					return false;
				}
				if (RewardDialog.current != null) {
					return false;
				}
				if (GameSaveManager.onLife) {
					return false;
				}
				// No branch returns early and the method always returns false, so the event still
				// reaches other listeners; back or escape swaps in a new MenuScreen.
				if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
					Services.instance.setScreen(new MenuScreen(Services.instance));
				}
				// Q calls stage.win, W sets the gameOver flag, and Space shows the timeout toast.
				if (keycode == Input.Keys.Q) {
					stage.win();
				}
				if (keycode == Input.Keys.W) {
					GameSaveManager.gameOver = true;
				}
				if (keycode == Input.Keys.SPACE) {
					showTimeoutDialog();
				}
				return false;
			}

		});
	}

}
