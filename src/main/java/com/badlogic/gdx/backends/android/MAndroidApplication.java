package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.surfaceview.FillResolutionStrategy;

/**
 * The game's AndroidApplication: libGDX's, with MAndroidGraphics (whose pause() ends a process stuck waiting for
 * the GL thread) as its graphics, and runOnGameThread for the ad helper.
 */
public class MAndroidApplication extends AndroidApplication {

    @Override
    public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
        super.initialize(listener, config);
        // The view and input that libGDX made are replaced by ones on MAndroidGraphics.
        graphics = new MAndroidGraphics(this, config, config.resolutionStrategy == null ? new FillResolutionStrategy() : config.resolutionStrategy);
        input = createInput(this, this, graphics.view, config);
        Gdx.graphics = graphics;
        Gdx.input = input;
        setContentView(graphics.getView(), createLayoutParams());
    }

    public void runOnGameThread(Runnable r) {
        postRunnable(r);
    }
}
