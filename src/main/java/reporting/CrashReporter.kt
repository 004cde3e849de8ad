package reporting

/** Crash reporting; [collectionEnabled] is null until set, and then overrides the app default. */
class CrashReporter private constructor() {
    @Volatile @JvmField var collectionEnabled: Boolean? = null

    fun setCollectionEnabled(enabled: Boolean?) {
        collectionEnabled = enabled
    }

    companion object {
        private val instance = CrashReporter()

        @JvmStatic
        fun getInstance() = instance
    }
}
