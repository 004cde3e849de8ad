/*
 * Turns a settings JSON object into Settings and uses clock only when it has to work out a
 * relative expiry.
 */
package attachments;

import org.json.JSONException;
import org.json.JSONObject;

import settings.Settings;
import settings.SettingsTransform;
import transforms.LegacyTransform;

/** The version 3 settings transform: features is required; expires_at wins over cache_duration. */
public final class Attachment implements SettingsTransform {
    public final int kind;

    public Attachment(int kind) {
        this.kind = kind;
    }

    @Override
    public Settings transform(LegacyTransform clock, JSONObject json) throws JSONException {
        int cache = json.optInt("cache_duration", 3600);
        // getJSONObject throws JSONException when features is absent or not an object, so the
        // whole transform fails.
        JSONObject features = json.getJSONObject("features");
        // With no expires_at and no cache_duration, expiry is now plus 3600 × 1000 ms, one hour
        // ahead; the 1000L makes the product long.
        long expires = json.has("expires_at") ? json.getLong("expires_at") : clock.now() + cache * 1000L;
        JSONObject session = json.optJSONObject("on_demand");
        // collect_reports defaults to true and collect_anrs to false. The upload rate is 10 when
        // on_demand or its field is missing.
        return new Settings(json.getInt("settings_version"), cache, expires, features.optBoolean("collect_reports", true),
                features.optBoolean("collect_anrs", false), session == null ? 10 : session.optInt("upload_rate_per_minute", 10));
    }
}
