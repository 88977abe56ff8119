// Stand-in for the CocoStudio-for-libGDX UI library, which can't be had: one node of a CocoStudio JSON layout.
package net.velbelix.cocostudio.ui.model;

import java.util.ArrayList;

import com.badlogic.gdx.graphics.Color;

public class ObjectData {
    public String ctype;
    public String Name;
    /** "Position": where the anchor point sits in the parent; "Size". */
    public float X, Y, Width, Height;
    public Scale Scale;
    public Scale AnchorPoint;
    /** Degrees, clockwise as CocoStudio turns. */
    public float Rotation;
    public boolean VisibleForFrame = true;
    public boolean TouchEnable;
    public int Alpha = 255;
    public Color CColor = new Color(Color.WHITE);
    public ArrayList<ObjectData> Children = new ArrayList<>();

    /** The node's image ("FileData", a button's "NormalFileData" or a bar's "ImageFileData"). */
    public FileData FileData;
    public String LabelText;
    public float FontSize;
    public FileData LabelBMFontFile_CNB;
    public String HorizontalAlignmentType, VerticalAlignmentType;

    public static class FileData {
        public String Path;
        public String Plist;
    }
}
