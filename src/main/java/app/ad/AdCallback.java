package app.ad;

/**
 * What the game runs once a full-screen ad has closed (AdManager.onAdResult, MainActivity.flushPendingAdCallback).
 */
public interface AdCallback {
    void invoke();
}
