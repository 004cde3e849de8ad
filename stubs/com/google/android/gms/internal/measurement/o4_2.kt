// Stand-in for Firestore's WriteBatch (o4_2): queues mutations and commits them together once.
package com.google.android.gms.internal.measurement

import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.k1_2
import mutation.Mutation

/**
 * Queues mutations in d; b() commits them via c once, then g and b throw.
 */
class o4_2(@JvmField val c: Any?) {
    @JvmField val d: Any? = ArrayList<Mutation>()
    private var committed = false

    fun k() = check(!committed) { "A write batch can no longer be used after commit() has been called." }

    fun g(document: DocumentReference, data: Map<*, *>?, options: k1_2): o4_2 {
        (c as FirebaseFirestore).k(document)
        k()
        (d as ArrayList<Mutation>).add(options.mutation(document.a, data!!))
        return this
    }

    fun b(): Task<Void?> {
        k()
        committed = true
        return (c as FirebaseFirestore).commit(d as List<Mutation>)
    }
}
