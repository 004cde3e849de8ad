/*
 * Wraps the Throwable that a ResultFuture failed with, passing it to FailedState.
 */
package app.dispatch2;

import concurrent.FailedState;

public final class Failure extends FailedState {
    public Failure(Throwable cause) {
        super(cause);
    }
}
