/*
 * Holds a profile's name and config store, plus a nullable cached id that starts unset; the
 * context argument is not kept.
 */
package app.profile;

import android.content.Context;

import config.ConfigStore;

public class ProfileEntry {
    public final String name;
    public final ConfigStore config;
    public Integer cachedId;

    public ProfileEntry(Context adapter, ConfigStore config, String name) {
        this.config = config;
        this.name = name;
        cachedId = null;
    }
}
