package app.dispatch;

import kotlinx.coroutines.j0_2;

public final class DispatchTask extends SchedulerTask {
    public final Runnable block;

    @Override
    public void run() {
        try {
            // afterTask runs even when the block throws, and the exception still propagates.
            this.block.run();
        } finally {
            taskContext.afterTask();
        }

    }

    @Override
    public String toString() {
        // The block is shown by two j0_2 values, joined with '@'.
        return "Task[" + j0_2.a(this.block) + '@' + j0_2.b(this.block) + ", " + this.submissionTime + ", " + this.taskContext + ']';
    }

    public DispatchTask(Runnable block, long submissionTime, TaskContext taskContext) {
        super(submissionTime, taskContext);
        this.block = block;
    }
}
