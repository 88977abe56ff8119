/*
 * Builds an outline of thin white bars around a rectangle whose shape is picked by the level
 * passed in: level 0 draws a 53 by 53 square from four bars, level 1 a stepped outline from six
 * bars, and any other level leaves four bars at the icon's size at the origin.
 */
package app.tutorial;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import app.asset.Assets;
import app.widget.Board;

public class BorderFrame extends Board {
    /**
     * Index 0 is the left edge, 1 the top, 2 the right and 3 the bottom; level 1 adds two more
     * bars that are not kept in this array.
     */
    public Image[] borderImages = new Image[4];

    public BorderFrame(int level) {
        for (int j = 0; j < 4; j++) {
            borderImages[j] = new Image(Assets.whiteIcon);
            addActor(borderImages[j]);
        }

        // Positions use Align.center, so each centre sits half a thickness inside the edge: a
        // 3-wide bar centred at x 1.5 spans 0 to 3.
        if (level == 0) {

            borderImages[0].setSize(3, 53);
            borderImages[1].setSize(53, 3);
            borderImages[2].setSize(3, 53);
            borderImages[3].setSize(53, 3);
            borderImages[0].setPosition(1.5f, 26.5f, Align.center);
            borderImages[1].setPosition(26.5f, 51.5f, Align.center);
            borderImages[2].setPosition(51.5f, 26.5f, Align.center);
            borderImages[3].setPosition(26.5f, 1.5f, Align.center);
        }

        // Traces an L outline: the bottom runs 159 wide, the left side is 106 tall, and bars i and
        // j close the inner corner at x 53 to 56 and y 50 to 53.
        if (level == 1) {

            borderImages[0].setSize(3, 53 *2);
            borderImages[1].setSize(53, 3);
            borderImages[2].setSize(3, 53);
            borderImages[3].setSize(53 * 3, 3);
            borderImages[0].setPosition(1.5f, 53, Align.center);
            borderImages[1].setPosition(26.5f, 104.5f, Align.center);
            borderImages[2].setPosition(157.5f, 26.5f, Align.center);
            borderImages[3].setPosition(79.5f, 1.5f, Align.center);
            Image i = new Image(Assets.whiteIcon);
            Image j = new Image(Assets.whiteIcon);
            i.setSize(3, 53);
            j.setSize(106, 3);
            i.setPosition(54.5f, 79.5f, Align.center);
            j.setPosition(106, 51.5f, Align.center);
            addActor(i);
            addActor(j);
        }

    }
}
