/*
 * Static lookup only; the private constructor keeps the class from being instantiated.
 */
package analytics;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

public final class GoogleAppIdResolver {
    private GoogleAppIdResolver() {
    }

    /** The override, else the app's "google_app_id" string resource, else null. */
    public static String resolve(Context context, String override) {
        // A null or empty override falls through to the resource lookup.
        if (!TextUtils.isEmpty(override)) return override;
        Resources resources = context.getResources();
        int id = resources.getIdentifier("google_app_id", "string", context.getPackageName());
        // getIdentifier returns 0 when no such resource exists.
        return id == 0 ? null : resources.getString(id);
    }
}
