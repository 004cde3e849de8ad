package analytics;

/** Sends the app's consent to the service with the given service info. */
public final class ConsentUploadTask extends UploadTask {
    private final ServiceInfo info;

    public ConsentUploadTask(UploadService service, ServiceInfo info, int kind) {
        super(service, kind);
        this.info = info;
    }

    @Override
    protected String method() {
        return "setConsent";
    }

    @Override
    protected Object argument() {
        return info;
    }
}
