/*
 * Abstract sink for analytics events with no default behaviour, so a concrete subclass must
 * implement every hook. Most hooks take a single label string. The level-start, purchase, session,
 * score and game-end hooks instead take long parameter lists of plain strings and ints, which
 * caller and implementation must keep in the same order, since the compiler cannot tell same-typed
 * arguments apart.
 */
package app.asset;

public abstract class EventTracker
{
	public abstract void trackStart(final String label);

    public abstract void trackLevelStart(final String main, final int i, final int j, final String lang, final int k, final String levelId, final String ver, final int m, final int n, final String sub);

    public abstract void trackLevelEnd(final String label);

    public abstract void trackLevelFail(final String label);

    /**
     * All eight purchase arguments are strings, so swapped arguments still compile; price arrives
     * as text, not a number.
     */
    public abstract void trackPurchase(final String ver, final String lang, final String sub, final String main, final String price, final String region, final String currency, final String payload);

    public abstract void trackUnlock(final String unlockTime, final String unlockScore);

    public abstract void trackShare(final String shareContent, final String shareUrl);

    public abstract void trackReward(final String image, final String currency, final String text, final String position, final String router, final String weight);

    /**
     * Sixteen parameters, mostly alternating between strings and ints; implementations rely on
     * position alone to tell them apart.
     */
    public abstract void trackSession(final String normal, final int i, final String middle, final int j, final String flow, final int k, final String total_power, final int l, final int lifetime, final int m, final int n, final String select_item, final String ver, final int o, final int p, final String ver2);

    public abstract void trackScore(final String category, final int i, final String lang, final String score);

    public abstract void trackSetting(final String label);

    public abstract void trackTutorial(final String label);

    public abstract void trackShop(final String label);
	
	public abstract void trackAchievement(final String label);
	
	public abstract void trackQuest(final String label);
	
	public abstract void trackDailyGift(final String label);
	
	/**
	 * trackExit is the only hook that takes no arguments.
	 */
	public abstract void trackExit();

    public abstract void trackGameEnd(final String label, final int type, final String reason, final int num, final String method, final int pos, final String item, final String code, final String param, final int count, final int value, final String page);

	public abstract void trackPause(final String label);
	
	public abstract void trackResume(final String label);
	
	public abstract void trackError(final String label);
	
	public abstract void trackNotice(final String label);
	
	public abstract void trackWarning(final String label);
}
