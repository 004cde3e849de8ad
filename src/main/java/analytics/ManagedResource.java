/*
 * Access to a context, logger and worker handler for implementers.
 */
package analytics;

import android.content.Context;

public interface ManagedResource {
    Context getContext();

    AnalyticsLogger getLogger();

    AnalyticsHandler getHandler();
}
