package analytics;

import android.content.pm.PackageManager;
import android.os.Bundle;

/** What the app's manifest says about measurement, read from its meta-data. */
public final class AppIdentity extends Component {
    public String debugApp;

    public AppIdentity(AnalyticsContext host) {
        super(host);
    }

    public Bundle getMetadata() {
        try {
            return host.appContext.getPackageManager()
                    .getApplicationInfo(host.appContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            host.logger.error.logValue(e, "Failed to load metadata: Package name not found");
            return null;
        }
    }

    public long getSdkVersion() {
        return 133005L;
    }

    /** A manifest boolean, or null when the key is missing. */
    public Boolean getManifestFlag(String key) {
        Bundle metadata = getMetadata();
        return metadata == null || !metadata.containsKey(key) ? null : metadata.getBoolean(key);
    }

    /** The flag's value; a boolean under the flag's key in the manifest overrides it. */
    public boolean isEnabled(String appId, Flags.Flag flag) {
        Boolean override = getManifestFlag(flag.key);
        return override != null ? override : (Boolean) flag.get(appId);
    }

    /** GRANTED or DENIED from a manifest boolean; "eu_consent_policy" gives POLICY where allowed. */
    public ConsentValue getConsentDefault(String key, boolean allowPolicy) {
        Bundle metadata = getMetadata();
        Object value = metadata == null ? null : metadata.get(key);
        if (value instanceof Boolean) return (Boolean) value ? ConsentValue.GRANTED : ConsentValue.DENIED;
        if (allowPolicy && "eu_consent_policy".equals(value)) return ConsentValue.POLICY;
        return ConsentValue.UNINITIALIZED;
    }

    public boolean skipsManifestCheck() {
        return Boolean.TRUE.equals(getManifestFlag("google_analytics_skip_manifest_check"));
    }

    public boolean isDeferredCollectionSet() {
        return getManifestFlag("google_analytics_deferred_collection") != null;
    }
}
