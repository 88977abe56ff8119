/*
 * Opening screen that builds a SplashStage on a new viewport and acts and draws it every frame.
 * The constructor also registers this screen in GameScreen.instance and Services.currentScreen and
 * marks GameConfig initialized.
 */
package app.screen;

import com.badlogic.gdx.math.MathUtils;

import app.asset.GameState;
import app.service.Services;
import app.solver.GameConfig;
import display.ScreenSize;

public class GameScreen extends BaseScreen {
    public static GameScreen instance;

    public SplashStage splash;

    public GameScreen(Services game) {
        super(game);
        instance = this;
        Services.currentScreen = this;

        GameState.gameHost = game;

        Services.eventTracker.onExitCancel();
        GameConfig.initialized = true;

        initSplash();
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        splash.act();

        splash.draw();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);

        // The null check covers a resize that arrives before initSplash has built the stage.
        if (splash != null) {
            // The banner height in pixels is scaled to world units and clamped to 90..120. If the
            // spare margin h exceeds f, topOffset is fixed at 140; otherwise bottomOffset becomes
            // f minus h clamped to 0..f. Example: a topOffset of 150 gives f = 10, and with h =
            // -20 this yields bottomOffset 10 and topOffset 150.
            Services.topOffset = 50f + MathUtils.clamp(Services.bannerHeightPx * splash.getViewport().getWorldHeight() / height, 90f, 120f);
            float h = (ScreenSize.height - 800f) / 2f - 20f;
            float f = Services.topOffset - 140.0f;
            if (h > f) {
                Services.topOffset = 140.0f;
            } else {
                Services.bottomOffset = f - MathUtils.clamp(h, 0f, f);
                Services.topOffset = Services.bottomOffset + 140.0f;
            }
        }
    }

    public void initSplash() {
        splash = new SplashStage(ScreenSize.createViewport(), batch);
    }
}
