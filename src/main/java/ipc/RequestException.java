/*
 * A checked exception carrying a message and its underlying cause.
 */
package ipc;

public final class RequestException extends Exception {
    public RequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
