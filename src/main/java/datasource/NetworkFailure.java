package datasource;

import java.io.IOException;

/** The host could not be reached at all. */
public final class NetworkFailure extends IOException {
    public NetworkFailure(IOException cause) {
        super(cause);
    }
}
