package layout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;

import net.velbelix.cocostudio.ui.BaseCocoStudioUIEditor;

/** Builds a scene2d Group from a CocoStudio JSON layout in the assets. */
public class UiLoader {

    public static Group load(String path) {
        return new BaseCocoStudioUIEditor(Gdx.files.internal(path)).createGroup();
    }
}
