/*
 * Moves an actor along a quadratic Bezier curve over the action's duration. setCurve or
 * setControlPoints must run before the action starts, because update reads the curve. Each update
 * evaluates the curve at the interpolated progress and places the actor there with the stored
 * alignment.
 */
package app.actor;

import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class BezierMoveAction extends TemporalAction {
    public Vector2 position = new Vector2();
    public Bezier curve;
    public int align;

    /**
     * Three control points describe a quadratic curve. The alignment is kept for setPosition.
     */
    public void setCurve(float x0, float y0, float x1, float y1, float x2, float y2, int align, Interpolation interp) {
        // Wraps the six coordinates into three new vectors, so later changes to the caller's
        // values cannot move the curve.
        setControlPoints(new Vector2(x0, y0), new Vector2(x1, y1), new Vector2(x2, y2), align, interp);
    }

    public void setControlPoints(Vector2 p0, Vector2 p1, Vector2 p2, int align, Interpolation interp) {
        curve = new Bezier();
        curve.set(new Vector2[] {p0, p1, p2});
        this.align = align;
        setInterpolation(interp);
    }

    @Override
    public void update(float percent) {
        // valueAt writes into the existing vector; with points (0,0), (10,20), (20,0) a percent of
        // 0.5 gives 0.25·p0 + 0.5·p1 + 0.25·p2 = (10,10).
        position = (Vector2) curve.valueAt(position, percent);
        actor.setPosition(position.x, position.y, align);
    }
}
