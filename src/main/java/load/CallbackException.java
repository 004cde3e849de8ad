/*
 * An unchecked wrapper that keeps a throwable as its cause.
 */
package load;

public final class CallbackException extends RuntimeException {
    public CallbackException(Throwable cause) {
        super(cause);
    }
}
