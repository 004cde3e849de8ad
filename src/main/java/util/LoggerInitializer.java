package util;

import android.util.Log;

/** Sets the default log level once, from the "AppCore" tag's loggable state. */
public final class LoggerInitializer {
    public static volatile int level = -1;

    private LoggerInitializer() {
    }

    public static synchronized void initialize() {
        if (level < 0) level = Log.isLoggable("AppCore", Log.DEBUG) ? Log.DEBUG : Log.INFO;
    }
}
