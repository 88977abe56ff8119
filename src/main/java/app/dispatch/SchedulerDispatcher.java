/*
 * Base for executor dispatchers that run tasks on a CoroutineScheduler built from the pool sizes,
 * keep-alive time and name given to the constructor. dispatch sends blocks with no task context.
 * enqueue lets callers supply the context and flag themselves.
 */
package app.dispatch;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;

public abstract class SchedulerDispatcher extends ExecutorCoroutineDispatcher {
    public CoroutineScheduler scheduler;
    public final int corePoolSize;
    public final int maxPoolSize;
    public final long idleWorkerKeepAliveNs;
    public final String schedulerName;

    public SchedulerDispatcher(int corePoolSize, int maxPoolSize, long idleWorkerKeepAliveNs,
                                String schedulerName) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.idleWorkerKeepAliveNs = idleWorkerKeepAliveNs;
        this.schedulerName = schedulerName;
        // createScheduler reads the four final fields, so it must run after they are assigned, as
        // here.
        this.scheduler = this.createScheduler();
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        // Uses the scheduler's default-argument form with a null task context.
        CoroutineScheduler.dispatch$default(this.scheduler, block, (TaskContext)null, false, 6, (Object)null);
    }

    public final CoroutineScheduler createScheduler() {
        return new CoroutineScheduler(this.corePoolSize, this.maxPoolSize, this.idleWorkerKeepAliveNs, this.schedulerName);
    }

    public final void enqueue(Runnable block, TaskContext taskContext, boolean dispatchFlag) {
        // Passes the caller's task context and flag straight to the scheduler.
        this.scheduler.dispatch(block, taskContext, dispatchFlag);
    }
}
