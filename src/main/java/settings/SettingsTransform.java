/*
 * Turns settings JSON into Settings, reading the current time from the clock argument.
 */
package settings;

import org.json.JSONException;
import org.json.JSONObject;

import transforms.LegacyTransform;

public interface SettingsTransform {
    Settings transform(LegacyTransform clock, JSONObject json) throws JSONException;
}
