// Stand-in for Play services' internal.measurement binder proxy base: writes the interface token and transacts.
package com.google.android.gms.internal.measurement;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class x_2 implements IInterface {
    public final IBinder a;
    public final String c;

    public x_2(IBinder a, String c) {
        this.a = a;
        this.c = c;
    }

    @Override
    public IBinder asBinder() {
        return a;
    }

    /** A request parcel that already holds the interface token. */
    public final Parcel L() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(c);
        return data;
    }

    /** Sends the request and returns the reply, after the remote exception check. */
    public final Parcel K(Parcel data, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            a.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    /** Sends the request, rethrows the remote's exception, recycles both parcels. */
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
