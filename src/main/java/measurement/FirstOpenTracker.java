package measurement;

/** A long kept in the store's preferences under key. */
public final class FirstOpenTracker {
    private final PreferenceStore store;
    private final String key;

    public FirstOpenTracker(PreferenceStore store, String key) {
        this.store = store;
        this.key = key;
    }

    public long get() {
        return store.prefs.getLong(key, 0L);
    }

    public void set(long value) {
        store.prefs.edit().putLong(key, value).apply();
    }
}
