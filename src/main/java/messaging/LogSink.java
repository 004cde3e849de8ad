/*
 * Listener with a single no-argument onDismiss callback.
 */
package messaging;

public interface LogSink {
    void onDismiss();
}
