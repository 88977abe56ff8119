/*
 * Abstract base for platform ad integrations: subclasses supply the ad operations, canShowAd gates
 * display, and showVideo and onAdResult default to a console print and a no-op.
 */
package app.asset;

import app.ad.AdCallback;
import app.dialog.RateDialog;

public abstract class AdCallbacks
{
    public long timestamp;

    public AdCallbacks() {
        this.timestamp = 0L;
    }

	public abstract String getAdId();
	public abstract boolean isVideoReady();
	public abstract boolean isAdLoaded();
	public abstract void hideBanner();
	public abstract void setSoundEnabled(final boolean enabled);
	public abstract void showInterstitial();
	public abstract void logAdEvent(final String event);
	
	public boolean canShowAd()
    {
        // Ads are allowed only while RateDialog.rateEnabled is set and GameState.needsLoginReset
        // is clear.
        return RateDialog.rateEnabled && !GameState.needsLoginReset;
    }

    public void showVideo() {
        System.out.println("showVideo");
    }

    public void onAdResult(final AdCallback cb) {
    }
}
