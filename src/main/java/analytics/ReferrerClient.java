package analytics;

/** Asks the store's install referrer service about this package. */
public final class ReferrerClient {
    public final Component owner;
    public final String packageName;

    public ReferrerClient(Component owner, String packageName) {
        this.owner = owner;
        this.packageName = packageName;
    }
}
