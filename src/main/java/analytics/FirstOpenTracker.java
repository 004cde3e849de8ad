/*
 * Reads and writes one long under a fixed key in the store's preferences; an absent key reads as
 * 0.
 */
package analytics;

/** A long preference of a PreferenceStore. */
public final class FirstOpenTracker {
    private final PreferenceStore store;
    private final String key;

    public FirstOpenTracker(PreferenceStore store, String key) {
        this.store = store;
        this.key = key;
    }

    public long get() {
        return store.getPrefs().getLong(key, 0L);
    }

    /**
     * apply writes to disk in the background, but get sees the new value at once.
     */
    public void set(long value) {
        store.getPrefs().edit().putLong(key, value).apply();
    }
}
