// Stand-in for the CocoStudio-for-libGDX UI library, which can't be had: a widget (image, button, bar, text, panel).
package net.velbelix.cocostudio.ui.model.objectdata;

import net.velbelix.cocostudio.ui.model.ObjectData;

public class WidgetData extends ObjectData {
    public boolean ClipAble;
}
