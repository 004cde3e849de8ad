/*
 * Serves two uses. Built from a name alone, it prints name{v1, v2} from the nodes after its
 * sentinel head, and prints name{} when there are none. Built over a PreferenceStore, it reads and
 * writes one string preference under the key; store is null in the first use.
 */
package printing;

import analytics.PreferenceStore;
import node.PrinterNode;

/**
 * Either prints "Name{value, ...}" from its node chain, or, made over a PreferenceStore, is the
 * string preference under its key.
 */
public final class ObjectPrinter {
    private final String name;
    private final PreferenceStore store;
    private final PrinterNode head = new PrinterNode(0);
    public Object tail = head;

    public ObjectPrinter(String name) {
        this(null, name);
    }

    public ObjectPrinter(PreferenceStore store, String key) {
        this.store = store;
        this.name = key;
    }

    public String getString() {
        return store.getPrefs().getString(name, null);
    }

    public void setString(String value) {
        store.getPrefs().edit().putString(name, value).apply();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name).append('{');
        for (PrinterNode n = head.next; n != null; n = n.next) {
            // The first node gets no separator, so the values a and b print as {a, b}.
            sb.append(n == head.next ? "" : ", ").append(n.value);
        }
        return sb.append('}').toString();
    }
}
