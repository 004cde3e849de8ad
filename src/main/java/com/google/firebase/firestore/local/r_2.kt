package com.google.firebase.firestore.local

import core.QueryTarget

/** Local store: its persistence [a], target cache [i], the counter [m] that hands out target ids, and its field indexes. */
class r_2(@JvmField val a: Persistence, @JvmField val i: TargetCache, @JvmField val m: IdCounter) {
    @JvmField val fieldIndexes = LinkedHashSet<Any?>()
}

class IdCounter(@JvmField var value: Int)

/** Runs named operations one at a time; [f] gives the delegate that keeps the sequence number. */
class Persistence(@JvmField val delegate: ReferenceDelegate) {
    fun f(): ReferenceDelegate = delegate

    @Synchronized
    fun k(operation: Runnable, name: String) = operation.run()
}

class ReferenceDelegate(@JvmField var sequenceNumber: Long) {
    fun i(): Long = sequenceNumber
}

/** Target data by target, with the highest target id recorded. */
class TargetCache {
    @JvmField val targets = HashMap<QueryTarget, l1_2>()
    @JvmField var highestTargetId = 0

    fun c(data: l1_2) {
        targets[data.target] = data
        if (data.targetId > highestTargetId) highestTargetId = data.targetId
    }
}

/** Holds the id and target data of one allocation. */
class y_2 {
    @JvmField var a = 0
    @JvmField var b: l1_2? = null
}

/** Target data: a target, its id, the sequence number it was made at and its purpose. */
data class l1_2(@JvmField val target: QueryTarget, @JvmField val targetId: Int, @JvmField val sequenceNumber: Long, @JvmField val purpose: j0_2)

enum class j0_2 { LISTEN }
