package clientcore

import async.TaskQueue

/** The Firestore client: its work queue, field indexes and index auto-creation flag. */
class DataClient {
    @JvmField val queue = TaskQueue()
    @JvmField val indexes: MutableList<Any?> = java.util.Collections.synchronizedList(ArrayList())
    @Volatile @JvmField var indexAutoCreation = false

    fun setIndexAutoCreationEnabled(enabled: Boolean) {
        indexAutoCreation = enabled
    }

    fun ensureActive() {
        if (queue.executor.isShutdown) throw IllegalStateException("The client has already been terminated")
    }
}
