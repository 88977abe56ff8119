// Stand-in for the CocoStudio-for-libGDX UI library, which can't be had: a node's "Scale" or "AnchorPoint" pair.
package net.velbelix.cocostudio.ui.model;

public class Scale {
    public float ScaleX;
    public float ScaleY;

    public Scale(float scaleX, float scaleY) {
        ScaleX = scaleX;
        ScaleY = scaleY;
    }
}
