/*
 * Holds integer resource ids for string resources, one mutable public static int per resource
 * name, covering app, game and service configuration entries.
 */
package app.game;

public abstract class StringIds {
    public static int app_name = 2131623964;
    public static int com_google_firebase_crashlytics_mapping_file_id = 2131623966;
    public static int default_web_client_id = 2131623986;
    public static int facebook_app_id = 2131623987;
    public static int filter_title_viewplatform = 2131623991;
    public static int game_id = 2131623992;
    public static int game_name = 2131623993;
    public static int gcm_defaultSenderId = 2131623994;
    public static int google_api_key = 2131623995;
    public static int google_app_id = 2131623996;
    public static int google_crash_reporting_api_key = 2131623997;
    public static int google_storage_bucket = 2131623998;
    public static int project_id = 2131624013;
}
