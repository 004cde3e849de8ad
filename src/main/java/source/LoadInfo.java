package source;

import android.net.Uri;

import datasource.DataRequest;

import java.util.concurrent.atomic.AtomicLong;

/** What a listener learns about one load: its id, the requested URI (at start) or its duration. */
public final class LoadInfo {
    public static final AtomicLong ID_SOURCE = new AtomicLong();
    public final long id = ID_SOURCE.getAndIncrement();
    public final Uri uri;
    public final long durationMs;

    public LoadInfo(DataRequest request) {
        uri = request.uri;
        durationMs = 0;
    }

    public LoadInfo(long durationMs) {
        uri = null;
        this.durationMs = durationMs;
    }
}
