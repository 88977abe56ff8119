package net.velbelix.cocostudio.ui.parser;

import com.badlogic.gdx.scenes.scene2d.b_2;
import com.badlogic.gdx.scenes.scene2d.e_2;
import com.badlogic.gdx.scenes.scene2d.i_2;
import com.badlogic.gdx.scenes.scene2d.ui.q_2;

import net.velbelix.cocostudio.ui.BaseCocoStudioUIEditor;
import net.velbelix.cocostudio.ui.BaseWidgetParser;
import net.velbelix.cocostudio.ui.model.ObjectData;
import net.velbelix.cocostudio.ui.model.Scale;
import net.velbelix.cocostudio.ui.model.objectdata.WidgetData;

/**
 * 支持裁剪
 */
public abstract class WidgetParser<T extends WidgetData> extends BaseWidgetParser<T> {

    /**
     * Wraps baseNode in a q_2 container that takes over its name, scale, rotation, visibility,
     * touch, size and position.
     */
    public e_2 widgetChildrenParse(BaseCocoStudioUIEditor editor, T node, e_2 rootNode, b_2 baseNode) {
        q_2 widget = new q_2();
        widget.setClip(node.ClipAble);
        widget.setName(baseNode.getName());
        Scale scale = node.Scale;
        if (scale != null) {
            widget.setScale(scale.ScaleX, scale.ScaleY);
        }
        widget.setRotation(baseNode.getRotation());
        widget.setVisible(baseNode.isVisible());
        widget.setTouchable(node.TouchEnable ? i_2.enabled : i_2.childrenOnly);
        // baseNode is reset to visible and untouchable here, and later to the origin and unit
        // scale. The wrapper now carries those properties, so they are not applied twice.
        baseNode.setVisible(true);
        baseNode.setTouchable(i_2.disabled);

        if (scale != null || node.Rotation != 0) {
            widget.setTransform(true);
        }

        // Size must be set before the origin, because the origin is computed from the wrapper's
        // width and height.
        widget.setSize(baseNode.getWidth(), baseNode.getHeight());
        widget.setPosition(baseNode.getX(), baseNode.getY());
        Scale anchorPoint = node.AnchorPoint;
        if (anchorPoint != null) {
            // For example, anchor (0.5, 0.5) on a 200x100 widget gives origin (100, 50).
            widget.setOrigin(anchorPoint.ScaleX * widget.getWidth(), anchorPoint.ScaleY * widget.getHeight());
        }
        for (ObjectData obj : node.Children) {
            b_2 child = editor.parseWidget(widget, obj);
            if (child == null) continue;
            widget.addActor(child);
        }
        baseNode.setPosition(0, 0);
        baseNode.setScale(1, 1);
        // Index 0 puts baseNode beneath the parsed children.
        widget.addActorAt(0, baseNode);
        return widget;
    }

    @Override
    public b_2 commonParse(BaseCocoStudioUIEditor editor, T node, e_2 rootNode, b_2 baseNode) {
        b_2 parse = super.commonParse(editor, node, rootNode, baseNode);
        if (parse != null) {
            return parse;
        }
        return widgetChildrenParse(editor, node, rootNode, baseNode);
    }
}
