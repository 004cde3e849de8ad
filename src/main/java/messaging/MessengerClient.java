package messaging;

import android.util.SparseArray;

/** Requests sent to a bound messenger service, by id; unbinds when none are left. */
public final class MessengerClient {
    public final SparseArray<IpcRequest> pendingRequests = new SparseArray<>();
    public boolean bound;

    public synchronized void unbindIfIdle() {
        if (bound && pendingRequests.size() == 0) bound = false;
    }
}
