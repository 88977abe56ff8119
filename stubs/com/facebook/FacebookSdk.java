// Stand-in for the Facebook SDK, which can't be had here: starting it does nothing.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
