package net.velbelix.cocostudio.ui.parser;

import com.badlogic.gdx.scenes.scene2d.b_2;
import com.badlogic.gdx.scenes.scene2d.e_2;
import com.badlogic.gdx.scenes.scene2d.i_2;

import net.velbelix.cocostudio.ui.BaseCocoStudioUIEditor;
import net.velbelix.cocostudio.ui.BaseWidgetParser;
import net.velbelix.cocostudio.ui.model.ObjectData;
import net.velbelix.cocostudio.ui.model.objectdata.GroupData;

public abstract class GroupParser<T extends GroupData> extends BaseWidgetParser<T> {

    public e_2 groupChildrenParse(BaseCocoStudioUIEditor editor, T node,
                                                  e_2 rootNode,
                                                  b_2 baseNode) {
        e_2 widget = (e_2) baseNode;
        // A node that is not touch-enabled still lets its children receive touches.
        baseNode.setTouchable(node.TouchEnable ? i_2.enabled : i_2.childrenOnly);

        // Transform is enabled only when a scale is set or the rotation is non-zero.
        if (node.Scale != null || node.Rotation != 0) {
            widget.setTransform(true);
        }
        for (ObjectData obj : node.Children) {
            b_2 child = editor.parseWidget(widget, obj);
            // Children that fail to parse, and so return null, are skipped.
            if(child == null) continue;
            widget.addActor(child);
        }
        return widget;
    }

    @Override
    public b_2 commonParse(BaseCocoStudioUIEditor editor, T node, e_2 rootNode, b_2 baseNode) {
        // A non-null result from the base parser takes precedence over building children.
        b_2 parse = super.commonParse(editor, node, rootNode, baseNode);
        if (parse != null) {
            return parse;
        }
        return groupChildrenParse(editor, node, rootNode, baseNode);
    }
}
