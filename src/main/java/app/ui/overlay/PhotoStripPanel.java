/*
 * Small-model stage panel holding five rating icons, good through amazing. Each icon is centred
 * and starts at scale 0 and alpha 0, and show does nothing with them.
 */
package app.ui.overlay;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.asset.Assets;

public class PhotoStripPanel extends StagePanel {

    public final Image[] images;

    public PhotoStripPanel() {
        setTouchable(Touchable.disabled);

        images = new Image[5];
        images[0] = new Image(Assets.goodIcon);
        images[1] = new Image(Assets.niceIcon);
        images[2] = new Image(Assets.greatIcon);
        images[3] = new Image(Assets.wonderfulIcon);
        images[4] = new Image(Assets.amazingIcon);

        for (int i = 0; i < 5; ++i) {
            addActor(images[i]);
            images[i].setOrigin(1);
            images[i].setScale(0f);
            images[i].getColor().a = 0f;
        }
    }

    @Override
    public void show(String popupTitle, boolean hasSparkle) {

    }

    @Override
    public void bringToFront() {
        // Re-adding each icon moves it to the end of this group's children, so after the loop
        // amazing is drawn on top.
        for (int i = 0; i < 5; ++i) {
            addActor(images[i]);
            images[i].toFront();
        }
    }


}
