/*
 * Set of config values gathered lazily. Stores collect in pending until the first get, which
 * resolves each one into resolved once under the lock and then drops pending. After that, add
 * resolves each new store immediately.
 */
package app.events;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import provider.ConfigStore;

public class DeferredSet implements ConfigStore {

    public volatile Set resolved = null;
    public volatile Set pending = Collections.newSetFromMap(new ConcurrentHashMap());

    public DeferredSet(Collection initialElements) {
        // Each initial element must be a ConfigStore, since resolve casts every pending element in
        // order to call get.
        pending.addAll(initialElements);
    }

    public static DeferredSet fromCollection(Collection preload) {
        return new DeferredSet(preload);
    }

    public synchronized void add(ConfigStore element) {
        if (resolved == null) {
            pending.add(element);
            return;
        }

        resolved.add(element.get());
    }

    @Override
    public Set get() {
        if (resolved == null) {
            synchronized (this) {
                if (resolved == null) {
                    resolve();
                }
            }
        }

        // Callers get a read-only view, but the backing set still grows through add.
        return Collections.unmodifiableSet(resolved);
    }


    public final synchronized void resolve() {
        Set target = Collections.newSetFromMap(new ConcurrentHashMap());
        for (ConfigStore element : (Set<ConfigStore>) pending) {
            target.add(element.get());
        }

        resolved = target;
        pending = null;
    }
}
