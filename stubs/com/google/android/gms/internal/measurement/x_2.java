// Stand-in for Play services' binder proxy base: sends parcels to the remote binder a.
package com.google.android.gms.internal.measurement;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class x_2 implements IInterface {
    public final IBinder a;
    public final String c;

    public x_2(IBinder remote, String descriptor) {
        a = remote;
        c = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return a;
    }

    /** Transacts data under code, rethrows the remote's exception, recycles both parcels. */
    public void b(Parcel data, int code) {
        Parcel reply = Parcel.obtain();
        try {
            a.transact(code, data, reply, 0);
            reply.readException();
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
