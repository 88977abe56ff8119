package app.screen;

import app.actor.SpineActor;

/**
 * Detaches the given actor once its animation callback d runs, after the base handling.
 */
public class ComboTextRemoveListener extends com.esotericsoftware.spine.b_2.c_2 {
	public final GameStage outer;
	public final SpineActor actor;

	public ComboTextRemoveListener(final GameStage outer, final SpineActor actor) {
		this.outer = outer;
		this.actor = actor;
	}

	@Override
	public void d(final com.esotericsoftware.spine.b_2.g_2 entry) {
		super.d(entry);
		this.actor.remove();
	}
}
