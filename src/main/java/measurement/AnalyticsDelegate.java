/*
 * Passes each logged event to the context's record with its origin, name, params and time.
 */
package measurement;

import android.os.Bundle;

/** The client-side event logger. */
public class AnalyticsDelegate extends ServiceBridge {
    public AnalyticsDelegate(AnalyticsContext context) {
        super(context);
    }

    /**
     * holder is cast to AnalyticsContext, so any other holder type throws ClassCastException here.
     */
    public void logEventInternal(String origin, String name, Bundle params, boolean notifyListeners, boolean checkName, long time) {
        ((AnalyticsContext) holder).record(origin, name, params, time);
    }
}
