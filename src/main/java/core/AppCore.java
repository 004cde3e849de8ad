/*
 * Process-wide singleton that holds a shared drawn flag in an AtomicBoolean.
 */
package core;

import java.util.concurrent.atomic.AtomicBoolean;

/** Process-wide app state. */
public final class AppCore {
    private static final AppCore INSTANCE = new AppCore();
    public final AtomicBoolean drawn = new AtomicBoolean();

    public static AppCore getInstance() {
        return INSTANCE;
    }
}
