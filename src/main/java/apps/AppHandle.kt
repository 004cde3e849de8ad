package apps

/** A named app, registered by name when made; "[DEFAULT]" is the default one. */
class AppHandle(@JvmField val name: String, @JvmField val dataCollectionDefaultEnabled: Boolean) {
    @JvmField var deleted = false

    init {
        synchronized(apps) { apps[name] = this }
    }

    fun checkNotDeleted() = check(!deleted) { "FirebaseApp was deleted" }

    companion object {
        private val apps = HashMap<String, AppHandle>()

        @JvmStatic
        fun getInstance(): AppHandle = synchronized(apps) { apps["[DEFAULT]"] } ?: throw IllegalStateException("Default FirebaseApp is not initialized")
    }
}
