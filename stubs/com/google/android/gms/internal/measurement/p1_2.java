// Stand-in for Play services' measurement SDK client: the listeners (c), the service (f) and
// the tasks queued until the service is there.
package com.google.android.gms.internal.measurement;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class p1_2 {
    public interface Service {
        void registerOnMeasurementEventListener(m1_2 listener) throws RemoteException;
    }

    public final List<Object> c = new ArrayList<>();
    public final List<Runnable> queue = new ArrayList<>();
    public Service f;

    public synchronized void b(Runnable task) {
        queue.add(task);
    }

    /** Connects the service and runs what was queued for it. */
    public void a(Service service) {
        List<Runnable> tasks;
        synchronized (this) {
            f = service;
            tasks = new ArrayList<>(queue);
            queue.clear();
        }
        for (Runnable task : tasks) task.run();
    }
}
