/*
 * Immutable request that names only the URI to load.
 */
package datasource;

import android.net.Uri;

public final class DataRequest {
    public final Uri uri;

    public DataRequest(Uri uri) {
        this.uri = uri;
    }
}
