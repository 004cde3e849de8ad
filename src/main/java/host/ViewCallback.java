package host;

/** A menu provider registered with a host: its manager prepares the fragments' menus. */
public final class ViewCallback {
    public final FailureWrapper manager;

    public ViewCallback(FailureWrapper manager) {
        this.manager = manager;
    }
}
