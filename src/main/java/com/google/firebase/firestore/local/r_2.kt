package com.google.firebase.firestore.local

/** Local store: its persistence [a], target cache [i], target id counter [m] and its field indexes. */
class r_2(@JvmField val a: Persistence, @JvmField val i: TargetCache, @JvmField val m: IdCounter) {
    @JvmField val fieldIndexes = LinkedHashSet<Any?>()
}

class IdCounter(@JvmField var value: Int)

/** Runs named operations one at a time. */
class Persistence(@JvmField val delegate: ReferenceDelegate) {
    @Synchronized
    fun k(operation: Runnable, name: String) = operation.run()
}

class ReferenceDelegate(@JvmField var sequenceNumber: Long)

class TargetCache
