/*
 * Shows an exit confirmation dialog with a title image, a question image and yes, no and close
 * buttons inside one centered content group. The constructor builds the views, then attaches the
 * listeners, starts the dialog invisible and stores itself as the static instance. show fades the
 * dialog in and enables touch; hide fades it out and disables touch. Yes logs an event, hides the
 * dialog, saves the game stats and exits the app. No and close only log an event and hide. While a
 * button is held down, it sets one lock flag, chosen by GameSaveManager.showChallenge and
 * GameState.isSmallModel.
 */
package ui.overlay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.activity.ActorScaler;
import app.activity.GameSaveManager;
import app.asset.Assets;
import app.asset.GameSaveStore;
import app.asset.GameState;
import app.asset.GameStatsTracker;
import app.asset.SoundManager;
import app.screen.MenuScreen;
import display.ScreenSize;
import input.ButtonListener;
import app.log.Log2;
import app.service.Services;
import screens.StartScreen;
import ui.dialog.BaseDialog;
import widget.CloseButton;
import widget.ImageButton;

public class RateDialog extends BaseDialog 
{
	public ImageButton noButton;
	/**
	 * Starts true; show sets it to false and hide sets it back to true.
	 */
	public boolean hidden = true;
	public ImageButton yesButton;
	public Image titleImage;
	public Image lowerImage;
	public Image background;
	public Group content;
	public CloseButton closeButton;
	public static RateDialog instance;
	/**
	 * Reset to 0 on every show.
	 */
	public float elapsed = 0.0f;
	
	public RateDialog() 
	{
		// initViews has to run first because initButtons attaches listeners to buttons that
		// initViews creates; in the other order those fields would still be null.
		this.initViews();
		this.initButtons();
		this.setVisible(false);
		this.content.setVisible(true);
		// The last dialog built replaces any earlier one in this static field, and clear() sets it
		// back to null.
		instance = this;
	}
	
	@Override
	public void clear() 
	{
		super.clear();
		instance = null;
	}
	
	public void initButtons() 
	{
		Log2.log("InitButtons");
		this.yesButton.addListener(new ButtonListener() 
		{
			@Override
			public void onPress() 
			{
				RateDialog.this.yesButton.press();
				// With the challenge shown on a full-size model, the start screen's pressed flag
				// is set; otherwise the menu's back key is locked. touchUp releases the same flag,
				// so the lock lasts only while the finger is down.
				if (GameSaveManager.showChallenge && !GameState.isSmallModel) 
				{
					StartScreen.isPressed = true;
				}
				else {
					MenuScreen.keyBackLocked = true;
				}
				SoundManager.getInstance().playButton();
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				if (GameSaveManager.showChallenge && !GameState.isSmallModel) 
				{
					StartScreen.isPressed = false;
				}
				else {
					MenuScreen.keyBackLocked = false;
				}
			}
			
			@Override
			public void onClick() 
			{
				Log2.log("exit");
				Services.eventReporter.trackQuest("exit_yes");
				Services.eventTracker.onOtherEvent(GameStatsTracker.exitYesEvent);
				RateDialog.this.yesButton.release();
				
				// This is the exact opposite of the press condition, so input goes back to the
				// menu's primary processor, and the mask flashes for 0.3 s, only in the path that
				// locked the menu's back key.
				if (!GameSaveManager.showChallenge || GameState.isSmallModel) {
					Gdx.input.setInputProcessor(MenuScreen.instance.primaryInput);
					OverlayUtil.showMaskFor(0.3f);
				}
				RateDialog.this.hide();
				// On the first launch only, the flag is cleared and tapsInRound is reported
				// through onCoinsChanged before the app exits.
				if (GameState.isFirstLaunch) {
					GameState.isFirstLaunch = false;
					Services.eventTracker.onCoinsChanged(GameState.tapsInRound);
				}
				
				// Save the stats on the render thread before leaving
				Gdx.app.postRunnable(new Runnable() {
					
					@Override
					public void run() {
						GameSaveStore.writeGameStats();
						Gdx.app.exit();
					}
				});
			}

		});
		this.noButton.addListener(new ButtonListener() 
		{

			@Override
			public void onPress() {
				RateDialog.this.noButton.press();
				if (GameSaveManager.showChallenge && !GameState.isSmallModel) 
				{
					StartScreen.isPressed = true;
				}
				else {
					MenuScreen.keyBackLocked = true;
				}
				SoundManager.getInstance().playButton();
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
					super.touchUp(event, x, y, pointer, button);
					if (GameSaveManager.showChallenge && !GameState.isSmallModel) 
					{
						StartScreen.isPressed = false;
					}
					else {
						MenuScreen.keyBackLocked = false;
					}
				}

			@Override
			public void onClick() {
				// No and close differ only in the event names they log; each hides the dialog and,
				// in the menu path, gives input back to the menu.
				RateDialog.this.hide();
				Services.eventReporter.trackQuest("exit_no");
				Services.eventTracker.onOtherEvent(GameStatsTracker.exitNoEvent);
				RateDialog.this.noButton.release();

				if (!GameSaveManager.showChallenge || GameState.isSmallModel) {
					Gdx.input.setInputProcessor(MenuScreen.instance.primaryInput);
					OverlayUtil.showMaskFor(0.3f);
				}
			}

		});
		this.closeButton.addListener(new ButtonListener() 
		{

			@Override
			public void onPress() {
				RateDialog.this.closeButton.press();
				if (GameSaveManager.showChallenge && !GameState.isSmallModel) 
				{
					StartScreen.isPressed = true;
				}
				else {
					MenuScreen.keyBackLocked = true;
				}
				SoundManager.getInstance().playButton();
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
					super.touchUp(event, x, y, pointer, button);
					if (GameSaveManager.showChallenge && !GameState.isSmallModel) 
					{
						StartScreen.isPressed = false;
					}
					else {
						MenuScreen.keyBackLocked = false;
					}
				}
			@Override
			public void onClick() 
			{
				Services.eventReporter.trackQuest("exit_close");
				Services.eventTracker.onOtherEvent(GameStatsTracker.exitOffEvent);
				RateDialog.this.hide();
				RateDialog.this.closeButton.release();
				if (!GameSaveManager.showChallenge || GameState.isSmallModel) {
					Gdx.input.setInputProcessor(MenuScreen.instance.primaryInput);
					OverlayUtil.showMaskFor(0.3f);
				}
			}
		});
	}

