/*
 * Hands every broadcast to the host scheduler, where a kind 2 UploadTask, the trigger-URI fetch,
 * is run or queued on the upload service. The intent itself is never read.
 */
package broadcast;

import analytics.AnalyticsContext;
import analytics.UploadService;
import analytics.UploadTask;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** On TRIGGERS_AVAILABLE or BATCHES_AVAILABLE, asks the service for its work on the worker. */
public final class AppReceiver extends BroadcastReceiver {
    private final AnalyticsContext host;

    public AppReceiver(AnalyticsContext host) {
        this.host = host;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        host.scheduler.execute(() -> {
            // The service is looked up when the task runs, not when the broadcast arrives.
            UploadService service = host.getUploadService();
            service.runOrQueue(new UploadTask(service, 2));
        });
    }
}
