/*
 * A future that completes at most once. onSuccess and fail both go through complete under the
 * object lock, and the first one to store a non-null value wins and wakes all waiters. get blocks
 * until then, returning the value or throwing ExecutionException that wraps a stored failure.
 * Cancellation is not supported.
 */
package concurrent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** A future completed once with a value or a failure; value holds the result or its failed state. */
public abstract class FutureState implements FutureHolder {
    /**
     * Sentinel stored in place of a null result, because a null value means the future is still
     * pending.
     */
    private static final Object NULL = new Object();
    public volatile Object value;

    protected Object failed(Throwable cause) {
        return new FailedState(cause);
    }

    public synchronized boolean onSuccess(Object result) {
        return complete(result == null ? NULL : result);
    }

    public synchronized boolean fail(Throwable cause) {
        return complete(failed(cause));
    }

    private boolean complete(Object state) {
        // A second completion returns false and leaves the first result in place.
        if (value != null) return false;
        value = state;
        notifyAll();
        return true;
    }

    @Override
    public synchronized Object get() throws InterruptedException, ExecutionException {
        while (value == null) wait();
        return result();
    }

    @Override
    public synchronized Object get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        long end = System.nanoTime() + unit.toNanos(timeout);
        while (value == null) {
            // The remaining time is recomputed after each wakeup, since a wait can end early or
            // spuriously. For example, a 100 ms timeout with 30 ms already spent leaves 70 ms.
            long left = end - System.nanoTime();
            if (left <= 0) throw new TimeoutException();
            TimeUnit.NANOSECONDS.timedWait(this, left);
        }
        return result();
    }

    private Object result() throws ExecutionException {
        Object v = value;
        if (v instanceof FailedState) throw new ExecutionException(((FailedState) v).cause);
        return v == NULL ? null : v;
    }

    @Override
    public boolean isDone() {
        return value != null;
    }

    @Override
    public boolean cancel(boolean mayInterrupt) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + (isDone() ? "[done]" : "[pending]");
    }
}
