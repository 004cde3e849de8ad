/*
 * Manages the bind to the measurement service and the calls sent through it. runOrQueue runs a
 * task at once when a binder is set; otherwise it queues the task and starts a bind, and
 * flushPending later drains the queue. connectIfNeeded and ServiceConnection share the connecting
 * flag, so only one bind is in flight at a time. scheduleIdleDisconnect unbinds after a flag-set
 * delay unless it is called again first.
 */
package analytics;

import android.content.Intent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicReference;

/** The connection to the measurement service: calls run at once when connected, else queue. */
public final class UploadService extends Component {
    /**
     * Guarded by its own monitor; runOrQueue adds to it and flushPending empties it.
     */
    public final List<Runnable> pending = new ArrayList<>();
    public final ServiceConnection connection = new ServiceConnection(this);
    /**
     * Volatile, so readers on other threads see the latest binder; null means not connected.
     */
    public volatile ServiceConnectionState serviceBinder;
    public ScheduledExecutorService executor;
    private ScheduledFuture<?> idleDisconnect;

    public UploadService(AnalyticsContext host) {
        super(host);
    }

    @Override
    public void initialize() {
        setUp();
    }

    public boolean isConnected() {
        return serviceBinder != null;
    }

    public boolean supportsConsentUpload() {
        return (Boolean) Flags.consentUpload.get(null);
    }

    public boolean isServiceAvailable() {
        // True even while unbound, as long as AnalyticsUtils reports the service enabled for this
        // context.
        return isConnected() || AnalyticsUtils.isServiceEnabled(host.appContext);
    }

    public ServiceInfo buildServiceInfo(boolean includeConsent) {
        AppMetadata metadata = host.appMetadata;
        return new ServiceInfo(metadata == null ? null : metadata.googleAppId, host.appContext.getPackageName(),
                host.preferences.appInstanceId.getString(), includeConsent);
    }

    public void runOrQueue(Runnable task) {
        if (isConnected()) {
            task.run();
        } else {
            synchronized (pending) {
                pending.add(task);
            }
            connectIfNeeded();
        }
    }

    /** Runs every queued call; without a service each one reports that it could not be sent. */
    public void flushPending() {
        List<Runnable> tasks;
        synchronized (pending) {
            // The list is copied and cleared under the lock, and the tasks then run without
            // holding it; anything queued meanwhile waits for the next flush.
            tasks = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable task : tasks) task.run();
    }

    public void connectIfNeeded() {
        synchronized (connection) {
            // The check and the set share the connection's monitor, so concurrent callers start at
            // most one bind.
            if (isConnected() || connection.connecting) return;
            connection.connecting = true;
        }
        Intent intent = new Intent("com.google.android.gms.measurement.START").setPackage(host.appContext.getPackageName());
        // Flag 1 is Context.BIND_AUTO_CREATE. When bindService returns false, no callback follows,
        // so connecting is cleared to let a later call try again.
        if (!host.appContext.bindService(intent, connection, 1)) {
            synchronized (connection) {
                connection.connecting = false;
            }
        }
    }

    public void resetConnection() {
        if (idleDisconnect != null) idleDisconnect.cancel(false);
        if (isConnected()) host.appContext.unbindService(connection);
        // Cleared even when nothing was bound, so the next runOrQueue queues its task and binds
        // again.
        serviceBinder = null;
    }

    /** Disconnects after the idle time unless called again first. */
    public void scheduleIdleDisconnect() {
        // Cancelling the pending timer is what pushes the disconnect back on each call.
        if (idleDisconnect != null) idleDisconnect.cancel(false);
        idleDisconnect = host.scheduler.schedule(this::resetConnection, (Long) Flags.idleDisconnect.get(null));
    }

    public void fetchAppInstanceId(AtomicReference<Object> result) {
        runOrQueue(new UploadTask(this, "getAppInstanceId", buildServiceInfo(false), result));
    }

    public void sendConsent(Object consent) {
        runOrQueue(new UploadTask(this, "setConsentSettings", consent, null));
    }

    public void setConditionalProperty(ConditionalPropertyData data) {
        runOrQueue(new UploadTask(this, "setConditionalUserProperty", data, null));
    }
}
