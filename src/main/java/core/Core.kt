package core

import clientcore.DataClient

/** A query target: a collection path with optional filters. */
data class QueryTarget(@JvmField val path: String, @JvmField val filters: List<String> = emptyList())

/** A client operation chosen by [tag]: 4 deletes all field indexes. */
class TaggedRunnable(@JvmField val target: Any?, @JvmField val tag: Int) : Runnable {
    override fun run() {
        if (tag == 4) (target as DataClient).indexes.clear()
    }
}
