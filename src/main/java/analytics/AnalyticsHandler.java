package analytics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The analytics worker; its thread starts with the first task and ends with stop(). */
public class AnalyticsHandler {
    public boolean initialized;
    public final ExecutorService worker = Executors.newSingleThreadExecutor();

    public void stop() {
        worker.shutdown();
    }
}
