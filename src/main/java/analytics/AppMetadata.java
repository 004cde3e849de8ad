package analytics;

import java.util.List;

/** The app's identity as measurement records it. */
public final class AppMetadata extends Component {
    public final long sdkVersion;
    public final long dynamiteVersion;
    public String packageName;
    public String installerPackage;
    public String versionName;
    public int versionCode;
    public String appName;
    public long lastUpdateTime;
    public String googleAppId;
    public List safelistedEvents;
    public int instantApp;
    public String currentId;

    public AppMetadata(AnalyticsContext host, long sdkVersion, long dynamiteVersion) {
        super(host);
        this.sdkVersion = sdkVersion;
        this.dynamiteVersion = dynamiteVersion;
    }

    public String getDebugPackage() {
        return packageName;
    }

    public String getGmpAppId() {
        return googleAppId;
    }

    /** A new id starts afresh: the app instance id kept for the old one is dropped. */
    public void onIdChanged() {
        host.preferences.appInstanceId.setString(null);
        host.logger.verbose.logValue(currentId, "App id changed");
    }
}
