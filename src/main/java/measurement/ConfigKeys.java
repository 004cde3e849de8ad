package measurement;

import java.util.HashMap;
import java.util.Map;

/** Configured values by key, with per-app overrides stored under "appId:key". */
public final class ConfigKeys {
    public static final String REFRESH_INTERVAL = "measurement.link_refresh_interval";
    public final Map<String, Long> values = new HashMap<>();

    public ConfigKeys() {
        values.put(REFRESH_INTERVAL, 86400000L);
    }

    public long getLong(String appId, String key) {
        return values.getOrDefault(appId + ":" + key, values.get(key));
    }
}
