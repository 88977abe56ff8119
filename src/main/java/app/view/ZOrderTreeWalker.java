/*
 * Visits a view group's children for a ViewVisitor, passing itself as the walker so the visitor
 * can recurse. When z sorting is asked for and the platform supports it, children are visited from
 * lowest to highest z. Otherwise they are visited in child-index order. getBounds reports a view's
 * on-screen rectangle as JSON.
 */
package app.view;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import app.util.RectJson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Traverses a view's subtree in z order, or document order if z-order isn't available.
 */
public class ZOrderTreeWalker implements ViewTreeWalker {
    /**
     * One buffer is reused across getBounds calls, so its values are copied into the JSON before
     * the next call.
     */
    public final int[] location = new int[2];

    @Override
    public void visit(View parent, JSONObject children, ViewVisitor visitor,
            boolean sortByZIndex, boolean onlyIncludeKeyViews) {
        // Views without children have nothing to traverse.
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) parent;
        // View.getZ exists only from Lollipop onward, so older platforms use child order.
        if (sortByZIndex && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
            visitByZ(group, children, visitor, onlyIncludeKeyViews);
        } else {
            visitChildren(group, children, visitor, onlyIncludeKeyViews);
        }
    }

    @Override
    public JSONObject getBounds(View view) {
        if (view == null) {
            // A null view gets an empty rectangle at the origin.
            return RectJson.create(0, 0, 0, 0);
        } else {
            int width = view.getWidth();
            int height = view.getHeight();
            view.getLocationOnScreen(location);
            return RectJson.create(location[0], location[1], width, height);
        }
    }

    public final void visitChildren(ViewGroup group, JSONObject children, ViewVisitor visitor,
            boolean onlyIncludeKeyViews) {
        for (int i = 0; i < group.getChildCount(); i++) {
            visitor.visit(group.getChildAt(i), this, children, onlyIncludeKeyViews);
        }
    }

    /**
     * Iterate in z-order from back to front, grouping the children by their z value.
     */
    public final void visitByZ(ViewGroup group, JSONObject children, ViewVisitor visitor,
            boolean onlyIncludeKeyViews) {
        // Children with equal z share one list, which keeps their child order within that z level.
        HashMap<Float, ArrayList<View>> stackingContextMap = new HashMap<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            ArrayList<View> siblings = stackingContextMap.get(child.getZ());
            if (siblings == null) {
                siblings = new ArrayList<>();
                stackingContextMap.put(child.getZ(), siblings);
            }
            siblings.add(child);
        }
        ArrayList<Float> keys = new ArrayList<>(stackingContextMap.keySet());
        // Ascending keys give back-to-front order: children with z 2, 0, 2 are visited as child 1,
        // then child 0, then child 2.
        Collections.sort(keys);
        for (Float key : keys) {
            ArrayList<View> views = stackingContextMap.get(key);
            for (View view : views) {
                visitor.visit(view, this, children, onlyIncludeKeyViews);
            }
        }
    }
}
