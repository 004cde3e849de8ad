package datasource;

import java.io.IOException;

/** An HTTP status failure; reason 2008 (range not satisfiable, status 416) is not worth a retry. */
public final class HttpError extends IOException {
    public final int responseCode;
    public final int reason;

    public HttpError(int responseCode) {
        super("Response code: " + responseCode);
        this.responseCode = responseCode;
        reason = responseCode == 416 ? 2008 : 2004;
    }
}
