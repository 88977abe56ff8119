/*
 * Abstract listener for gameplay events: lifecycle and level hooks plus five scoring hooks that
 * each take an index, a float value and a long time, all of which subclasses must implement. Only
 * onParams has a default, an empty body.
 */
package app.asset;

import java.util.HashMap;

public abstract class GameEventListener
{
	public abstract void onStart();
	
	public abstract void onPause();
	
	public abstract void onLevelChange(final int level);
	
	public abstract void onGameOver();
	
	public abstract void onScore(final int index, final float value, final long time);
	
	public abstract void onCombo(final int index, final float value, final long time);
	
	public abstract void onHit(final int index, final float value, final long time);
	
	public abstract void onMiss(final int index, final float value, final long time);
	
	public abstract void onBonus(final int index, final float value, final long time);
	
	public void onParams(final HashMap eventParams) {
    }
}
