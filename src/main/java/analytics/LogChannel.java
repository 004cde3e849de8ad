/*
 * Log output for one priority level, used by AnalyticsLogger.
 */
package analytics;

import android.util.Log;
import java.util.ArrayList;
import java.util.List;

/** One log level: keeps each message and prints it under the "FA" tag. */
public final class LogChannel {
    public final int priority;
    /**
     * Only grows; nothing in this class removes messages.
     */
    public final List<String> messages = new ArrayList<>();

    public LogChannel(int priority) {
        this.priority = priority;
    }

    /**
     * Synchronized so concurrent writers do not corrupt the list; Log.println also runs inside the
     * lock.
     */
    public synchronized void log(String message) {
        messages.add(message);
        Log.println(priority, "FA", message);
    }

    /**
     * Example: logValue(5, "Count") logs "Count: 5"; a null value prints as "null".
     */
    public void logValue(Object value, String message) {
        log(message + ": " + value);
    }

    public void logValues(String message, Object first, Object second) {
        log(message + ": " + first + ", " + second);
    }
}
