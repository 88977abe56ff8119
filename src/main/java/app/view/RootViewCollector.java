package app.view;

import android.view.View;

import app.registry.ViewRegistry;
import app.track.TrackedView;
import app.util.RectJson;
import app.util.ViewStateProvider;
import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;

import org.json.JSONObject;

/**
 * Finds root views by looking at the registry.
 */
public class RootViewCollector implements ViewTreeWalker {
    public final ViewTreeWalker delegate;

    public RootViewCollector(ViewTreeWalker delegate) {
        this.delegate = delegate;
    }

    /**
     * Collect the root views, in back-to-front order and dispatch the visitor to each one.
     */
    @Override
    public void visit(View parent, JSONObject children, ViewVisitor visitor,
            boolean sortByZIndex, boolean onlyIncludeKeyViews) {
        // The list is raw, so this cast is unchecked. A visitor receives roots back to front.
        for (View view : (ArrayList<View>) collectRootViews()) {
            // Root views don't use z-order
            visitor.visit(view, delegate, children, onlyIncludeKeyViews);
        }
    }

    /**
     * Root bounds are an empty rectangle together with the current state.
     */
    @Override
    public JSONObject getBounds(View view) {
        // This is a zero-sized rectangle at the origin, plus the current state.
        JSONObject obj = RectJson.create(0, 0, 0, 0);
        RectJson.putState(obj, ViewStateProvider.getState());
        return obj;
    }

    /**
     * Collect all the root views, ordered from back to front.
     */
    public ArrayList collectRootViews() {
        ArrayList views = new ArrayList();
        ViewRegistry registry = ViewRegistry.getInstance();
        // Without a registry, the list stays empty.
        if (registry != null) {
            Collection<TrackedView> trackedViews = registry.getTrackedViews();

            // Keys are compared by reference, so roots are collected as distinct objects even if
            // they are equal().
            IdentityHashMap<View, View> roots = new IdentityHashMap<View, View>(trackedViews.size() * 2 + 3);
            for (TrackedView tracked : trackedViews) {
                View view = tracked.getView();
                // Views that are gone or not traversable add no root.
                if (view == null || !ViewUtils.shouldTraverse(view)) {
                    continue;
                }

                // Get its root. The root can still be the view itself.
                View root = view.getRootView();
                // Tracked views often share a root, and each root is listed once.
                if (root == null || roots.containsKey(root)) {
                    continue;
                }
                roots.put(root, root);

                // Find the location in the list, ordered by the view's Z coordinate.
                float z = ViewUtils.getZ(root);
                // This is an insertion sort. It moves left past every root with a greater z, so
                // roots with equal z keep registration order and the list ends ascending.
                int i = views.size();
                while (i > 0 && ViewUtils.getZ((View) views.get(i - 1)) > z) {
                    i--;
                }
                views.add(i, root);
            }
        }
        return views;
    }
}
