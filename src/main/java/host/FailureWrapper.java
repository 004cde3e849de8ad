package host;

import java.util.ArrayDeque;

/** The fragment manager: its fragments (store is the root) and its launches for result. */
public final class FailureWrapper {
    public final HostedPart store;
    public final ArrayDeque<PendingLaunch> launches = new ArrayDeque<>();

    public FailureWrapper(HostedPart store) {
        this.store = store;
    }

    public void prepareMenu() {
        store.prepareMenu();
    }
}
