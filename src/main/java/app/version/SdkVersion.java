package app.version;

/**
 * Device facts set at start. level 2 or more lets the daily puzzle picture use mipmaps; nothing
 * in the tree raises it from 0.
 */
public class SdkVersion {
    public static String deviceModel;
    public static int level;
}
