package screens;

import com.badlogic.gdx.Gdx;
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

import app.screen.GameBaseScreen;

import app.game2.GameStage;

import app.activity.BlockDragController;
import app.activity.GameSaveManager;

import app.solver.GameConfig;

import game.playground.PlaygroundHud;

import display.ScreenSize;

import core.Services;

public class GameScreen extends GameBaseScreen {
	/**
	 * Hides BaseScreen.stage. Code in this class uses this GameStage, while BaseScreen code uses
	 * its own field.
	 */
	public GameStage stage;
	public static boolean blocked;
	public static boolean exiting;

	public static GameScreen instance;
	public BlockDragController keyHandler;

	public  GameScreen(Services services) {
		super(services);
		// Publishes this instance through static fields and resets both static flags.
		instance = this;
		blocked = false;
		exiting = false;
		Services.gameScreen = this;
		GameState.gameHost = game;
		// The stage and input are built in the constructor, before show().
		createStage();
	}

	private void createStage() {
	    stage = new GameStage(ScreenSize.getViewport(), batch);
		setupInput();
	}
	
	private void setupInput() {
		keyHandler = new BlockDragController();
		hud = new PlaygroundHud(stage);
		Gdx.input.b(true);
		// Primary order is keyHandler, then hud, then stage. The secondary multiplexer leaves out
		// keyHandler.
		primaryInput = new InputMultiplexer();
		primaryInput.a(keyHandler);
		primaryInput.a(hud);
		primaryInput.a(stage);
		Gdx.input.setInputProcessor(primaryInput);
		secondaryInput = new InputMultiplexer();
		secondaryInput.a(hud);
		secondaryInput.a(stage);
	}
	
	@Override
	public void render(float delta) {
		super.render(delta);
	    this.stage.U();
		Gdx.g.glClearColor(0f, 0f, 0f, 1f);
		Gdx.g.glClear(GL20.GL_COLOR_BUFFER_BIT);
		this.stage.h0();
	}

	@Override
	public void c() {
		super.c();
		// Continue state is saved in both c() and e().
		GameSaveManager.writeCurrAcContinueState();
	}

	@Override
	public void e() {
		super.e();
		GameSaveManager.writeCurrAcContinueState();
	}

	public final void restoreInput() {
		Gdx.input.setInputProcessor(primaryInput);
	}

	public void showTimeoutDialog() {
		if (SplashScreen.current != null && SplashScreen.current.isVisible()) {
			return;
		}
		// Also requires flagE.
		if (!GameSaveManager.flagE) {
			return;
		}
		Gdx.input.setInputProcessor(null);
		stage.addAction(Actions.F(Actions.e(3.1f), Actions.run(() -> this.restoreInput())));
		Actor initActor = new SplashScreen();
		// Centred horizontally on x 240.
		initActor.setX(240f, Align.center);
		stage.X(initActor);
	}

	@Override
	public void show() {
		super.show();
		SplashScreen.current = null;
		Services.overlay.setShown(true);
		// Level is reset to 1 on every show.
		GameConfig.level = 1;
		Gdx.input.b(true);
		
		stage.Z(new ClickListener() {

			@Override
			public boolean e(InputEvent event, int keycode) {
				// Keys are ignored while blocked or exiting, while either dialog is current, or
				// while flagF is set.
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
				if (GameSaveManager.flagF) {
					return false;
				}
				// The handler never reports a key as handled.
				if (keycode == 131 || keycode == 4) {
					Services.instance.setScreen(new MenuScreen(Services.instance));
				}
				if (keycode == 45) {
					stage.winLevel();
				}
				if (keycode == 51) {
					GameSaveManager.flagD = true;
				}
				if (keycode == 62) {
					showTimeoutDialog();
				}
				return false;
			}

		});
	}

}
