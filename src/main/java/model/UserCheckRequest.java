package model;

/**
 * The body POSTed by the user check; the server answers "USER_EXIST" or "USER_NOT".
 */
public class UserCheckRequest {
    private String packageName;
    private String userId;
    private String deviceId;
    private String appId;

    public UserCheckRequest(String packageName, String userId, String deviceId, String appId) {
        this.packageName = packageName;
        this.userId = userId;
        this.deviceId = deviceId;
        this.appId = appId;
    }
}
