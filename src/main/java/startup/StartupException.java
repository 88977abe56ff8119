/*
 * Unchecked exception used to wrap failures in initializer discovery and creation. It can be built
 * from a message, a cause, or both.
 */
package startup;

import androidx.annotation.NonNull;

public final class StartupException extends RuntimeException {

    public StartupException(@NonNull String message) {
        super(message);
    }

    public StartupException(@NonNull Throwable throwable) {
        super(throwable);
    }

    public StartupException(@NonNull String message,@NonNull Throwable throwable) {
        super(message, throwable);
    }


}
