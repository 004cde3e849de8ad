package load;

/** A finished load: its resource is held while callbacks still have to receive it. */
public final class LoadJob {
    public final CallbackList callbacks = new CallbackList();
    public Object resource;
    public int pending;

    public LoadJob(Object resource, int pending) {
        this.resource = resource;
        this.pending = pending;
    }

    /** One pending callback is done; the last one lets go of the resource. */
    public synchronized void release() {
        if (pending <= 0) throw new IllegalStateException("Not expecting any more callbacks");
        if (--pending == 0) resource = null;
    }
}
