/*
 * Applies document mutations to an in-memory map of documents keyed by string. Each mutation first
 * checks its precondition against whether the key is present, then either deletes the entry or
 * writes a patch. A patch without a mask replaces the document with a deep copy of its data. A
 * patch with a mask copies the current document and sets or removes each masked field path in
 * turn.
 */
package mutation

import com.google.firebase.firestore.v_2

/** A change to one document, applied only when its precondition holds. */
abstract class Mutation(@JvmField val key: String, @JvmField val precondition: Precondition) {
    abstract fun apply(documents: MutableMap<String, Map<String, Any?>>)

    protected fun check(documents: Map<String, *>) {
        // exists(true) with the key missing, or exists(false) with the key present, throws; NONE
        // always passes.
        if (!precondition.isValidFor(documents.containsKey(key))) throw IllegalStateException("NOT_FOUND: No document to update: $key")
    }
}

class DeleteMutation(key: String, precondition: Precondition) : Mutation(key, precondition) {
    override fun apply(documents: MutableMap<String, Map<String, Any?>>) {
        check(documents)
        documents.remove(key)
    }
}

/**
 * Writes [data]: the whole document when [fieldMask] is null, otherwise only the masked fields (a
 * masked field missing from [data] is deleted).
 */
class PatchMutation(
    key: String,
    @JvmField val data: Map<*, *>,
    @JvmField val fieldMask: List<v_2>?,
    precondition: Precondition,
    @JvmField val fieldTransforms: List<*>
) : Mutation(key, precondition) {
    override fun apply(documents: MutableMap<String, Map<String, Any?>>) {
        check(documents)
        if (fieldMask == null) {
            documents[key] = copy(data)
            return
        }
        val next = copy(documents[key] ?: emptyMap<String, Any?>())
        for (path in fieldMask) {
            var value: Any? = data
            var found = true
            for (segment in path.segments) {
                // A path is found only if each step so far is a map containing the next segment;
                // for example, mask a.b with data {a: 1} is not found, so a.b is removed.
                if (value !is Map<*, *> || !value.containsKey(segment)) {
                    found = false
                    break
                }
                value = value[segment]
            }
            if (found) put(next, path.segments, value) else remove(next, path.segments)
        }
        documents[key] = next
    }

    companion object {
        @JvmStatic
        fun copy(map: Map<*, *>): HashMap<String, Any?> {
            val out = HashMap<String, Any?>()
            for ((k, v) in map) out[k as String] = if (v is Map<*, *>) copy(v) else v
            return out
        }

        @JvmStatic
        fun put(target: HashMap<String, Any?>, segments: List<String>, value: Any?) {
            var map = target
            for (segment in segments.dropLast(1)) {
                // A missing or non-HashMap intermediate value is replaced by a new HashMap, so
                // putting x.y into {x: 5} gives {x: {y: value}}.
                map = map[segment] as? HashMap<String, Any?> ?: HashMap<String, Any?>().also { map[segment] = it }
            }
            map[segments.last()] = if (value is Map<*, *>) copy(value) else value
        }

        private fun remove(target: HashMap<String, Any?>, segments: List<String>) {
            var map: Any? = target
            // Walks to the parent map; if a step is missing or is not a map, nothing is removed.
            for (segment in segments.dropLast(1)) map = (map as? Map<*, *>)?.get(segment)
            (map as? HashMap<*, *>)?.remove(segments.last())
        }
    }
}

/** NONE always holds; exists(b) holds when the document's existence is b. */
class Precondition private constructor(private val exists: Boolean?) {
    fun isValidFor(documentExists: Boolean) = exists == null || exists == documentExists

    companion object {
        @JvmField val NONE = Precondition(null)

        @JvmStatic
        fun exists(exists: Boolean) = Precondition(exists)
    }
}
