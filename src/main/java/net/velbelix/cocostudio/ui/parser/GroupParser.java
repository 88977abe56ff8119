/*
 * Turns group nodes into scene2d Groups by reusing the actor the base parser built: commonParse
 * tries the superclass first and, only on null, groupChildrenParse configures that actor and adds
 * every child the editor parses.
 */
package net.velbelix.cocostudio.ui.parser;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import net.velbelix.cocostudio.ui.BaseCocoStudioUIEditor;
import net.velbelix.cocostudio.ui.BaseWidgetParser;
import net.velbelix.cocostudio.ui.model.ObjectData;
import net.velbelix.cocostudio.ui.model.objectdata.GroupData;

public abstract class GroupParser<T extends GroupData> extends BaseWidgetParser<T> {

    public Group groupChildrenParse(BaseCocoStudioUIEditor editor, T node,
                                                  Group rootNode,
                                                  Actor baseNode) {
        // baseNode must already be a Group, else this cast throws ClassCastException.
        Group widget = (Group) baseNode;
        baseNode.setTouchable(node.TouchEnable ? Touchable.enabled : Touchable.childrenOnly);

        // Transform is enabled only when scale or rotation is set, since an untransformed Group
        // ignores them when drawing.
        if (node.Scale != null || node.Rotation != 0) {
            widget.setTransform(true);
        }
        for (ObjectData obj : node.Children) {
            Actor child = editor.parseWidget(widget, obj);
            // Children the editor returns null for are skipped.
            if(child == null) continue;
            widget.addActor(child);
        }
        return widget;
    }

    @Override
    public Actor commonParse(BaseCocoStudioUIEditor editor, T node, Group rootNode, Actor baseNode) {
        Actor parse = super.commonParse(editor, node, rootNode, baseNode);
        if (parse != null) {
            return parse;
        }
        return groupChildrenParse(editor, node, rootNode, baseNode);
    }
}
