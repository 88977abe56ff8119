/*
 * Shows the rate-us popup: a board with title, message, five star images and a rate button, plus a
 * close button, all inside one content group on top of BaseDialog. The constructor builds the
 * layout before wiring listeners and leaves the dialog invisible; show() fades the whole dialog
 * in, pops the stars outward from the middle and, once the fade ends, switches input to
 * MenuScreen's secondary processor and enables touch. Either button hides the dialog and returns
 * input to the primary processor; only the rate button also hides the banner ad and calls
 * GameSaveStore.writeIsRate().
 */
package app.dialog;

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

import app.asset.Assets;
import app.asset.GameSaveStore;
import app.asset.SoundManager;

import app.activity.ActorScaler;

import app.screen.MenuScreen;

import app.service.Services;

import app.log.Log2;

import display.ScreenSize;

import widget.CloseButton;
import widget.ImageButton;

import ui.dialog.BaseDialog;

/**
 * 评分对话框类
 * 用于显示应用评分界面
 */
public class RateDialog extends BaseDialog {
    public static RateDialog current;
    public Group content;
    public ImageButton closeButton;
    public Image background, titleImage, messageImage;
    public ImageButton okButton;
    public Image[] stars;
    public boolean hidden = true;
    public float elapsed = 0f;
    public static boolean rateEnabled;

    /**
     * buildLayout() must precede addListeners(), which attaches to okButton and closeButton;
     * current is also the instance on which the end of show() enables touch.
     */
    public RateDialog() {
        this.buildLayout();
        this.addListeners();
        this.setVisible(false);
        current = this;
    }

    /**
     * layoutImages() runs last because it positions closeButton and background, both created
     * earlier here. The content centre, set with align 1, is (ScreenSize.height - 800) / 2 + 407,
     * equal to height / 2 + 7; for a height of 960 that is 487, seven units above the middle.
     */
    private void buildLayout() {
        Log2.log("rate_init_wood");
        this.content = new Group();

        this.background = new Image(Assets.dialogBoardRegion);

        this.okButton = new ImageButton(Assets.rateIcon);
        ActorScaler.halveSize(this.okButton);
        this.okButton.setPosition(0, -58f, 1);
        this.content.addActor(this.background);
        this.addCloseButton();
        this.content.addActor(this.okButton);
        this.addActor(this.content);
        this.content.setPosition(240, (ScreenSize.height - 800f) / 2f + 407f, 1);
        this.content.toFront();
        this.layoutImages();
    }

    public static void setRateEnabled(boolean enabled) {
        rateEnabled = enabled;
    }

    @Override
    public void clear() {
        super.clear();
    }

