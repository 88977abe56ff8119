// Stand-in for the CocoStudio-for-libGDX UI library, which can't be had: the base of the per-node parsers.
package net.velbelix.cocostudio.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import net.velbelix.cocostudio.ui.model.ObjectData;

public abstract class BaseWidgetParser<T extends ObjectData> {

    /** Builds the actor of node; parent is the group it goes into (null for the root). */
    public abstract Actor parse(BaseCocoStudioUIEditor editor, T node, Group parent);

    /**
     * Sets what every node has: name, size, position of the anchor point, scale, rotation, visibility,
     * colour and touch. Returns baseNode when the node has no children, else null, so that the subclass
     * builds them.
     */
    public Actor commonParse(BaseCocoStudioUIEditor editor, T node, Group rootNode, Actor baseNode) {
        baseNode.setName(node.Name);
        baseNode.setSize(node.Width, node.Height);
        if (node.AnchorPoint != null) {
            baseNode.setOrigin(node.AnchorPoint.ScaleX * node.Width, node.AnchorPoint.ScaleY * node.Height);
        }
        baseNode.setPosition(node.X - baseNode.getOriginX(), node.Y - baseNode.getOriginY());
        if (node.Scale != null) {
            baseNode.setScale(node.Scale.ScaleX, node.Scale.ScaleY);
        }
        baseNode.setRotation(-node.Rotation);
        baseNode.setVisible(node.VisibleForFrame);
        baseNode.setColor(node.CColor.r, node.CColor.g, node.CColor.b, node.CColor.a * node.Alpha / 255f);
        baseNode.setTouchable(node.TouchEnable ? Touchable.enabled : Touchable.disabled);
        return node.Children.isEmpty() ? baseNode : null;
    }
}
