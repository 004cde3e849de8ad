/*
 * Builds, from one Context, a handler on the main looper, a preference store and config defaults.
 * It keeps an event list that record appends to under the instance lock. The static ensure checks
 * throw IllegalStateException for a null component.
 */
package measurement;

import android.content.Context;
import android.os.Bundle;

import java.time.Clock;
import java.util.ArrayList;
import java.util.List;

/** The measurement components of one app, and the events logged so far. */
public final class AnalyticsContext {
    public static final class Event {
        public final String origin;
        public final String name;
        public final Bundle params;
        public final long time;

        Event(String origin, String name, Bundle params, long time) {
            this.origin = origin;
            this.name = name;
            this.params = params;
            this.time = time;
        }
    }

    public final AnalyticsHandler handler;
    public final AnalyticsLogger logger = new AnalyticsLogger();
    public final PreferenceStore preferences;
    public final ConfigKeys config = new ConfigKeys();
    public final Clock clock = Clock.systemUTC();
    public final List<Event> events = new ArrayList<>();
    /**
     * Read through isDisabled; nothing in this class sets it.
     */
    public boolean disabled;

    public AnalyticsContext(Context context) {
        // The handler is bound to the main looper, so the thread that AnalyticsHandler.checkThread
        // accepts is the main thread.
        handler = new AnalyticsHandler(context.getMainLooper());
        preferences = new PreferenceStore(context);
    }

    public boolean isDisabled() {
        return disabled;
    }

    public synchronized void record(String origin, String name, Bundle params, long time) {
        // The params Bundle is copied, so later changes to the caller's bundle do not alter the
        // recorded event.
        events.add(new Event(origin, name, new Bundle(params), time));
    }

    /**
     * Runs the same null check as ensureNotNull.
     */
    public static void ensureInitialized(Object component) {
        ensureNotNull(component);
    }

    public static void ensureNotNull(Object component) {
        if (component == null) throw new IllegalStateException("Component not created");
    }
}
