package analytics;

import android.os.RemoteException;

/** A call to the service: kind 1 sends the stored DMA consent, 2 asks for trigger URIs. */
public class UploadTask implements Runnable {
    protected final UploadService service;
    protected final int kind;

    public UploadTask(UploadService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    protected String method() {
        return kind == 1 ? "setDmaConsent" : "fetchTriggerUris";
    }

    protected Object argument() {
        return kind == 1 ? service.host.preferences.getPrefs().getString("dma_consent_settings", null)
                : service.buildServiceInfo(false);
    }

    @Override
    public void run() {
        ServiceConnectionState binder = service.serviceBinder;
        if (binder == null) {
            service.host.logger.error.log("Failed to send " + method() + " to service: not connected");
            return;
        }
        try {
            done(binder.call(method(), argument()));
        } catch (RemoteException e) {
            service.host.logger.error.logValue(e, "Failed to send " + method() + " to service");
        }
    }

    protected void done(Object answer) {
    }
}
