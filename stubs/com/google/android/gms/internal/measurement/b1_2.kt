// Stand-in for Play services' measurement client and its set-user-id call (b1_2).
package com.google.android.gms.internal.measurement

import java.util.concurrent.Executor

/** Runs queued calls on [executor] and keeps the user id they set. */
class MeasurementClient(private val executor: Executor) {
    @Volatile @JvmField var userId: String? = null

    fun b(call: Runnable) = executor.execute(call)
}

class b1_2(private val client: MeasurementClient, private val id: String?) : Runnable {
    override fun run() {
        client.userId = id
    }
}
