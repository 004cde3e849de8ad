package crashlytics

import apps.AppHandle
import reporting.CrashReporter

class CrashlyticsPlugin {
    companion object {
        /** The stored collection flag, or the app's data collection default when none is stored. */
        @JvmStatic
        fun isCollectionEnabled(plugin: CrashlyticsPlugin, app: AppHandle): Boolean =
            CrashReporter.getInstance().collectionEnabled ?: app.dataCollectionDefaultEnabled
    }
}
