/*
 * Abstract base for the app's screens: its constructor registers the new screen as
 * GameState.screenConfig, stores the Services reference and takes the shared batch. Subclasses
 * fill hud and the two multiplexers and override keyBack, which here only prints.
 */
package app.screen;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.g2d.Batch;

import app.asset.GameState;
import app.service.Services;
import render.Batches;
import game.playground.PlayHud;

public abstract class BaseScreen extends ScreenAdapter {
    public Services game;
    public Batch batch;
    public PlayHud hud;
    public InputMultiplexer primaryInput, secondaryInput;

    public BaseScreen(Services game) {
        GameState.screenConfig = this;
        this.game = game;

        // Every screen shares the batch returned by Batches.getBatch().
        batch = Batches.getBatch();
    }

    public void keyBack() {
        System.out.println("baseScreen.keyBack()");
    }
}
