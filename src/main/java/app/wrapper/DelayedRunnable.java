package app.wrapper;

import analytics.ServiceConnection;
import analytics.UploadService;
import app.dispatch2.MultiTaskRunnable;

/** Work handed to another thread for later; kind 19 reconnects the service of a lost connection. */
public final class DelayedRunnable implements Runnable {
    private final MultiTaskRunnable owner;
    private final int kind;

    public DelayedRunnable(MultiTaskRunnable owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 19) {
            UploadService service = ((ServiceConnection) owner.target).service;
            service.host.scheduler.execute(service::connectIfNeeded);
        }
    }
}
