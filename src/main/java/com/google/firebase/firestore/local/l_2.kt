package com.google.firebase.firestore.local

/** Kind 1: makes the store's field indexes exactly the given list, dropping those not in it. */
class l_2(private val store: r_2, private val list: List<*>, kind: Int) : Runnable {
    override fun run() {
        store.fieldIndexes.retainAll(list.toSet())
        store.fieldIndexes.addAll(list)
    }
}
