package messaging;

import android.os.Bundle;
import com.google.android.gms.tasks.TaskCompletionSource;
import ipc.RequestException;

/** A request to the remote messenger; its task completes with the reply or the failure. */
public final class IpcRequest {
    public final int requestId;
    public final TaskCompletionSource<Bundle> result = new TaskCompletionSource<>();

    public IpcRequest(int requestId) {
        this.requestId = requestId;
    }

    public void fail(RequestException e) {
        result.setException(e);
    }
}
