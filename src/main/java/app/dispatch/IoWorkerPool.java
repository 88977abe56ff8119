package app.dispatch;

import kotlinx.coroutines.internal.t_2;

public final class IoWorkerPool extends t_2 {
    /**
     * This only fixes the t_2 constructor argument to false.
     */
    public IoWorkerPool() {
        super(false);
    }
}
