/*
 * Opens one private SharedPreferences file and gives typed access to two of its keys: a string for
 * the last link and a long for its time.
 */
package measurement;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceStore {
    public final SharedPreferences prefs;
    /**
     * These are built before the constructor assigns prefs, which works because they read prefs
     * only when called.
     */
    public final StringPref lastLink = new StringPref("last_link");
    public final FirstOpenTracker lastLinkTime = new FirstOpenTracker(this, "last_link_time");

    public PreferenceStore(Context context) {
        prefs = context.getSharedPreferences("com.google.android.gms.measurement.prefs", Context.MODE_PRIVATE);
    }

    public final class StringPref {
        private final String key;

        StringPref(String key) {
            this.key = key;
        }

        public void store(String value) {
            // As an inner class, this writes through the enclosing store's prefs; apply saves to
            // disk asynchronously.
            prefs.edit().putString(key, value).apply();
        }
    }
}
