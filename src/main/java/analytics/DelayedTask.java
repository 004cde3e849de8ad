/*
 * A reusable delayed job whose action depends on kind; schedule replaces the kept future with a
 * new one on the host's worker, so each instance keeps at most one pending run.
 */
package analytics;

import java.util.concurrent.ScheduledFuture;

/** Work run later on the worker: kind 0 fetches trigger URIs, 1 ends the session, 2 refreshes TCF. */
public final class DelayedTask implements Runnable {
    private final AnalyticsDelegate delegate;
    private final AnalyticsContext host;
    private final int kind;
    private ScheduledFuture<?> pending;

    public DelayedTask(AnalyticsDelegate delegate, AnalyticsContext host, int kind) {
        this.delegate = delegate;
        this.host = host;
        this.kind = kind;
    }

    public synchronized void schedule(long delayMillis) {
        cancel();
        pending = host.scheduler.schedule(this, delayMillis);
    }

    public synchronized void cancel() {
        // cancel(false) lets a run already in progress finish.
        if (pending != null) pending.cancel(false);
        pending = null;
    }

    @Override
    public void run() {
        if (kind == 2) {
            delegate.refreshTcf();
        } else if (kind == 1) {
            host.preferences.sessionId.set(0L);
        } else {
            // Any kind other than 1 or 2 lands here; getUploadService throws if the upload service
            // is missing or not initialized.
            UploadService service = host.getUploadService();
            service.runOrQueue(new UploadTask(service, 2));
        }
    }
}
