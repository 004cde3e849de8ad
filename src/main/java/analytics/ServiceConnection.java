/*
 * Receives the platform's bind callbacks for the measurement service and hands each outcome to the
 * host scheduler instead of handling it on the calling thread. A binder whose local interface is a
 * ServiceConnectionState goes on as kind 11 with that interface. A null or foreign binder clears
 * connecting and takes the disconnect path, kind 13.
 */
package analytics;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.IInterface;
import app.dispatch2.MultiTaskRunnable;
import connection.ServiceRequest;

/** Binding to the measurement service; the outcome is handled on the worker. */
public final class ServiceConnection implements android.content.ServiceConnection {
    public final UploadService service;
    public boolean connecting;

    public ServiceConnection(UploadService service) {
        this.service = service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        IInterface local = binder == null ? null : binder.queryLocalInterface(ServiceConnectionState.class.getName());
        if (local instanceof ServiceConnectionState) {
            service.host.scheduler.execute(new MultiTaskRunnable(this, local, 11, false));
        } else {
            // The flag is guarded by this object's monitor, the same lock
            // UploadService.connectIfNeeded takes, so a later call can start a new bind.
            synchronized (this) {
                connecting = false;
            }
            onServiceDisconnected(name);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service.host.scheduler.execute(new MultiTaskRunnable(this, new ServiceRequest(0), 13, false));
    }
}
