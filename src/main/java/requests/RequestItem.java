/*
 * Service client that wraps the binder in a RequestHolder proxy once, at construction, and returns
 * that same proxy from getService.
 */
package requests;

import android.os.IBinder;

import guards.ServiceClient;

/** A client connected to the request service. */
public final class RequestItem implements ServiceClient {
    private final RequestHolder service;

    public RequestItem(IBinder binder) {
        service = new RequestHolder(binder);
    }

    @Override
    public RequestHolder getService() {
        return service;
    }
}
