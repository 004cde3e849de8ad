/*
 * Wraps the measurement SharedPreferences and gives typed access to single keys: longs through
 * FirstOpenTracker, booleans through Marker, string bundles through BundlePref, and further values
 * through ObjectPrinter. Marker, BundlePref and FirstOpenTracker read prefs when called rather
 * than when built, so prefs must be assigned before they are used. Consent is rebuilt from two
 * keys on each read, and TCF data comes from the app's separate default preferences file.
 */
package analytics;

import android.content.SharedPreferences;
import android.os.Bundle;
import java.util.Iterator;
import org.json.JSONException;
import org.json.JSONObject;
import printing.ObjectPrinter;

/** The measurement preferences file and the values kept in it. */
public final class PreferenceStore extends Component {
    public SharedPreferences prefs;
    public boolean hasBeenOpened;
    public com.google.firebase.firestore.local.u0_2 healthMonitor;
    public final ObjectPrinter appInstanceId = new ObjectPrinter(this, "app_instance_id");
    public final ObjectPrinter pendingConsent = new ObjectPrinter(this, "pending_consent");
    public final ObjectPrinter featureRollouts = new ObjectPrinter(this, "feature_rollouts");
    public final FirstOpenTracker firstOpenTime = new FirstOpenTracker(this, "first_open_time");
    public final FirstOpenTracker sessionId = new FirstOpenTracker(this, "session_id");
    public final FirstOpenTracker lastActivity = new FirstOpenTracker(this, "last_pause_time");
    public final BundlePref consentBundle = new BundlePref("consent_bundle");
    public final Marker startupMarker = new Marker("startup_complete");

    public PreferenceStore(AnalyticsContext host) {
        super(host);
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    /** The preferences TCF consent tools write (the app's default preferences file). */
    public SharedPreferences getTcfPrefs() {
        // Mode 0 is Context.MODE_PRIVATE.
        return host.appContext.getSharedPreferences(host.appContext.getPackageName() + "_preferences", 0);
    }

    public ConsentState getConsent() {
        // A missing source defaults to 100, the lowest precedence since lower numbers win; a
        // missing or non-"G1" string gives unset values.
        return ConsentState.parse(prefs.getString("consent_settings", null), prefs.getInt("consent_source", 100));
    }

    public boolean isSessionExpired(long now) {
        // Example: a last pause at 1,000,000 ms and now at 2,900,000 ms are 1,900,000 ms apart,
        // above the 1,800,000 default, so the session is expired; a gap exactly equal to the
        // timeout is not.
        return now - lastActivity.get() > (Long) Flags.sessionTimeout.get(null);
    }

    public void setDeferredCollection(boolean deferred) {
        prefs.edit().putBoolean("deferred_analytics_collection", deferred).apply();
    }

    /** A boolean preference. */
    public final class Marker {
        private final String key;

        Marker(String key) {
            this.key = key;
        }

        public void set(boolean value) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    /** A Bundle of strings kept as a JSON object. */
    public final class BundlePref {
        private final String key;

        BundlePref(String key) {
            this.key = key;
        }

        public Bundle getValue() {
            Bundle bundle = new Bundle();
            String json = prefs.getString(key, null);
            // A missing key gives an empty bundle rather than null.
            if (json == null) return bundle;
            try {
                JSONObject object = new JSONObject(json);
                for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                    String name = keys.next();
                    // On a parse error the keys copied before it stay in the returned bundle.
                    bundle.putString(name, object.getString(name));
                }
            } catch (JSONException e) {
                host.logger.error.logValue(e, "Failed to parse stored bundle");
            }
            return bundle;
        }
    }
}
