package util;

import android.app.Application;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class UserIdProvider {

    public interface Callback {
        void onIds(String userId, String deviceId);
    }

    /**
     * The advertising id (null when it can't be had) and the device's ANDROID_ID, looked up on a
     * new thread, because the advertising id lookup blocks; the callback runs on that thread.
     */
    public static void fetchIds(Application app, Callback callback) {
        new Thread(() -> {
            String userId = null;
            try {
                userId = AdvertisingIdClient.getAdvertisingIdInfo(app).getId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String deviceId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
            callback.onIds(userId, deviceId);
        }).start();
    }
}
