// Stand-in for Play services' measurement SDK client: the listeners (c), the service (f) and
// the tasks queued until the service is there.
package com.google.android.gms.internal.measurement;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class p1_2 {
    public interface Service {
        void registerOnMeasurementEventListener(m1_2 listener) throws RemoteException;
    }

    public final List<Object> c = new ArrayList<>();
    public final List<Runnable> queue = new ArrayList<>();
    public Service f;
    /** The client's own worker (the "dynamite thread"). */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    /** Queues the task until the service is connected; after that, runs it on the worker. */
    public synchronized void b(Runnable task) {
        if (f == null) queue.add(task);
        else worker.execute(task);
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
