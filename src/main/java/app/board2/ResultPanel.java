/*
 * Builds a panel of the given size with a stretched background image and a looping spine animation
 * above it.
 */
package app.board2;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.actor.SpineActor;
import app.asset.Assets;

public class ResultPanel extends Group {
    public Image background;
    public SpineActor optionButton;
    public ResultPanel(float width, float height){
        setSize(width,height);
        buildLayout();
    }

    private void buildLayout(){
        background = new Image(Assets.bgRegion);

        //spine
        optionButton = new SpineActor(Assets.gameoverBgSpine);

        background.setSize(getWidth(),getHeight());
        addActor(background);
        addActor(optionButton);
        // Fixed position that does not follow the panel size; the skin is set before the looping
        // "bg" animation starts on track 0.
        optionButton.setPosition(240,400);
        optionButton.setSkin("default");
        optionButton.setAnimation(0,"bg",true);
    }
}
