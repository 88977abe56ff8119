/*
 * Memoizes one value from a wrapped store using double-checked locking, so the store is called
 * only until it first returns.
 */
package app.events;

import provider.ConfigStore;

public class LazyValue implements ConfigStore {

    /**
     * The sentinel lets a null result be cached like any other value.
     */
    public static final Object UNINITIALIZED = new Object();

    public volatile ConfigStore provider;
    public volatile Object value = UNINITIALIZED;

    public LazyValue(ConfigStore load) {
        this.provider = load;
    }

    @Override
    public Object get() {
        Object currentVal = value;
        if (currentVal == UNINITIALIZED) {
            synchronized (this) {
                currentVal = value;
                if (currentVal == UNINITIALIZED) {
                    currentVal = provider.get();
                    value = currentVal;
                    // Releases the store once the value is kept.
                    provider = null;
                }
            }
        }

        return currentVal;
    }
}
