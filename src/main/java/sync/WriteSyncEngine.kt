package sync

import com.google.android.gms.tasks.TaskCompletionSource

class RemoteStore {
    @JvmField var networkEnabled = true
}

/** Batch ids of the queued mutations, oldest first; acknowledged batches leave the queue. */
class MutationQueue {
    @JvmField val batchIds = ArrayList<Int>()
    fun getHighestUnacknowledgedBatchId() = batchIds.lastOrNull() ?: -1
}

class LocalWrites(@JvmField val mutationQueue: MutationQueue)

class WriteSyncEngine(@JvmField val localStore: LocalWrites, @JvmField val remoteStore: RemoteStore) {
    /** Tasks of awaitPendingWrites() by the batch id they wait for. */
    @JvmField val pendingWritesCallbacks = HashMap<Int, ArrayList<TaskCompletionSource<Any?>>>()
}
