/*
 * Runs measurement work on one daemon thread named "Measurement Worker", either at once or after a
 * delay in milliseconds, so tasks never run concurrently. The thread factory stores the thread it
 * creates, which lets assertOnWorkerThread compare it with the caller.
 */
package analytics;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** The analytics worker thread: all state changes run on it, in order. */
public final class AnalyticsHandler extends Component {
    private volatile Thread workerThread;
    public final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        workerThread = new Thread(r, "Measurement Worker");
        workerThread.setDaemon(true);
        return workerThread;
    });

    public AnalyticsHandler(AnalyticsContext host) {
        super(host);
    }

    public void execute(Runnable task) {
        worker.execute(task);
    }

    public ScheduledFuture<?> schedule(Runnable task, long delayMillis) {
        return worker.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }

    @Override
    public void assertOnWorkerThread() {
        // Also throws before the first task has made the executor create its thread, since
        // workerThread is then still null.
        if (Thread.currentThread() != workerThread) throw new IllegalStateException("Call expected from worker thread");
    }

    /** Ends the worker thread; queued tasks are dropped. */
    public void stop() {
        worker.shutdownNow();
    }
}
