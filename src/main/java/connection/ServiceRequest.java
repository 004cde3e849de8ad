package connection;

/** Result of a failed service connection. */
public final class ServiceRequest {
    public final int errorCode;

    public ServiceRequest(int errorCode) {
        this.errorCode = errorCode;
    }
}
