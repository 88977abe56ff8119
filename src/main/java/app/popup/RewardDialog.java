/*
 * Builds a rating prompt that stays hidden until showWithDelay fades it in and pops its five
 * stars. Once the fade ends, input switches to the secondary processor and touch is enabled.
 * Either the rate or the close button logs the tap, hides the dialog through hideThenRun and
 * returns input to the primary processor. finishHide then removes the dialog and starts the game.
 * The static current points at the latest instance until it is removed or cleared.
 */
package app.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.HashMap;

import app.activity.ActorScaler;
import app.asset.Assets;
import app.asset.SoundManager;
import app.game2.GameStage;
import display.ScreenSize;
import app.log.Log2;
import screens.GameScreen;
import app.service.Services;
import ui.dialog.BaseDialog;
import widget.CloseButton;
import widget.ImageButton;

public class RewardDialog extends BaseDialog {
  /**
   * Set by the constructor without removing any earlier dialog; remove and clear reset it to null.
   */
  public static RewardDialog current;
  public Image headerImage;
  public Image footerImage;
  public Image panelImage;
  public ImageButton closeButton;
  public ImageButton rateButton;

  public Image[] stars;
  public Group content;
  /**
   * True from construction and after hide, and false only between showWithDelay and the next hide.
   */
  public boolean hidden;
  public float timer;

  /**
   * buildLayout must run before initButtons, because it creates the rate and close buttons the
   * listeners attach to.
   */
  public RewardDialog() {
    hidden = true;
    timer = 0;
    this.buildLayout();
    this.initButtons();
    setVisible(false);
    current = this;
  }
  
  /**
   * Runs once hideThenRun finishes: it detaches the dialog, restarts play through startGame(true)
   * and resets the overlay to 80% opaque white.
   */
  private void finishHide() {
    this.remove();
    GameStage.instance.startGame(true);
    this.overlay.setColor(1.0f, 1.0f, 1.0f, 0.8f);
  }
  
  @Override
  public void clear () {
     super.clear();
     
     current = null;
  }

  /**
   * Children are placed with centre alignment around the point where content sits, so offsets such
   * as (0, -58) are relative to that point.
   */
  private void buildLayout() {
    Log2.log("rate_init_wood");
    this.content = new Group();
    
    panelImage = new Image(Assets.dialogBoardRegion);
    
    this.rateButton = new ImageButton(Assets.rateIcon);
    ActorScaler.halveSize(this.rateButton);
    
    content.addActor(panelImage);
    
    rateButton.setPosition(0, -58, 1);
    this.createCloseButton();
    this.content.addActor(this.rateButton);
    this.addActor(this.content);
    float sY = ScreenSize.height;
    // The vertical position assumes an 800-pixel design height; for example, a 960-pixel screen
    // gives (960 - 800) / 2 + 407 = 487.
    this.content.setPosition(240, (sY - 800f) / 2f + 407f, 1);
    this.content.toFront();

    // Must follow createCloseButton, because layoutImages positions closeButton.
    this.layoutImages();
  }

  public void initButtons() {
    Log2.log("InitButtons");
    this.rateButton.addListener(new ClickListener() {
      @Override
      public boolean touchDown(final InputEvent event, final float x, final float y, final int pointer,
              final int button) {
        // Only the first pointer presses the button; touches from other fingers are refused.
        if (pointer > 0) {
          return false;
        }
        RewardDialog.this.rateButton.press();
        SoundManager.getInstance().playButton();
        GameScreen.blocked = true;
        return super.touchDown(event, x, y, pointer, button);
      }
      
      @Override
      public void touchUp(final InputEvent event, final float x, final float y, final int pointer,
              final int button) {
        // blocked is cleared before the pointer check, so a release from any pointer unblocks the
        // game screen.
        GameScreen.blocked = false;
        if (pointer > 0) {
          return;
        }
        RewardDialog.this.rateButton.release();
        super.touchUp(event, x, y, pointer, button);
      }

      @Override
      public void clicked(final InputEvent event, final float x, final float y) {
        Log2.log("rate");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("page", "popup");
        map.put("button", "rate");
        Services.analyticsLogger.logBqMap("ui", map);
        Services.eventReporter.trackQuest("rete_ok");
        RewardDialog.this.hide();
        RewardDialog.this.openStore();
        Gdx.input.setInputProcessor(GameScreen.instance.primaryInput);
        super.clicked(event, x, y);
      }

    });
    this.closeButton.addListener(new ClickListener() {
      @Override
      public boolean touchDown(final InputEvent event, final float x, final float y, final int pointer,
              final int button) {
        if (pointer > 0) {
          return false;
        }
        GameScreen.blocked = true;
        RewardDialog.this.closeButton.press();
        SoundManager.getInstance().playButton();
        return super.touchDown(event, x, y, pointer, button);
      }

      @Override
      public void touchUp(final InputEvent event, final float x, final float y, final int pointer,
              final int button) {
        GameScreen.blocked = false;
        if (pointer > 0) {
          return;
        }
        RewardDialog.this.closeButton.release();
        super.touchUp(event, x, y, pointer, button);
      }

      @Override
      public void clicked(final InputEvent event, final float x, final float y) {
        System.out.println("rate_exit");
        Services.eventReporter.trackQuest("rete_close");
        RewardDialog.this.hide();
        Gdx.input.setInputProcessor(GameScreen.instance.primaryInput);
        super.clicked(event, x, y);
      }
    });

  }

