package app.screen;

import app.actor.SpineActor;

/**
 * Detaches the given actor once its animation completes, after the base handling.
 */
public class ComboTextRemoveListener extends com.esotericsoftware.spine.AnimationState.AnimationStateAdapter {
	public final GameStage outer;
	public final SpineActor actor;

	public ComboTextRemoveListener(final GameStage outer, final SpineActor actor) {
		this.outer = outer;
		this.actor = actor;
	}

	@Override
	public void complete(final com.esotericsoftware.spine.AnimationState.TrackEntry entry) {
		super.complete(entry);
		this.actor.remove();
	}
}
