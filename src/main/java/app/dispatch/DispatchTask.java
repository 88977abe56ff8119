/*
 * Wraps a Runnable as a scheduler task that carries its submission time and task context. run
 * executes the block and then notifies the context.
 */
package app.dispatch;

import kotlinx.coroutines.DebugStringsKt;

public final class DispatchTask extends SchedulerTask {
    public final Runnable block;

    @Override
    public void run() {
        try {
            this.block.run();
        } finally {
            // The finally block makes afterTask run even when the block throws, so the context's
            // bookkeeping stays balanced.
            taskContext.afterTask();
        }

    }

    @Override
    public String toString() {
        // The block is shown by its class simple name and hex address, joined with '@'.
        return "Task[" + DebugStringsKt.getClassSimpleName(this.block) + '@' + DebugStringsKt.getHexAddress(this.block) + ", " + this.submissionTime + ", " + this.taskContext + ']';
    }

    public DispatchTask(Runnable block, long submissionTime, TaskContext taskContext) {
        super(submissionTime, taskContext);
        this.block = block;
    }
}
