package app.board3;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import app.asset.Assets;

/**
 * Loading tip shown while the game loads or resumes: one of the five tip images of the loading
 * atlas (Assets.tipDrawables, read by Assets.initLoading), centred low on a 480x800 layout.
 */
public class ParticleGroup extends Group {
    public int style;
    public Image tip;

    public ParticleGroup(int style) {
        this.style = style;
        tip = new Image(Assets.tipDrawables[style]);
        addActor(tip);
        tip.setPosition(240, 160, Align.center);
    }

    /** The tip of the first launch. */
    public static int defaultCount() {
        return 0;
    }

    /** A random tip. */
    public static int randomStyle() {
        return MathUtils.random(Assets.tipDrawables.length - 1);
    }
}
