/*
 * Copies a Uri by reparsing its string form; null stays null.
 */
package links;

import android.net.Uri;

public final class UrlHelper {
    public static Uri copyOf(Uri uri) {
        return uri == null ? null : Uri.parse(uri.toString());
    }
}
