// Stand-in for Cloud Firestore: an in-memory document store (documents by path) with references,
// set options, field paths, snapshots, settings and batch commits that apply all or nothing.
package com.google.firebase.firestore

import app.dispatch2.PigeonParser
import clientcore.DataClient
import clients.ClientProvider
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import holders.TaggedHolder
import mutation.Mutation
import mutation.PatchMutation
import mutation.Precondition
import org.json.JSONObject

class FirebaseFirestore {
    @JvmField val k = ClientProvider()
    @JvmField val h = UserDataReader()
    @JvmField var j = Settings(null, true)
    @JvmField var m: TaggedHolder? = null
    @JvmField val documents = HashMap<String, Map<String, Any?>>()

    fun d(path: String) = DocumentReference(path, this)

    /** Throws when [document] belongs to another instance. */
    fun k(document: DocumentReference) {
        require(document.firestore === this) { "Provided document reference is from a different Cloud Firestore instance." }
    }

    /** Sets the index configuration from its JSON form; it is applied on the client's queue. */
    fun i(json: String): Task<Void?> {
        val parsed = ArrayList<Any?>()
        val indexes = JSONObject(json).optJSONArray("indexes")
        for (n in 0 until (indexes?.length() ?: 0)) {
            val index = indexes!!.getJSONObject(n)
            val fields = index.getJSONArray("fields")
            parsed.add(mapOf("collectionGroup" to index.getString("collectionGroup"),
                "fields" to (0 until fields.length()).map { fields.getJSONObject(it).getString("fieldPath") }))
        }
        k.ensureConfigured()
        val client = k.client as DataClient
        return client.queue.enqueue {
            client.indexes.clear()
            client.indexes.addAll(parsed)
        }
    }

    /** Applies [mutations] to a copy of the documents and keeps the copy only when all applied. */
    fun commit(mutations: List<Mutation>): Task<Void?> {
        val done = TaskCompletionSource<Void?>()
        try {
            synchronized(documents) {
                val copy = HashMap(documents)
                for (mutation in mutations) mutation.apply(copy)
                documents.clear()
                documents.putAll(copy)
            }
            done.setResult(null)
        } catch (e: Exception) {
            done.setException(e)
        }
        return done.task
    }

    class Settings(@JvmField val e: Any?, @JvmField val c: Boolean)
}

class DocumentReference(@JvmField val a: String, @JvmField val firestore: FirebaseFirestore) {
    fun b() = c(PigeonParser.Source.DEFAULT)

    fun c(source: PigeonParser.Source): Task<s> {
        val data = synchronized(firestore.documents) { firestore.documents[a] }
        val done = TaskCompletionSource<s>()
        done.setResult(s(a, data, source == PigeonParser.Source.CACHE))
        return done.task
    }

    fun e(data: Map<*, *>?, options: k1_2) = firestore.commit(listOf(options.mutation(a, data!!)))

    /** Updates only the named fields; the document must exist. */
    fun f(field: v_2, value: Any?, vararg more: Any?): Task<Void?> {
        val values = LinkedHashMap<Any?, Any?>()
        values[field] = value
        for (n in more.indices step 2) values[more[n]] = more[n + 1]
        val parsed = firestore.h.x(values)
        return firestore.commit(listOf(PatchMutation(a, parsed.data, parsed.fieldMask, Precondition.exists(true), parsed.fieldTransforms)))
    }
}

/** Set options: overwrite ([c]), merge all ([d]) or merge only the given fields ([a]). */
class k1_2(private val merge: Boolean, private val fields: List<v_2>?) {
    fun mutation(key: String, data: Map<*, *>): Mutation {
        val mask = if (!merge) null else fields ?: UserDataReader.leafPaths(data, emptyList())
        return PatchMutation(key, data, mask, Precondition.NONE, emptyList<Any?>())
    }

    companion object {
        @JvmField val c = k1_2(false, null)
        @JvmField val d = k1_2(true, null)

        @JvmStatic
        fun a(fields: List<v_2>) = k1_2(true, fields)
    }
}

/** A field path given by its segments. */
data class v_2(@JvmField val segments: List<String>) {
    companion object {
        @JvmStatic
        fun b(path: String) = v_2(path.split('.'))
    }
}

/** A document snapshot: path [a], data (null when missing) and whether it came from the cache. */
class s(@JvmField val a: String, private val data: Map<String, Any?>?, @JvmField val d: Boolean) {
    fun c(behavior: PigeonParser.ServerTimestampBehavior): Map<String, Any?>? = data
}

/** Persistent cache settings. */
class b1_2(@JvmField val sizeBytes: Long)

fun interface i0_2 {
    fun call(): Any?
}

/** Turns update data keyed by field paths into nested data with the paths as its field mask. */
class UserDataReader {
    class Parsed(@JvmField val data: Map<String, Any?>, @JvmField val fieldMask: List<v_2>, @JvmField val fieldTransforms: List<Any?>)

    fun x(values: Map<*, *>?): Parsed {
        val data = HashMap<String, Any?>()
        val mask = ArrayList<v_2>()
        for ((key, value) in values!!) {
            val path = if (key is v_2) key else v_2.b(key as String)
            PatchMutation.put(data, path.segments, value)
            mask.add(path)
        }
        return Parsed(data, mask, emptyList())
    }

    companion object {
        fun leafPaths(data: Map<*, *>, prefix: List<String>): List<v_2> = data.flatMap { (k, v) ->
            val path = prefix + (k as String)
            if (v is Map<*, *> && v.isNotEmpty()) leafPaths(v, path) else listOf(v_2(path))
        }
    }
}
