/*
 * Holds a volatile detached flag that can be read across threads, and a list of pending views.
 */
package platformview;

import java.util.ArrayList;
import java.util.List;

public final class PlatformViewState {
    public volatile boolean detached;
    public final List<Object> pendingViews = new ArrayList<>();
}
