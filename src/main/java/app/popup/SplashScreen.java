/*
 * Plays a 480x800 splash animation centred on screen. Clip 1 plays once, and after the time
 * returned by getBoneValue("1") the looping clip 2 takes over. One second later startLoading runs,
 * and one second after that scheduleDismiss hands remove to hideThenRun. current refers to the
 * live splash and is set to null on remove or clear.
 */
package app.popup;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.actor.SpineActor;
import app.asset.Assets;
import app.asset.GameState;
import display.ScreenSize;
import app.service.Services;
import ui.dialog.BaseDialog;

public class SplashScreen extends BaseDialog {
    public static SplashScreen current;
    
    public SplashScreen() {
        final SplashScreen dialog = this;
        setSize(480, 800);
        setPosition(ScreenSize.width / 2.0f, ScreenSize.height / 2.0f, 1);

        final SpineActor spine = new SpineActor(Assets.adSpine);
        spine.setSkin("default");
        spine.setAnimation(0, "1", false);
        spine.addAction(Actions.sequence(
            Actions.delay(spine.getBoneValue("1")),
            Actions.run(() -> playLoopAnimation(spine)),
            Actions.delay(1),
            Actions.run(() -> startLoading()),
            Actions.delay(1),
            Actions.run(() -> dialog.scheduleDismiss())
        ));
        addActor(spine);
        spine.setPosition(240, 400);

        System.out.println(spine.getBoneValue("1"));
        current = this;
    }

    public static void playLoopAnimation(SpineActor spine) {
        spine.setAnimation(0, "2", true);
    }
    
    /**
     * Static so the spine's action sequence can call it; it sets the loading text, shows an
     * interstitial and reports a loading event to two services.
     */
    public static void startLoading() {
        GameState.dateText = "loading";
        Services.adManager.showInterstitial();
        Services.eventTracker.onStageEvent("loading");
        Services.eventReporter.trackAchievement("loading");
    }

    @Override
    public void clear() {
        super.clear();
        current = null;
    }

    public final void dismiss() {
        remove();
    }

    public final void scheduleDismiss() {
        final SplashScreen dialog = this;
        dialog.hideThenRun(Actions.run(() -> dialog.dismiss()));
    }
    
    @Override
    public boolean remove() {
        current = null;
        return super.remove();
    }
}
