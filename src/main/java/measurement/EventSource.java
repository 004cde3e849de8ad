package measurement;

import android.os.Handler;

/** Service-side event entry: context may be null before start-up; events are posted to worker. */
public final class EventSource {
    public final AnalyticsContext context;
    private final Handler worker;

    public EventSource(AnalyticsContext context, Handler worker) {
        this.context = context;
        this.worker = worker;
    }

    public Handler getWorker() {
        return worker;
    }
}
