/*
 * Holds the four values UploadService.buildServiceInfo gathers for a service call: the app id
 * (null without app metadata), the package name, the app instance id and whether consent goes with
 * them.
 */
package analytics;

/** The app facts sent with each service call. */
public final class ServiceInfo {
    public final String appId;
    public final String packageName;
    public final String appInstanceId;
    public final boolean includeConsent;

    public ServiceInfo(String appId, String packageName, String appInstanceId, boolean includeConsent) {
        this.appId = appId;
        this.packageName = packageName;
        this.appInstanceId = appInstanceId;
        this.includeConsent = includeConsent;
    }
}