    public void addListeners() {
        Log2.log("InitButtons");

        this.okButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer is handled; a second finger returns false, so
                // ClickListener never tracks it. MenuScreen.keyBackLocked stays true while the
                // button is held and is cleared on touch up.
                if (pointer > 0) {
                    return false;
                }
                RateDialog.this.okButton.press();
                SoundManager.getInstance().playButton();
                MenuScreen.keyBackLocked = true;
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                MenuScreen.keyBackLocked = false;
                if (pointer > 0) {
                    return;
                }
                RateDialog.this.okButton.release();
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                Log2.log("rate");
                // 记录用户点击评分按钮行为
                HashMap<String, Object> dataMap = new HashMap<>();
                dataMap.put("page", "popup");
                dataMap.put("button", "rate");
                Services.analyticsLogger.logBqMap("ui", dataMap);

                Services.eventReporter.trackQuest("rete_ok");
                // 隐藏对话框
                RateDialog.this.hide();
                // 记录评分
                RateDialog.this.recordRating();
                // Input returns to the primary processor after hiding, then
                // GameSaveStore.writeIsRate() is called; the close path does not call it.
                Gdx.input.setInputProcessor(MenuScreen.instance.primaryInput);

                GameSaveStore.writeIsRate();
                super.clicked(event, x, y);
            }
        });

        this.closeButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Same single-pointer filter and back-key lock as the rate button, with the lock
                // set before the pressed state here.
                if (pointer > 0) {
                    return false;
                }
                MenuScreen.keyBackLocked = true;
                RateDialog.this.closeButton.press();
                SoundManager.getInstance().playButton();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                MenuScreen.keyBackLocked = false;
                if (pointer > 0) {
                    return;
                }
                RateDialog.this.closeButton.release();
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                System.out.println("rate_exit");
                Services.eventReporter.trackQuest("rete_close");
                // 记录用户点击关闭按钮行为
                HashMap<String, Object> dataMap = new HashMap<>();
                dataMap.put("page", "popup");
                dataMap.put("button", "rate_back");
                Services.analyticsLogger.logBqMap("ui", dataMap);
                RateDialog.this.hide();
                Gdx.input.setInputProcessor(MenuScreen.instance.primaryInput);
                super.clicked(event, x, y);
            }
        });
    }

    /**
     * Clearing this group's actions cancels a show() fade still in progress, so its final step
     * cannot re-enable touch or install the secondary processor after hiding. The inherited
     * hideThenRun() receives a run action that calls dim().
     */
    public void hide() {
        Log2.log("rate_dialog_hide_child");
        this.clearActions();
        this.hidden = true;
        this.setTouchable(Touchable.disabled);
        this.hideThenRun(Actions.run(() -> dim()));
    }

    public void addCloseButton() {
        this.closeButton = new CloseButton(Assets.closeIcon);
        ActorScaler.halveSize(this.closeButton);
        this.content.addActor(this.closeButton);
    }

    public void layoutImages() {
        this.titleImage = new Image(Assets.rateUsButton);
        ActorScaler.halveSize(this.titleImage);
        this.content.addActor(this.titleImage);
        this.titleImage.setPosition(0, 145f, 1);

        this.messageImage = new Image(Assets.rateWordIcon);
        ActorScaler.halveSize(this.messageImage);
        this.content.addActor(this.messageImage);
        this.messageImage.setPosition(0, 17f, 1);

        this.background.setPosition(0, 57f - 27f, 1);
        this.closeButton.setPosition(176f + 27f, 173f - 29f, 1);

        this.stars = new Image[5];
        for (int i = 0; i < 5; i++) {
            this.stars[i] = new Image(Assets.starIcon);
            ActorScaler.halveSize(this.stars[i]);
            this.stars[i].setTouchable(Touchable.disabled);
            this.content.addActor(this.stars[i]);
        }

        // Stars are centred at y 87: index 0 in the middle, 1 and 2 at ±70, 3 and 4 at ±140, so
        // index order runs from the centre outward.
        this.stars[0].setPosition(0, 116f - 29f, 1);
        this.stars[1].setPosition(70, 116f - 29f, 1);
        this.stars[2].setPosition(-70, 116f - 29f, 1);
        this.stars[3].setPosition(140, 116f - 29f, 1);
        this.stars[4].setPosition(-140, 116f - 29f, 1);
    }

    /**
     * Reached through the action that hide() hands to hideThenRun(); sets the overlay tint to
     * white at alpha 0.8.
     */
    public final void dim() {
        this.overlay.setColor(1f, 1f, 1f, 0.8f);
    }

    /**
     * Delays of 0, 0.1 and 0.2 s by distance from the centre make the stars pop outward; each pop
     * takes 0.25 s, so the outer pair settles at 0.45 s.
     */
    public void animateStars() {
        this.animateStar(this.stars[0], 0.0f);
        this.animateStar(this.stars[1], 0.1f);
        this.animateStar(this.stars[2], 0.1f);
        this.animateStar(this.stars[3], 0.2f);
        this.animateStar(this.stars[4], 0.2f);
    }

    public void recordRating() {
        Services.adManager.hideBanner();
    }

    /**
     * Touch stays disabled while the fade runs; the closing run action enables it on
     * RateDialog.current and installs the secondary input processor, so taps cannot land mid-fade.
     */
    public void show(float show_animation_sec) {
        Log2.log("wood_dialog_show");
        SoundManager.getInstance().playRate();
        this.overlay.setVisible(true);
        this.setVisible(true);
        this.content.setVisible(true);
        this.addAction(Actions.sequence(Actions.fadeOut(0.0f),
                Actions.fadeIn(show_animation_sec, Interpolation.linear),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        Gdx.input.setInputProcessor(MenuScreen.instance.secondaryInput);
                        RateDialog.current.setTouchable(Touchable.enabled);
                    }
                })));
        this.hidden = false;
        this.animateStars();
        this.elapsed = 0f;
    }

    public void animateStar(Image star, float delay) {
        // Origin 1 is Align.center, so scaling grows from the star's middle rather than its
        // bottom-left corner.
        star.setOrigin(1);
        // Each star snaps to scale 0, waits on the Actions.delay step, grows to 1.6 over 0.15 s and
        // settles to 1.0 over 0.10 s, which is 0.25 s after the delay.
        ScaleToAction step1 = Actions.scaleTo(0.0f, 0.0f, 0.0f);
        ScaleToAction step2 = Actions.scaleTo(1.6f, 1.6f, 0.15f, Interpolation.pow2In);
        ScaleToAction step3 = Actions.scaleTo(1.0f, 1.0f, 0.10f);
        star.addAction(Actions.sequence(step1, Actions.delay(delay), step2, step3));
    }
}
