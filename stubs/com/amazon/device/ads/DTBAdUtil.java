// Stand-in for Amazon Publisher Services, which can't be had here: the extras of an AdMob banner request for an Amazon slot.
package com.amazon.device.ads;

import android.os.Bundle;

public class DTBAdUtil {
    public static Bundle createAdMobBannerRequestBundle(String slotId, int width, int height) {
        Bundle bundle = new Bundle();
        bundle.putString("slotId", slotId);
        bundle.putInt("width", width);
        bundle.putInt("height", height);
        return bundle;
    }
}
