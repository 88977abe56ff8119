package app.widget;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.asset.Assets;

/**
 * The square that joins two edge bars of a FlatBase outline at one corner. sideA and sideB are
 * the Side ordinals of the two bars; the square is as wide as they are thick.
 */
public class Corner extends Image {
    public int sideA;
    public int sideB;

    public Corner(int sideA, int sideB) {
        super(Assets.whiteIcon);
        configure(sideA, sideB, 3);
    }

    public void configure(int sideA, int sideB, float thickness) {
        this.sideA = sideA;
        this.sideB = sideB;
        setSize(thickness, thickness);
    }

    public void setAlpha(float alpha) {
        getColor().a = alpha;
    }
}
