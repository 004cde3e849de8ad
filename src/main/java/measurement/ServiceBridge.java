package measurement;

import app.wrapper.RoleWrapper;

/** A BaseWrapper whose holder is the measurement AnalyticsContext. */
public class ServiceBridge extends RoleWrapper {
    public ServiceBridge(AnalyticsContext context) {
        super((Object) context);
    }
}
