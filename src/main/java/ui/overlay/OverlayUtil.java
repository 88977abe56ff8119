/*
 * Holds lazily created dialogs and one shared full-screen mask image in static fields, so every
 * caller shares the same objects. Each getter builds its object on the first call and returns the
 * cached one afterwards. showMask(stage) must run before showMaskFor, hideMask or fadeInMask,
 * because those three use mask directly with no null check.
 */
package ui.overlay;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.asset.Assets;
import app.dialog.GameOverPanel;
import app.dialog.PauseDialog;
import display.ScreenSize;
import app.log.Log2;

public abstract class OverlayUtil 
{
	/**
	 * This holds app.dialog.RateDialog, while rateDialog holds this package's RateDialog, so the
	 * two getters return different classes.
	 */
	public static app.dialog.RateDialog dialogLayer;
	public static PauseDialog toastLayer;
	public static GameOverPanel panelLayer;
	public static RateDialog rateDialog;
	public static Image mask;
	
	public static RateDialog getRateDialog() {
		if (rateDialog == null) {
			rateDialog = new RateDialog();
		}
		return rateDialog;
	}
	
	public static GameOverPanel getGameOverPanel() {
		if (panelLayer == null) {
			panelLayer = new GameOverPanel();
		}
		return panelLayer;
	}
	
	public static app.dialog.RateDialog getDialogLayer() {
		if (dialogLayer == null) {
			dialogLayer = new app.dialog.RateDialog();
		}
		return dialogLayer;
	}
	
	public static PauseDialog getToastLayer() {
		if (toastLayer == null) {
			toastLayer = new PauseDialog();
		}
		return toastLayer;
	}

	/**
	 * A null group is logged and skipped instead of being added to the stage.
	 */
	public static void addGroupToStage(Group actor, Stage stage) 
	{
		if (actor == null) {
			Log2.log("group == null");
		} else {
			stage.addActor(actor);
		}
	}
	
	// Shows the mask and hides it again once the given time has passed
	public static void showMaskFor(float time) {
		mask.setVisible(true);
		Runnable r = new Runnable() {
			
			@Override
			public void run() {
				mask.setVisible(false);
			}
		};
		// Clearing the mask's actions first cancels any fade still running, so a second call
		// restarts the timer instead of racing the first.
		mask.clearActions();
		mask.addAction(Actions.sequence(Actions.fadeOut(time), Actions.run(r)));
	}
	
	public static void hideMask() {
		mask.setVisible(false);
	}
	
	public static void showMask(Stage s) {
		if (mask == null) {
			mask = new Image(Assets.mengbanRegion);
			// The mask is sized to the screen plus the extra height and shifted by the screen
			// offsets, so it also covers the area outside the base viewport.
			mask.setSize(ScreenSize.width, ScreenSize.height + ScreenSize.extraHeight);
			mask.setPosition(-ScreenSize.offsetX, -ScreenSize.offsetY);
		}
		// In scene2d, adding an actor that already has a parent moves it to the end of the new
		// stage, so the mask ends up above the actors added before it.
		s.addActor(mask);
		hideMask();
	}
	
	public static void fadeInMask(float time) {
		mask.clearActions();
		// The alpha is set to 0 before fading in, so the fade always starts from fully transparent
		// even if an earlier fade was left partway.
		mask.addAction(Actions.sequence(Actions.alpha(0), Actions.fadeIn(time)));
		mask.setVisible(true);
	}
}
