/*
 * Carries a delivered resource and its data source, together with a lock object and a verifier
 * that throws once the holder is marked recycled.
 */
package requests;

/** A request waiting for its resource. */
public final class ConnectionHolder {
    public final Verifier stateVerifier = new Verifier();
    public final Object requestLock = new Object();
    public Object resource;
    public int dataSource;

    public void deliver(Object resource, int dataSource) {
        this.resource = resource;
        this.dataSource = dataSource;
    }

    public static final class Verifier {
        /**
         * Volatile, so a recycle on one thread is seen by verify on another.
         */
        public volatile boolean recycled;

        public void verify() {
            if (recycled) throw new IllegalStateException("Already released");
        }
    }
}
