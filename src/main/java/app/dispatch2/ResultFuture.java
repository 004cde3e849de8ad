package app.dispatch2;

import concurrent.FutureState;

/** A future that keeps a failure as a Failure. */
public abstract class ResultFuture extends FutureState {
    @Override
    protected Object failed(Throwable cause) {
        return new Failure(cause);
    }
}
