/*
 * Static check of whether the calling package runs as an instant app, asked of its PackageManager.
 */
package platform;

import android.content.Context;

public final class InstantAppChecker {
    private InstantAppChecker() {
    }

    public static boolean check(Context context) {
        return context.getPackageManager().isInstantApp(context.getPackageName());
    }
}
