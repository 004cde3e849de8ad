/*
 * Wraps one named call to the measurement service so UploadService can run it at once or queue it.
 * run reads the binder when it runs, not when the task is made, so a queued task uses whatever
 * binder exists when it is flushed. A RemoteException is logged, and the answer is stored only
 * when a result reference was given.
 */
package analytics;

import android.os.RemoteException;
import java.util.concurrent.atomic.AtomicReference;

/** One call to the service; kind 1 sends the stored DMA consent, 2 asks for trigger URIs. */
public class UploadTask implements Runnable {
    private final UploadService service;
    private final String method;
    private final Object argument;
    private final AtomicReference<Object> result;

    public UploadTask(UploadService service, int kind) {
        // Kind 1 sends the stored consent string, null if the preference is absent; any other kind
        // sends fresh ServiceInfo without consent.
        this(service, kind == 1 ? "setDmaConsent" : "fetchTriggerUris", kind == 1
                ? service.host.preferences.getPrefs().getString("dma_consent_settings", null)
                : service.buildServiceInfo(false), null);
    }

    UploadTask(UploadService service, String method, Object argument, AtomicReference<Object> result) {
        this.service = service;
        this.method = method;
        this.argument = argument;
        this.result = result;
    }

    @Override
    public void run() {
        ServiceConnectionState binder = service.serviceBinder;
        if (binder == null) {
            service.host.logger.error.log("Failed to send " + method + " to service: not connected");
            return;
        }
        try {
            Object answer = binder.call(method, argument);
            if (result != null) result.set(answer);
        } catch (RemoteException e) {
            service.host.logger.error.logValue(e, "Failed to send " + method + " to service");
        }
    }
}