  /**
   * clearActions cancels any unfinished fade-in from showWithDelay, so its run cannot re-enable
   * touch or switch to the secondary input after hiding. Disabling touch ignores further taps
   * while the dialog hides.
   */
  public void hide() {
    final RewardDialog dialog = this;
    Log2.log("rate_dialog_hide_child");
    clearActions();
    hidden = true;
    setTouchable(Touchable.disabled);
    this.hideThenRun(Actions.run(() -> dialog.finishHide()));
  }

  public void createCloseButton() {
    closeButton = new CloseButton(Assets.closeIcon);
    ActorScaler.halveSize(closeButton);
    this.content.addActor(closeButton);
  }

  public void layoutImages() {
    headerImage = new Image(Assets.rateUsButton);
    ActorScaler.halveSize(headerImage);
    this.content.addActor(headerImage);
    headerImage.setPosition(0, 145, 1);

    footerImage = new Image(Assets.rateWordIcon);
    ActorScaler.halveSize(footerImage);
    this.content.addActor(footerImage);
    footerImage.setPosition(0, 17, 1);
    
    this.panelImage.setPosition(0, 30, 1);
    this.closeButton.setPosition(203, 144, 1);

    stars = new Image[5];
    for (int n = 0; n < 5; n++) {
      stars[n] = new Image(Assets.starIcon);
      ActorScaler.halveSize(stars[n]);
      stars[n].setTouchable(Touchable.disabled);
      this.content.addActor(stars[n]);
    }
    // Star 0 sits at the centre, stars 1 and 2 at ±70 and stars 3 and 4 at ±140, all at height 87.
    this.stars[0].setPosition(0, 87, 1);
    this.stars[1].setPosition(70, 87, 1);
    this.stars[2].setPosition(-70, 87, 1);
    this.stars[3].setPosition(140, 87, 1);
    this.stars[4].setPosition(-140, 87, 1);

  }

  /**
   * The delays follow that layout so the stars pop from the centre outward: the centre at 0, the
   * inner pair at 0.1 and the outer pair at 0.2 seconds.
   */
  public void animateStars() {
    popStar(stars[0], 0);
    popStar(stars[1], 0.1f);
    popStar(stars[2], 0.1f);
    popStar(stars[3], 0.2f);
    popStar(stars[4], 0.2f);
  }

  public void openStore() {
    Services.adManager.hideBanner();
  }

  /**
   * Shows the dialog at zero alpha and fades it in over delay seconds, then switches to the
   * secondary input and enables touch through the static current. The stars start popping at once,
   * not after the fade.
   */
  public void showWithDelay(float delay) {
    Log2.log("wood_dialog_show");
    
    SoundManager.getInstance().playRate();

    overlay.setVisible(true);
    setVisible(true);
    content.setVisible(true);

    addAction(Actions.sequence(Actions.fadeOut(0), Actions.fadeIn(delay, Interpolation.linear),
            Actions.run(new Runnable(){
              @Override
              public void run(){
              Gdx.input.setInputProcessor(GameScreen.instance.secondaryInput);
              current.setTouchable(Touchable.enabled);
              }
            }))
    );

    hidden = false;
    animateStars();
    timer = 0;
  }
  
  /**
   * The star snaps to zero scale, waits delay, grows to 1.6 over 0.15 seconds and settles at 1.0
   * over 0.1 seconds, scaling about its centre.
   */
  public void popStar(Image star, float delay) {
    star.setOrigin(1);
    ScaleToAction scale = Actions.scaleTo(0.0f, 0.0f, 0.0f);
    ScaleToAction scale2 = Actions.scaleTo(1.6f, 1.6f, 0.15f, Interpolation.pow2In);
    ScaleToAction scale3 = Actions.scaleTo(1.0f, 1.0f, 0.1f);
    
    star.addAction(Actions.sequence(scale, Actions.delay(delay), scale2, scale3));
    
  }
  
  @Override
  public boolean remove () {
      current = null;
      return super.remove();
  }
}
