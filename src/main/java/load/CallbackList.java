/*
 * Holds callback entries in an ArrayList that callers change directly.
 */
package load;

import java.util.ArrayList;

public final class CallbackList {
    public final ArrayList<CallbackEntry> entries = new ArrayList<>();
}
