package clients

import clientcore.DataClient

/** Makes the Firestore client on first use. */
class ClientProvider {
    @JvmField var client: DataClient? = null

    @Synchronized
    fun ensureConfigured() {
        if (client == null) client = DataClient()
    }
}
