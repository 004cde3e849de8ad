package load;

import java.util.Objects;
import java.util.concurrent.Executor;

/** A callback with the executor it is called on; equal by callback only. */
public final class CallbackEntry {
    public final Object callback;
    public final Executor executor;

    public CallbackEntry(Object callback, Executor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CallbackEntry && callback.equals(((CallbackEntry) o).callback);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(callback);
    }
}
