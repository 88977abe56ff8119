package app.solver;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * An empty, touchable actor over another actor's bounds widened by a margin on every side, so a
 * small button takes touches around it too.
 */
public abstract class HitArea {
    public static Actor create(Actor target, int margin) {
        Actor area = new Actor();
        area.setBounds(target.getX() - margin, target.getY() - margin, target.getWidth() + margin * 2, target.getHeight() + margin * 2);
        area.setTouchable(Touchable.enabled);
        return area;
    }
}
