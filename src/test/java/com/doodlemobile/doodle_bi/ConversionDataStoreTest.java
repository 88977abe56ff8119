/*
 * Checks that attribution handed to ConversionDataStore before init is not lost. init applies the
 * held map to the shared instance. After the static conversionMap is cleared, a new store built
 * from the context still reads the campaign, so the values come from what was kept for the context
 * and not from the static map.
 */
package com.doodlemobile.doodle_bi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConversionDataStoreTest {

    /** Attribution that arrives before init is applied and ready then, and a later start reads it back. */
    @Test
    public void conversionDataBeforeInitIsKeptAcrossStarts() {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, Object> data = new HashMap<>();
        data.put("af_status", "Non-organic");
        data.put("media_source", "ads_network");
        data.put("campaign", "spring");
        ConversionDataStore.setConversionData(data);
        ConversionDataStore.init(context);
        assertEquals("ads_network", ConversionDataStore.get().mediaSource);
        assertTrue(ConversionDataStore.get().isDataReady);

        // Clearing the static map removes the in-memory copy, so the new instance has to read the
        // saved data.
        ConversionDataStore.conversionMap = null;
        ConversionDataStore restarted = new ConversionDataStore(context);
        assertTrue(restarted.isDataReady);
        assertEquals("spring", restarted.campaign);
    }
}
