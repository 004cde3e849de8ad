package analytics;

import android.os.RemoteException;

/** The connected measurement service: one call per request, with its answer. */
public interface ServiceConnectionState {
    Object call(String method, Object argument) throws RemoteException;
}
