/*
 * Wraps a widget's actor in a clipping Table that also holds its children: commonParse tries the
 * superclass first, and only on null does widgetChildrenParse move the actor's placement and state
 * onto the Table, add the parsed children and insert the reset actor beneath them.
 */
package net.velbelix.cocostudio.ui.parser;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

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
     * Wraps baseNode in a Table container that takes over its name, scale, rotation, visibility,
     * touch, size and position.
     */
    public Group widgetChildrenParse(BaseCocoStudioUIEditor editor, T node, Group rootNode, Actor baseNode) {
        Table widget = new Table();
        widget.setClip(node.ClipAble);
        widget.setName(baseNode.getName());
        Scale scale = node.Scale;
        if (scale != null) {
            widget.setScale(scale.ScaleX, scale.ScaleY);
        }
        widget.setRotation(baseNode.getRotation());
        widget.setVisible(baseNode.isVisible());
        widget.setTouchable(node.TouchEnable ? Touchable.enabled : Touchable.childrenOnly);
        // The wrapper now carries visibility and touch, so the inner actor is always shown and
        // ignores input.
        baseNode.setVisible(true);
        baseNode.setTouchable(Touchable.disabled);

        if (scale != null || node.Rotation != 0) {
            widget.setTransform(true);
        }

        widget.setSize(baseNode.getWidth(), baseNode.getHeight());
        widget.setPosition(baseNode.getX(), baseNode.getY());
        Scale anchorPoint = node.AnchorPoint;
        if (anchorPoint != null) {
            // The anchor is a fraction of the size, so the size must be set first; anchor (0.5,
            // 0.5) on a 100x40 Table gives origin (50, 20).
            widget.setOrigin(anchorPoint.ScaleX * widget.getWidth(), anchorPoint.ScaleY * widget.getHeight());
        }
        for (ObjectData obj : node.Children) {
            Actor child = editor.parseWidget(widget, obj);
            if (child == null) continue;
            widget.addActor(child);
        }
        // The Table already holds the position, scale and rotation, so the actor is reset to avoid
        // applying them twice.
        baseNode.setPosition(0, 0);
        baseNode.setScale(1, 1);
        baseNode.setRotation(0);
        // Index 0 draws the actor below every child.
        widget.addActorAt(0, baseNode);
        return widget;
    }

    @Override
    public Actor commonParse(BaseCocoStudioUIEditor editor, T node, Group rootNode, Actor baseNode) {
        Actor parse = super.commonParse(editor, node, rootNode, baseNode);
        if (parse != null) {
            return parse;
        }
        return widgetChildrenParse(editor, node, rootNode, baseNode);
    }
}
