// Stand-in for the CocoStudio-for-libGDX UI library, which can't be had: a node, layer or scene root, built as a Group.
package net.velbelix.cocostudio.ui.model.objectdata;

import net.velbelix.cocostudio.ui.model.ObjectData;

public class GroupData extends ObjectData {
}
