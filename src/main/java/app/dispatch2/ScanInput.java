/*
 * Collects scan events for one trace id, fixed at construction. log appends under the object's
 * monitor, so calls from several threads add their events one at a time, in the order they get the
 * lock.
 */
package app.dispatch2;

import java.util.ArrayList;
import java.util.List;

/** The scanner's event log for one trace id. */
public final class ScanInput {
    private final String traceId;
    public final List<ScanEvent> events = new ArrayList<>();

    public ScanInput(String traceId) {
        this.traceId = traceId;
    }

    public String getTraceId() {
        return traceId;
    }

    public synchronized void log(ScanEvent event) {
        events.add(event);
    }
}
