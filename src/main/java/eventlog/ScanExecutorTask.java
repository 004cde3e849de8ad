/*
 * A Runnable that logs one scan event into its input when it runs. It logs only if the input still
 * reports the trace id the task was created with.
 */
package eventlog;

import app.dispatch2.ScanEvent;
import app.dispatch2.ScanInput;
import logging.ScanCallback;

/** Logs one scan event into the input's log when run. */
public final class ScanExecutorTask implements Runnable {
    public final ScanInput input;
    public final ScanCallback callback;
    public final ScanEvent event;
    public final String traceId;
    public final int kind;

    public ScanExecutorTask(ScanInput input, ScanCallback callback, ScanEvent event, String traceId, int kind) {
        this.input = input;
        this.callback = callback;
        this.event = event;
        this.traceId = traceId;
        this.kind = kind;
    }

    @Override
    public void run() {
        // If the input's trace id no longer equals traceId, the event is dropped silently. traceId
        // must be non-null, or this throws NullPointerException.
        if (traceId.equals(input.getTraceId())) input.log(event);
    }
}
