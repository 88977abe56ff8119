/*
 * Shows the details of badge index t. The constructor loads the layout and builds a Spine badge,
 * five stars and four check images from the player's level for that badge. It fills the labels
 * from prefsStore and starts staggered pop-in actions. onShow then keeps the dialog open for 1.1
 * seconds, the time the last staggered element needs to settle, after which a click anywhere hides
 * and removes it. The static current field holds the popup on screen: a new popup removes the
 * previous one, and remove or clear set the field back to null.
 */
package app.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.actor.SpineActor;
import app.actor.TintedImage;
import app.asset.Assets;
import app.asset.GameState;

import display.ScreenSize;

import layout.UiLoader;

import ui.dialog.BaseDialog;

public class BadgePopup extends BaseDialog {
    /**
     * Only indices 1 to 4 are filled; index 0 stays null, so loops over this array start at 1.
     */
    public Image[] checks;
    /**
     * True from onShow until unlockDismiss runs 1.1 seconds later; clicks do nothing while it is
     * set.
     */
    public boolean animating;
    public TintedImage[] stars;
    public Group root;
    public String layoutFile = "res/badge_show.json";
    /**
     * The popup on screen, or null; each constructor removes the previous one before taking its
     * place.
     */
    public static BadgePopup current;

    public Label timeLabel, titleDi, titleZi, fZi, fDi, tapZi, tapDi;
    public Image textBg;
    public int level;

    /**
     * t indexes the per-badge arrays in prefsStore and selects the t+1 suffixed animations and
     * regions. level comes from prefsStore.badgeLevels[t].
     */
    public BadgePopup(int t) {
        setSize(480f, 800f);
        // Align value 1 is center, so the 480 by 800 dialog is centred on the screen, and root
        // grows from scale 0 to 1 around its centre over 0.3 seconds.
        setPosition(ScreenSize.width / 2f, ScreenSize.height / 2f, 1);
        root = UiLoader.load(layoutFile);
        addActor(root);
        root.setOrigin(1);
        root.setScale(0);
        root.addAction(Actions.scaleTo(1, 1, 0.3f, Interpolation.sineOut));
        level = GameState.prefsStore.badgeLevels[t];
        SpineActor spineActor = new SpineActor(Assets.badgeSpine);
        spineActor.setSkin("badge" + level);
        spineActor.setAnimation(0, "in" + (t + 1), false);
        root.addActor(spineActor);
        spineActor.setScale(0.5f);
        spineActor.setPosition(240, 570, 1);
        // After the one-shot intro ends, the badge switches to the looping show animation for the
        // same badge.
        spineActor.addAnimationListener(new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {
                super.complete(entry);
                spineActor.setAnimation(0, "show" + (t + 1), true);
            }
        });
        stars = new TintedImage[5];
        // Stars sit at x 100, 170, 240, 310 and 380, and any star whose number i+1 exceeds level
        // is tinted. At level 2, stars 0 and 1 keep their colours and stars 2 to 4 are tinted; at
        // level 0 all five are tinted.
        for (int i = 0; i < 5; i++) {
            stars[i] = new TintedImage(Assets.badgeRegions[i + 1][t + 1]);
            stars[i].setSize(48, 48);
            stars[i].setPosition(100 + i * 70, 224, 1);
            stars[i].setOrigin(1);
            root.addActor(stars[i]);
            if (i + 1 > level) {
                stars[i].tinted = true;
                stars[i].setColor(new Color(0x16216f60));
            }
        }

