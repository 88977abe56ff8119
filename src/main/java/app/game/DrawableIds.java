/*
 * Holds integer resource ids for image resources as mutable static fields.
 */
package app.game;

public abstract class DrawableIds {
    public static int app_icon_mipmap = 2131492864;
    public static int ic_launcher = 2131492865;
    public static int loadng = 2131492866;
}
