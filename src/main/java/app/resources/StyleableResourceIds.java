/*
 * Each three-element attribute array is paired with index constants 0, 1 and 2 that select its
 * entries by position.
 */
package app.resources;

public abstract class StyleableResourceIds {
    public static int[] LoadingImageView = new int[] {
        2130903115, 2130903191, 2130903192
    };
    
    public static int LoadingImageView_circleCrop = 0;
    public static int LoadingImageView_imageAspectRatio = 1;
    public static int LoadingImageView_imageAspectRatioAdjust = 2;
    public static int[] SignInButton = new int[] {
        2130903108, 2130903130, 2130903249
    };
    
    public static int SignInButton_buttonSize = 0;
    public static int SignInButton_colorScheme = 1;
    public static int SignInButton_scopeUris = 2;
}
