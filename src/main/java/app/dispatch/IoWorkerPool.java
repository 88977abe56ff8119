package app.dispatch;

import kotlinx.coroutines.internal.LockFreeTaskQueue;

public final class IoWorkerPool extends LockFreeTaskQueue {
    /**
     * This only fixes the LockFreeTaskQueue constructor argument to false.
     */
    public IoWorkerPool() {
        super(false);
    }
}
