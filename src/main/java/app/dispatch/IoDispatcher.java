package app.dispatch;

import app.math.IntLimits;

import java.util.concurrent.Executor;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.internal.f0_2;
import kotlinx.coroutines.z0_2;
import kotlinx.coroutines.z_2;

public final class IoDispatcher extends z0_2 implements Executor {
    public static final IoDispatcher instance = new IoDispatcher();
    /**
     * The limit is read from the system property kotlinx.coroutines.io.parallelism, with a default
     * built from 64. IO work runs on the default dispatcher's scheduler.
     */
    public static final z_2 dispatcher = DefaultDispatcher.instance.
            a0(f0_2.g( "kotlinx.coroutines.io.parallelism"
                    , IntLimits.atLeast(64, f0_2.a())
                    , 0, 0,
                    12, null));

    @Override
    public void U(CoroutineContext ctx, Runnable task) {
        dispatcher.U(ctx, task);
    }

    @Override
    public void close() {
        // This singleton is shared by every user, so closing it is always refused.
        throw new IllegalStateException("Cannot be invoked on Dispatchers.IO");
    }

    @Override
    public void execute(Runnable command) {
        // This lets the dispatcher serve as a plain Executor. Commands dispatch with
        // kotlin.coroutines.g_2.INSTANCE as their context.
        this.U(kotlin.coroutines.g_2.INSTANCE, command);
    }

    @Override
    public String toString() {
        return "Dispatchers.IO";
    }
}
