/*
 * Integer resource identifiers kept as static fields, one per resource name, so other code refers
 * to the names instead of literal numbers.
 */
package app.resources;

/**
 * Fields are public and static but not final, so any code may reassign them and readers see the
 * last value stored. The values rise by exactly one from each field to the next in declaration
 * order, from the first field to the last.
 */
public abstract class CommonResourceIds {
    public static int common_full_open_on_phone = 2131165283;
    public static int common_google_signin_btn_icon_dark = 2131165284;
    public static int common_google_signin_btn_icon_dark_focused = 2131165285;
    public static int common_google_signin_btn_icon_dark_normal = 2131165286;
    public static int common_google_signin_btn_icon_dark_normal_background = 2131165287;
    public static int common_google_signin_btn_icon_disabled = 2131165288;
    public static int common_google_signin_btn_icon_light = 2131165289;
    public static int common_google_signin_btn_icon_light_focused = 2131165290;
    public static int common_google_signin_btn_icon_light_normal = 2131165291;
    public static int common_google_signin_btn_icon_light_normal_background = 2131165292;
    public static int common_google_signin_btn_text_dark = 2131165293;
    public static int common_google_signin_btn_text_dark_focused = 2131165294;
    public static int common_google_signin_btn_text_dark_normal = 2131165295;
    public static int common_google_signin_btn_text_dark_normal_background = 2131165296;
    public static int common_google_signin_btn_text_disabled = 2131165297;
    public static int common_google_signin_btn_text_light = 2131165298;
    public static int common_google_signin_btn_text_light_focused = 2131165299;
    public static int common_google_signin_btn_text_light_normal = 2131165300;
    public static int common_google_signin_btn_text_light_normal_background = 2131165301;
    public static int googleg_disabled_color_18 = 2131165302;
    public static int googleg_standard_color_18 = 2131165303;
}