        checks = new Image[5];
        // Each slot i from 1 to 4 shows exactly one of its two layout images and keeps it in
        // checks[i]: the _l_ image when i is below level, the _h_ one otherwise. At level 3, slots
        // 1 and 2 use _l_ and slots 3 and 4 use _h_.
        for (int i = 1; i < 5; i++) {
            if (i < level) {
                checks[i] = (Image) root.findActor("duigou_l_" + i);
                checks[i].setVisible(true);
                root.findActor("duigou_h_" + i).setVisible(false);
            } else {
                root.findActor("duigou_l_" + i).setVisible(false);
                checks[i] = (Image) root.findActor("duigou_h_" + i);
                checks[i].setVisible(true);
            }
        }
        // These casts need the layout to hold actors of these names and types; a missing name
        // leaves the field null, and the call fails when its text or actions are set below.
        timeLabel = (Label) root.findActor("time");
        titleDi = (Label) root.findActor("title_di");
        titleZi = (Label) root.findActor("title_zi");
        fZi = (Label) root.findActor("f_zi");
        fDi = (Label) root.findActor("f_di");
        tapZi = (Label) root.findActor("tap_zi");
        tapDi = (Label) root.findActor("tap_di");
        textBg = (Image) root.findActor("textbg");
        // A badge at level 0 or below shows no time, and playEntryAnimations likewise skips the
        // time label.
        if (level <= 0) {
            timeLabel.setVisible(false);
        } else {
            timeLabel.setText(GameState.prefsStore.badgeUpTimes[t]);
        }
        titleDi.setText(GameState.prefsStore.achieveNames[t]);
        titleZi.setText(GameState.prefsStore.achieveNames[t]);
        String fontText;
        // "[]" is replaced by a bonus value: index 0 at level 0, otherwise level-1. Level 3 reads
        // achieveValues[t][2], so level must not exceed the row length.
        if (level <= 0) {
            fontText = GameState.prefsStore.achieveTexts[t].replace("[]", GameState.prefsStore.achieveValues[t][0] + "");
        } else {
            fontText = GameState.prefsStore.achieveTexts[t].replace("[]", GameState.prefsStore.achieveValues[t][level - 1] + "");
        }
        fZi.setText(fontText);
        fDi.setText(fontText);
        // remove on the old popup sets current to null through the override below, so current must
        // be assigned after it.
        if(current != null) {
            current.remove();
        }
        current = this;
        playEntryAnimations();
    }

    @Override
    public void onShow() {
        // After 1.1 seconds the dismiss lock lifts; a later click anywhere on the dialog hides it
        // and then removes it, which also clears current. Each call adds another click listener.
        super.onShow();
        setTouchable(Touchable.enabled);
        animating = true;
        addAction(Actions.sequence(Actions.delay(1.1f), Actions.run(this::unlockDismiss)));
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (animating) return;
                hideThenRun(Actions.run(() -> {
                    BadgePopup.this.remove();
                }));
            }
        });
    }

    @Override
    public void clear() {
        // current is cleared whichever popup it refers to.
        super.clear();
        current = null;
    }

    /**
     * Each element starts hidden at scale 0.3, waits its delay in thirtieths of a second, appears,
     * overshoots to 1.1 in about 0.133 seconds and settles back to 1. Titles start at 11/30, the
     * time at 12/30, the text and its background at 13/30, the checks from 15 to 21/30 and the
     * stars from 14 to 22/30. The tap labels start at 25/30 and settle at 25/30 + 0.8/3 = 1.1
     * seconds, which matches the delay in onShow.
     */
    public final void playEntryAnimations() {
        titleZi.addAction(Actions.sequence(Actions.visible(false), Actions.scaleTo(0.3f, 0.3f), Actions.delay(11f / 30), Actions.visible(true), Actions.scaleTo(1.1f, 1.1f, 0.4f / 3, Interpolation.sine), Actions.scaleTo(1, 1, 0.4f / 3, Interpolation.sine)));
        titleDi.addAction(Actions.sequence(Actions.visible(false), Actions.scaleTo(0.3f, 0.3f), Actions.delay(11f / 30), Actions.visible(true), Actions.scaleTo(1.1f, 1.1f, 0.4f / 3, Interpolation.sine), Actions.scaleTo(1, 1, 0.4f / 3, Interpolation.sine)));
        if (level > 0) {
            timeLabel.addAction(Actions.sequence(Actions.visible(false), Actions.scaleTo(0.3f, 0.3f), Actions.delay(12f / 30), Actions.visible(true), Actions.scaleTo(1.1f, 1.1f, 0.4f / 3, Interpolation.sine), Actions.scaleTo(1, 1, 0.4f / 3, Interpolation.sine)));
        }
        fZi.addAction(Actions.sequence(Actions.visible(false), Actions.scaleTo(0.3f, 0.3f), Actions.delay(13f / 30), Actions.visible(true), Actions.scaleTo(1.1f, 1.1f, 0.4f / 3, Interpolation.sine), Actions.scaleTo(1, 1, 0.4f / 3, Interpolation.sine)));
        fDi.addAction(Actions.sequence(Actions.visible(false), Actions.scaleTo(0.3f, 0.3f), Actions.delay(13f / 30), Actions.visible(true), Actions.scaleTo(1.1f, 1.1f, 0.4f / 3, Interpolation.sine), Actions.scaleTo(1, 1, 0.4f / 3, Interpolation.sine)));
        textBg.addAction(Actions.sequence(Actions.visible(false), Actions.scaleTo(0.3f, 0.3f), Actions.delay(13f / 30), Actions.visible(true), Actions.scaleTo(1.1f, 1.1f, 0.5f / 3, Interpolation.sine), Actions.scaleTo(1, 1, 0.4f / 3, Interpolation.sine)));
        for(int i = 0; i < 5; i++){
            stars[i].addAction(Actions.sequence(Actions.visible(false), Actions.scaleTo(0.3f, 0.3f), Actions.delay((14 + i * 2)/30f), Actions.visible(true), Actions.scaleTo(1.1f, 1.1f, 0.4f / 3, Interpolation.sine), Actions.scaleTo(1, 1, 0.4f / 3, Interpolation.sine)));
        }
        for(int i = 1; i < 5; i++){
            checks[i].addAction(Actions.sequence(Actions.visible(false), Actions.scaleTo(0.3f, 0.3f), Actions.delay((13 + i * 2)/30f), Actions.visible(true), Actions.scaleTo(1.1f, 1.1f, 0.4f / 3, Interpolation.sine), Actions.scaleTo(1, 1, 0.4f / 3, Interpolation.sine)));
        }

        tapZi.addAction(Actions.sequence(Actions.visible(false), Actions.scaleTo(0.3f, 0.3f), Actions.delay(25f / 30), Actions.visible(true), Actions.scaleTo(1.1f, 1.1f, 0.4f / 3, Interpolation.sine), Actions.scaleTo(1, 1, 0.4f / 3, Interpolation.sine)));
        tapDi.addAction(Actions.sequence(Actions.visible(false), Actions.scaleTo(0.3f, 0.3f), Actions.delay(25f / 30), Actions.visible(true), Actions.scaleTo(1.1f, 1.1f, 0.4f / 3, Interpolation.sine), Actions.scaleTo(1, 1, 0.4f / 3, Interpolation.sine)));
    }

    public final void unlockDismiss() {
        animating = false;
    }

    @Override
    public boolean remove() {
        current = null;
        return super.remove();
    }
}
