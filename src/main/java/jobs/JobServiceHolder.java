/*
 * Keeps a reference to a Service, fixed at construction.
 */
package jobs;

import android.app.Service;

public final class JobServiceHolder {
    public final Service service;

    public JobServiceHolder(Service service) {
        this.service = service;
    }
}
