// Stand-in for Play services' queued client task; kind 2 registers an event listener.
package com.google.android.gms.internal.measurement;

import android.os.RemoteException;
import android.util.Log;

/**
 * Only kind 2 acts: registers listener b with service a.f.
 */
public class c1_2 implements Runnable {
    private final p1_2 a;
    private final Object b;
    private final int c;

    public c1_2(p1_2 client, Object arg, int kind) {
        a = client;
        b = arg;
        c = kind;
    }

    @Override
    public void run() {
        if (c != 2) return;
        try {
            a.f.registerOnMeasurementEventListener((m1_2) b);
        } catch (RemoteException e) {
            Log.w("FA", "Failed to register event listener", e);
        }
    }
}
