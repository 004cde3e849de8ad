package analytics;

/** Sends the app's consent to the service with the given service info. */
public final class ConsentUploadTask extends UploadTask {
    public ConsentUploadTask(UploadService service, ServiceInfo info, int kind) {
        super(service, "setConsent", info, null);
    }
}
