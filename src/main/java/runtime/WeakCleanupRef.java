package runtime;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Set;

/** A weak reference kept in a registry until its cleanup has been handled. */
public final class WeakCleanupRef extends WeakReference<Object> {
    public final Set registry;
    public final Object cleaner;

    public WeakCleanupRef(Object referent, ReferenceQueue<Object> queue, Set registry, Object cleaner) {
        super(referent, queue);
        this.registry = registry;
        this.cleaner = cleaner;
        registry.add(this);
    }
}
