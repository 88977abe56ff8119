/*
 * An empty CountryHelper.Listener, given to CountryHelper.loadCountry in EventLogger.init.
 */
package com.doodlemobile.doodle_bi;

import device.CountryHelper;

public final class BiConfigListener implements CountryHelper.Listener {
}
