package requests;

import android.os.IBinder;

import com.google.android.gms.internal.measurement.x_2;

/** The proxy of the remote request service. */
public final class RequestHolder extends x_2 {
    public static final String DESCRIPTOR = "requests.IRequestService";

    public RequestHolder(IBinder remote) {
        super(remote, DESCRIPTOR);
    }
}
