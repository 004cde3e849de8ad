/*
 * A second process-wide concurrent map of the same shape, held statically with no instances
 * allowed.
 */
package caching;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ClearableCache {
    public static final Map<Object, Object> entries = new ConcurrentHashMap<>();

    private ClearableCache() {
    }
}
