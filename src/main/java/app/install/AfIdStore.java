/*
 * Saves a string under a fixed key in the "bi_sp" shared preferences, written asynchronously with
 * apply.
 */
package app.install;

import android.content.Context;

public abstract class AfIdStore {

    public static void saveAfId(String str, Context context) {
        context.getSharedPreferences("bi_sp", 0).edit().putString("MIGRATION_LOCAL_AF_ID", str).apply();
    }
}
