package transforms;

import org.json.JSONObject;

import settings.Settings;
import settings.SettingsTransform;

/**
 * Settings from JSON of an unknown version: only cache_duration and features.collect_reports are
 * read, the rest keeps its defaults. It is also the clock the transforms read.
 */
public final class LegacyTransform implements SettingsTransform {
    public final int kind;

    public LegacyTransform(int kind) {
        this.kind = kind;
    }

    public long now() {
        return System.currentTimeMillis();
    }

    @Override
    public Settings transform(LegacyTransform clock, JSONObject json) {
        int cache = json.optInt("cache_duration", 3600);
        JSONObject features = json.optJSONObject("features");
        boolean reports = features == null || features.optBoolean("collect_reports", true);
        return new Settings(json.optInt("settings_version", 0), cache, clock.now() + cache * 1000L, reports, false, 10);
    }
}