	public void hide() 
	{
		Log2.log("rate_dialog_hide_child");
		// Clearing the actions first stops a running fade-in from fighting this 0.3 s fade-out.
		SequenceAction action = Actions.sequence(Actions.delay(0.0f), Actions.fadeOut(0.3f, Interpolation.linear));
		this.clearActions();
		this.addAction(action);
		this.hidden = true;
		// Visibility stays on and the dialog only fades to alpha 0, so turning off touch is what
		// keeps the invisible dialog from taking taps.
		this.setTouchable(Touchable.disabled);
	}

	public void initViews() 
	{
		Log2.log("warning_init_wood");
		this.addActor(this.content = new Group());
		// Alignment 1 is center in libGDX, so the overlay is centered on the content group's
		// position, which is x 240 and 5 units above mid-screen.
		this.content.setPosition(240.0f, ScreenSize.height / 2.0f + 5.0f);
		this.overlay.setPosition(this.content.getX(), this.content.getY(), 1);
		this.background = new Image(Assets.dialogBoardRegion);
		this.closeButton = new CloseButton(Assets.closeIcon);
		this.yesButton = new ImageButton(Assets.buttonYesIcon);
		this.noButton = new ImageButton(Assets.buttonNoIcon);
		ActorScaler.halveSize(this.yesButton);
		ActorScaler.halveSize(this.noButton);
		ActorScaler.halveSize(this.closeButton);
		this.content.addActor(this.background);
		this.content.addActor(this.closeButton);
		this.content.addActor(this.yesButton);
		this.content.addActor(this.noButton);
		// The content group's children are centered on its origin. The background spans the screen
		// width around y 30, yes sits at x +100 and no at x -100 (both at y -55), and close sits
		// at the upper right at (200, 141).
		this.background.setWidth(ScreenSize.width);
		this.background.setPosition(0.0f, 30.0f, 1);
		this.closeButton.setPosition(200.0f, 141.0f, 1);
		this.yesButton.setPosition(100.0f, -55.0f, 1);
		this.noButton.setPosition(-100.0f, -55.0f, 1);
		ActorScaler.halveSize(this.titleImage = new Image(Assets.exitTextIcon));
		this.content.addActor(this.titleImage);
		this.titleImage.setPosition(0.0f, 145.0f, 1);
		ActorScaler.halveSize(this.lowerImage = new Image(Assets.areYouSureIcon));
		this.content.addActor(this.lowerImage);
		this.lowerImage.setPosition(0.0f, 61.0f, 1);
		this.yesButton.setMode(1);
		this.noButton.setMode(1);
		this.closeButton.setMode(1);
	}

	public void show(float elapsed) 
	{
		Log2.log("mode_dialog_show");
		this.setTouchable(Touchable.enabled);
		this.setVisible(true);
		// The alpha is set to 0 before the 0.3 s fade-in, so the dialog always appears from fully
		// transparent, even after a hide that only faded it out.
		this.setColor(1.0f, 1.0f, 1.0f, 0.0f);
		this.addAction(Actions.fadeIn(0.3f, Interpolation.linear));
		this.hidden = false;
		this.elapsed = 0.0f;
	}
}
