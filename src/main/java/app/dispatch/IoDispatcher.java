/*
 * Dispatches blocking-style work onto the default dispatcher, with a parallelism limit read from
 * the system property kotlinx.coroutines.io.parallelism. When that property is unset, the limit
 * falls back to IntLimits.atLeast applied to 64 and the processor count. The class doubles as an
 * Executor, and close always throws because the shared instance must stay open.
 */
package app.dispatch;

import app.math.IntLimits;

import java.util.concurrent.Executor;

import kotlin.coroutines.CoroutineContext;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.internal.SystemPropsKt;

public final class IoDispatcher extends ExecutorCoroutineDispatcher implements Executor {
    public static final IoDispatcher instance = new IoDispatcher();
    /**
     * The limited dispatcher is built once when the class loads and shared by every dispatch
     * through this class.
     */
    public static final CoroutineDispatcher dispatcher = DefaultDispatcher.instance.
            limitedParallelism(SystemPropsKt.systemProp$default( "kotlinx.coroutines.io.parallelism"
                    , IntLimits.atLeast(64, SystemPropsKt.getAVAILABLE_PROCESSORS())
                    , 0, 0,
                    12, null));

    @Override
    public void dispatch(CoroutineContext ctx, Runnable task) {
        // Every task passes through the limited dispatcher, so the limit applies no matter which
        // context dispatches.
        dispatcher.dispatch(ctx, task);
    }

    @Override
    public void close() {
        throw new IllegalStateException("Cannot be invoked on Dispatchers.IO");
    }

    @Override
    public void execute(Runnable command) {
        // This lets the dispatcher serve as a plain Executor. Commands dispatch with
        // EmptyCoroutineContext.INSTANCE as their context.
        this.dispatch(EmptyCoroutineContext.INSTANCE, command);
    }

    @Override
    public String toString() {
        return "Dispatchers.IO";
    }
}
