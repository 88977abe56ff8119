package app.popup;

import com.esotericsoftware.spine.b_2;

import app.actor.SpineActor;

public class AimAnimationListener extends b_2.c_2 {
    
    public final SpineActor actor;
    public final AimDialog owner;
    
    public AimAnimationListener(AimDialog owner, SpineActor actor){
      this.owner = owner;
      this.actor = actor;
    }
    
    @Override
    public void d(b_2.g_2 entry) {
        super.d(entry);
        actor.remove();
    }
    
}
