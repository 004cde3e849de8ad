package analytics;

public class AnalyticsContext {
    public AnalyticsHandler handler;

    public static void checkReady(AnalyticsHandler handler) {
        if (handler == null) throw new IllegalStateException("Component not created");
        if (!handler.initialized) {
            throw new IllegalStateException("Component not initialized: " + handler.getClass());
        }
    }
}
