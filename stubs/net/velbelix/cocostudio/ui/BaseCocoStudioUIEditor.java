// Stand-in for the CocoStudio-for-libGDX UI library, which can't be had: reads a CocoStudio JSON layout into scene2d actors.
package net.velbelix.cocostudio.ui;

import java.util.Arrays;
import java.util.List;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;

import net.velbelix.cocostudio.ui.model.ObjectData;
import net.velbelix.cocostudio.ui.model.Scale;
import net.velbelix.cocostudio.ui.model.objectdata.GroupData;
import net.velbelix.cocostudio.ui.model.objectdata.WidgetData;
import net.velbelix.cocostudio.ui.parser.GroupParser;
import net.velbelix.cocostudio.ui.parser.WidgetParser;

/**
 * Nodes, layers and unknown kinds become Groups; sprites, image views, buttons and loading bars become Images;
 * texts and bitmap-font texts become Labels; panels become Groups. A widget that has children is wrapped in a
 * Group (see WidgetParser) that takes its name. File paths are taken relative to the layout's folder; a "Plist"
 * names a libGDX atlas in which the region is the file name of "Path" without its extension.
 */
public class BaseCocoStudioUIEditor {
    static final List<String> WIDGETS = Arrays.asList("SpriteObjectData", "ImageViewObjectData", "ButtonObjectData",
            "LoadingBarObjectData", "TextObjectData", "TextBMFontObjectData", "PanelObjectData");
    /** Textures, atlases and fonts by file path, shared by all layouts. */
    static final ObjectMap<String, Object> resources = new ObjectMap<>();

    final FileHandle dir;
    final ObjectData root;

    final GroupParser<GroupData> groupParser = new GroupParser<GroupData>() {
        @Override
        public Actor parse(BaseCocoStudioUIEditor editor, GroupData node, Group parent) {
            return commonParse(editor, node, parent, new Group());
        }
    };
    final WidgetParser<WidgetData> widgetParser = new WidgetParser<WidgetData>() {
        @Override
        public Actor parse(BaseCocoStudioUIEditor editor, WidgetData node, Group parent) {
            return commonParse(editor, node, parent, editor.createWidget(node));
        }
    };

    public BaseCocoStudioUIEditor(FileHandle jsonFile) {
        dir = jsonFile.parent();
        root = read(new JsonReader().parse(jsonFile).get("Content").get("Content").get("ObjectData"));
    }

    public Group createGroup() {
        return (Group) parseWidget(null, root);
    }

    public Actor parseWidget(Group parent, ObjectData node) {
        return node instanceof WidgetData ? widgetParser.parse(this, (WidgetData) node, parent)
                : groupParser.parse(this, (GroupData) node, parent);
    }

    Actor createWidget(WidgetData node) {
        switch (node.ctype) {
            case "PanelObjectData":
                return new Group();
            case "TextObjectData": {
                BitmapFont font = load("", BitmapFont.class);
                Label label = new Label(node.LabelText, new Label.LabelStyle(font, Color.WHITE));
                if (node.FontSize > 0) {
                    label.setFontScale(node.FontSize / font.getLineHeight());
                }
                int h = "HT_Center".equals(node.HorizontalAlignmentType) ? Align.center
                        : "HT_Right".equals(node.HorizontalAlignmentType) ? Align.right : Align.left;
                int v = "VT_Center".equals(node.VerticalAlignmentType) ? Align.center
                        : "VT_Bottom".equals(node.VerticalAlignmentType) ? Align.bottom : Align.top;
                label.setAlignment(h | v);
                return label;
            }
            case "TextBMFontObjectData": {
                Label label = new Label(node.LabelText,
                        new Label.LabelStyle(load(node.LabelBMFontFile_CNB.Path, BitmapFont.class), Color.WHITE));
                label.setAlignment(Align.center);
                return label;
            }
            default:
                return node.FileData == null || node.FileData.Path.isEmpty() ? new Image() : new Image(region(node.FileData));
        }
    }

    TextureRegion region(ObjectData.FileData file) {
        if (!file.Plist.isEmpty()) {
            String name = file.Path.substring(file.Path.lastIndexOf('/') + 1);
            int dot = name.lastIndexOf('.');
            return load(file.Plist, TextureAtlas.class).findRegion(dot < 0 ? name : name.substring(0, dot));
        }
        return new TextureRegion(load(file.Path, Texture.class));
    }

    /** Loads a file once; the empty path stands for libGDX's default font. */
    @SuppressWarnings("unchecked")
    <R> R load(String path, Class<R> type) {
        FileHandle file = dir.child(path);
        String key = path.isEmpty() ? "" : file.path();
        Object resource = resources.get(key);
        if (resource == null) {
            resource = path.isEmpty() ? new BitmapFont() : type == Texture.class ? new Texture(file)
                    : type == TextureAtlas.class ? new TextureAtlas(file) : new BitmapFont(file);
            resources.put(key, resource);
        }
        return (R) resource;
    }

    static ObjectData read(JsonValue v) {
        String ctype = v.getString("ctype", "");
        ObjectData d = WIDGETS.contains(ctype) ? new WidgetData() : new GroupData();
        d.ctype = ctype;
        d.Name = v.getString("Name", "");
        JsonValue position = v.get("Position"), size = v.get("Size"), color = v.get("CColor");
        if (position != null) {
            d.X = position.getFloat("X", 0);
            d.Y = position.getFloat("Y", 0);
        }
        if (size != null) {
            d.Width = size.getFloat("X", 0);
            d.Height = size.getFloat("Y", 0);
        }
        d.Scale = scale(v.get("Scale"), 1);
        d.AnchorPoint = scale(v.get("AnchorPoint"), 0);
        d.Rotation = v.getFloat("Rotation", v.getFloat("RotationSkewX", 0));
        d.VisibleForFrame = v.getBoolean("VisibleForFrame", true);
        d.TouchEnable = v.getBoolean("TouchEnable", false);
        d.Alpha = v.getInt("Alpha", 255);
        if (color != null) {
            d.CColor.set(color.getInt("R", 255) / 255f, color.getInt("G", 255) / 255f,
                    color.getInt("B", 255) / 255f, color.getInt("A", 255) / 255f);
        }
        d.FileData = file(v.has("FileData") ? v.get("FileData")
                : v.has("NormalFileData") ? v.get("NormalFileData") : v.get("ImageFileData"));
        d.LabelText = v.getString("LabelText", "");
        d.FontSize = v.getFloat("FontSize", 0);
        d.LabelBMFontFile_CNB = file(v.get("LabelBMFontFile_CNB"));
        d.HorizontalAlignmentType = v.getString("HorizontalAlignmentType", "");
        d.VerticalAlignmentType = v.getString("VerticalAlignmentType", "");
        if (d instanceof WidgetData) {
            ((WidgetData) d).ClipAble = v.getBoolean("ClipAble", false);
        }
        JsonValue children = v.get("Children");
        if (children != null) {
            for (JsonValue child : children) {
                d.Children.add(read(child));
            }
        }
        return d;
    }

    static Scale scale(JsonValue v, float missing) {
        return v == null ? null : new Scale(v.getFloat("ScaleX", missing), v.getFloat("ScaleY", missing));
    }

    static ObjectData.FileData file(JsonValue v) {
        if (v == null) {
            return null;
        }
        ObjectData.FileData f = new ObjectData.FileData();
        f.Path = v.getString("Path", "");
        f.Plist = v.getString("Plist", "");
        return f;
    }
}
