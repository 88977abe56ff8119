/*
 * When a track entry on the given spine actor completes, this listener detaches that actor, so
 * AimDialog's one-shot landing effects remove themselves.
 */
package app.popup;

import com.esotericsoftware.spine.AnimationState;

import app.actor.SpineActor;

public class AimAnimationListener extends AnimationState.AnimationStateAdapter {
    
    public final SpineActor actor;
    public final AimDialog owner;
    
    public AimAnimationListener(AimDialog owner, SpineActor actor){
      this.owner = owner;
      this.actor = actor;
    }
    
    @Override
    public void complete(AnimationState.TrackEntry entry) {
        super.complete(entry);
        actor.remove();
    }
    
}
