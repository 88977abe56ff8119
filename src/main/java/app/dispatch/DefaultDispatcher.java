/*
 * Sends coroutine blocks to the shared scheduler with the default task context. Asking it for a
 * parallelism at or above the scheduler's maximum returns this dispatcher itself. Any lower limit
 * gets a limited view from the base class.
 */
package app.dispatch;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.internal.LimitedDispatcherKt;

public final class DefaultDispatcher extends CoroutineDispatcher {
    public static final DefaultDispatcher instance = new DefaultDispatcher();

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        SchedulerHolder.instance.enqueue(block, SchedulerConstants.defaultTaskContext, false);
    }

    @Override
    public CoroutineDispatcher limitedParallelism(int parallelism) {
        // Rejects invalid parallelism values before any dispatcher is returned.
        LimitedDispatcherKt.checkParallelism(parallelism);
        return parallelism >= SchedulerConstants.maxParallelism ? this :
                super.limitedParallelism(parallelism);
    }
}
