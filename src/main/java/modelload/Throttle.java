/*
 * Least-recently-used map: after each insert, the eldest entry is dropped once the count exceeds
 * size.
 */
package modelload;

import java.util.LinkedHashMap;
import java.util.Map;

/** A least-recently-used cache of at most size entries. */
public final class Throttle extends LinkedHashMap<Object, Object> {
    private final long size;

    public Throttle(long size) {
        // The true flag selects access order, so reads count as use.
        super(16, 0.75f, true);
        this.size = size;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<Object, Object> eldest) {
        return size() > size;
    }
}
