package platform;

import android.content.Context;

/** Package facts of the calling app. */
public final class PackageChecker {
    private final Context context;

    private PackageChecker(Context context) {
        this.context = context;
    }

    public static PackageChecker of(Context context) {
        return new PackageChecker(context);
    }

    /** An instant app runs restricted and declares no receivers or services of its own. */
    public boolean isRestricted() {
        return context.getPackageManager().isInstantApp();
    }
}
