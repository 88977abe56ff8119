package app.dispatch;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.internal.p_2;
import kotlinx.coroutines.z_2;

public final class DefaultDispatcher extends z_2 {
    public static final DefaultDispatcher instance = new DefaultDispatcher();

    @Override
    public void U(CoroutineContext context, Runnable block) {
        // Every block goes to the one shared scheduler with the default task context. The
        // coroutine context is not used.
        SchedulerHolder.instance.enqueue(block, SchedulerConstants.defaultTaskContext, false);
    }

    @Override
    public z_2 a0(int parallelism) {
        p_2.a(parallelism);
        // Asking for at least maxParallelism returns this dispatcher itself, not a limited view.
        return parallelism >= SchedulerConstants.maxParallelism ? this :
                super.a0(parallelism);
    }
}
