/*
 * Base libGDX screen that builds a fresh scene2d stage on show, fades it in, and runs a small
 * phase machine from render. show creates the stage, sends input to it, sets phase show and starts
 * the fade. render draws the stage and adds up elapsed time while not paused. It moves show to
 * start once elapsed passes hideTime, and end to out once it passes showTime. The fade overlay is
 * a static Image shared by every screen.
 */
package screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.service.Services;

import app.asset.Assets;

import app.popup.SplashScreen;

import display.ScreenSize;

import render.Batches;

public abstract class BaseScreen implements Screen {
	public Services game;
	public Stage stage;

	/**
	 * Created lazily once and shared across screens; startFade detaches it from whichever stage
	 * held it before adding it to this one.
	 */
	public static Image fadeImage;

	public float showTime = 0.3f;
	public float hideTime = 0.3f;
	public float shortFadeTime = 0.2f;
	public float shortHideTime = 0.2f;

	public Phase phase;
	public float elapsed;
	public boolean fadeDone;
	public boolean paused;

	public BaseScreen(Services services) {
		game = services;
	}

	public void enterStart() {
		if (phase == Phase.start) {
			return;
		}
		phase = Phase.start;
	}

	/**
	 * 本界面渐显
	 */
	public void startFade() {
		// Without the overlay texture, the whole stage's alpha is animated from 0 to 1 instead;
		// only this path sets fadeDone.
		if (Assets.mengbanRegion != null) {
			if (fadeImage == null) {
				fadeImage = new Image(Assets.mengbanRegion);
				fadeImage.setSize(1000f, 1800f);
				fadeImage.setPosition(0, 0);
			}
			fadeImage.remove();
			fadeImage.setColor(0f, 0f, 0f, 1f);
			stage.addActor(fadeImage);
			// Clearing pending actions stops a fade left over from an earlier screen from
			// competing with this one.
			fadeImage.getActions().clear();
			fadeImage.addAction(Actions.sequence(Actions.alpha(0f, hideTime), Actions.run(new Runnable() {

				@Override
				public void run() {
					getFadeImage().remove();
				}
			})));
		} else {
			stage.addAction(Actions.sequence(Actions.alpha(0f), Actions.alpha(1f, hideTime)));
			fadeDone = true;
		}

	}

	private void restoreInput() {
		Gdx.input.setInputProcessor(getStage());
	}

	public void showTimeoutDialog() {
		if (SplashScreen.current != null && SplashScreen.current.isVisible()) {
			return;
		}
		// Input stays off until the action delayed by 3.1 s gives it back to the stage, so taps
		// cannot reach the screen while the toast shows.
		Gdx.input.setInputProcessor(null);
		getStage()
				.addAction(Actions.sequence(Actions.delay(3.1f), Actions.run(() -> this.restoreInput())));
		SplashScreen toast = new SplashScreen();
		getStage().addActor(toast);
	}

	public void finishFade() {
		stage.addAction(Actions.alpha(1f));
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.act();
		stage.draw();

		if (!paused) {
			elapsed += delta;
		}

		// With the 0.3 s defaults, end turns to out once elapsed exceeds 0.32 s.
		if (phase == Phase.end && elapsed > showTime + 0.02f) {
			phase = Phase.out;
			finishFade();
		}

		// In the same way, show becomes start once elapsed passes hideTime + 0.02, which is 0.32 s
		// by default.
		if (phase == Phase.show && elapsed > hideTime + 0.02f) {
			enterStart();
		}
	}

	@Override
	public void resume() {
		paused = false;
	}

	@Override
	public void pause() {
		paused = true;
	}

	@Override
	public void resize(int width, int height) {
		// resize can arrive before show has built the stage.
		if (stage != null) {
			stage.getViewport().update(width, height);
		}
	}

	@Override
	public void hide() {
	}

	@Override
	public void dispose() {
	}

	@Override
	public void show() {
		SplashScreen.current = null;
		// The stage must exist before startFade below, which adds its overlay or alpha action to
		// it.
		stage = new Stage(ScreenSize.createViewport(), Batches.getBatch());
		Gdx.input.setInputProcessor(stage);
		phase = Phase.show;
		startFade();
	}

	public Services getGame() {
		return game;
	}

	public Stage getStage() {
		return stage;
	}

	public static Image getFadeImage() {
		return fadeImage;
	}

	/**
	 * This class reads or sets only show, start, end and out.
	 */
	public enum Phase {
		show, start, end, dark, out;
		public static Phase[] allPhases() {
			return new Phase[] { show, start, end, dark, out };
		}
	}
}
