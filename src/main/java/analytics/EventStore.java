/*
 * Keeps queued events in an in-memory list.
 */
package analytics;

import java.util.ArrayList;
import java.util.List;

/** Events waiting for upload. */
public final class EventStore extends Component {
    public final List<EventInfo> events = new ArrayList<>();

    public EventStore(AnalyticsContext host) {
        super(host);
    }

    @Override
    public void initialize() {
        setUp();
    }

    public synchronized void clear() {
        events.clear();
    }
}
