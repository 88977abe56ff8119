/*
 * Base Android activity for the libGDX game that hooks lifecycle events into app services.
 * Creation starts Facebook app events. Start cancels and reschedules notifications, and sets a
 * timer bonus on old devices. Destroy and every focus change save the total play time through
 * GameSaveStore. Focus changes are also passed to the sound manager.
 */
package app.game;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import app.asset.GameSaveStore;
import app.asset.GameState;
import app.asset.SoundManager;

import com.badlogic.gdx.backends.android.MAndroidApplication;
import com.dalvolor.nopuzzle.MainActivity;
import com.dalvolor.nopuzzle.MyReceiver;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

public abstract class BaseGameActivity extends MAndroidApplication {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised with the application context before activateApp, which depends on
        // it.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

    }
    @Override
    public void onDestroy() {
        // Play time is written before super tears the activity down.
        GameSaveStore.writeTotalGameTime();
        super.onDestroy();
        System.out.println("onDestroy~~~");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        System.out.println("onKeyDown");

        if (KeyEvent.KEYCODE_HOME == keyCode) {
            System.out.println("KeyEvent.KEYCODE_HOME == keyCode");
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        System.out.println("onSaveInstanceState");
    }

    @Override
    public void onStart() {
        super.onStart();
        System.out.println("onStart------->" + GameState.dayIndex);
        System.out.println("Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
        // On API 20 and below the timer bonus flag is forced on at every start.
        if (Build.VERSION.SDK_INT < 21) {
            GameState.hasTimerBonus = true;
        }
        // Cancelling before scheduling means each start leaves one fresh set of notifications;
        // both calls rely on MainActivity.instance already being set.
        MyReceiver.cancelNotifications(MainActivity.instance);
        MyReceiver.scheduleNotifications(MainActivity.instance, true, 0, 0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The static field is checked first, so focus is only forwarded once a sound manager
        // exists.
        if(SoundManager.instance != null)
            SoundManager.getInstance().setFocus(hasFocus);
        Log.i("onFucusChanged", "" + hasFocus);
        System.out.println("onFucusChanged" + hasFocus);
        // Any failure while saving is printed and dropped, so it cannot escape the focus callback.
        try {
            GameSaveStore.writeTotalGameTime();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

}
