/*
 * Coroutine base whose context is pinned to EmptyCoroutineContext. The constructor refuses any
 * completion that carries another context, and getContext reports the empty context whatever the
 * completion holds.
 */
package app.coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.jetbrains.annotations.NotNull;

/**
 * Coroutine with restricted suspension; its completion must use {@code EmptyCoroutineContext}.
 */
public abstract class RestrictedCoroutine extends CoroutineBase {

    public RestrictedCoroutine(Continuation<Object> completion) {
        super(completion);
        // This is an identity check against the singleton, and a null completion passes unchecked.
        if (completion != null && completion.getContext() != EmptyCoroutineContext.INSTANCE) {
            throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext");
        }
    }

    @NotNull
    @Override
    public CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }
}
