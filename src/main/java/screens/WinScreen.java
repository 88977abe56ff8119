package screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.actor.SpineActor;
import app.asset.Assets;
import app.service.Services;
import display.ScreenSize;

/**
 * Shown after a won level: the level-complete animation over the background. A tap, the back key
 * or the end of the animation returns to the map, where the next level is now the current one.
 */
public class WinScreen extends BaseScreen {
    public SpineActor completeSpine;
    public boolean leaving;

    public WinScreen(Services services) {
        super(services);
    }

    @Override
    public void show() {
        super.show();
        leaving = false;
        Services.adManager.setSoundEnabled(true);
        Gdx.input.setCatchBackKey(true);

        Image background = new Image(Assets.bgRegion);
        getStage().addActor(background);
        background.setSize(ScreenSize.width, ScreenSize.height + ScreenSize.extraHeight);
        background.setPosition(0, 0);

        completeSpine = new SpineActor(Assets.levelCompleteSpine);
        getStage().addActor(completeSpine);
        completeSpine.setSkin("default");
        completeSpine.setAnimation(0, "animation", false);
        completeSpine.setPosition(240.0f, ScreenSize.height / 2.0f);

        getStage().addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                backToMap();
                return true;
            }

            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
                    backToMap();
                }
                return false;
            }
        });
        getStage().addAction(Actions.sequence(Actions.delay(completeSpine.getBoneValue("animation") + 1.0f),
                Actions.run(() -> backToMap())));
    }

    /** Opens the map once, whichever of tap, key or timer comes first. */
    public void backToMap() {
        if (leaving) {
            return;
        }
        leaving = true;
        Services.instance.setScreen(new MenuScreen(Services.instance));
    }
}
