package collect

/** An unmodifiable list. */
class ReadOnlyList<out E>(private val items: List<E>) : AbstractList<E>() {
    override val size get() = items.size
    override fun get(index: Int) = items[index]
    fun readOnlyIterator(): Iterator<E> = items.iterator()

    companion object {
        @JvmStatic
        fun <E> copyOf(items: Collection<E>) = ReadOnlyList(ArrayList(items))
    }
}

object ArrayBackedList {
    @JvmField val EMPTY: ReadOnlyList<Nothing> = ReadOnlyList(emptyList())
}

class ListBuilder(capacity: Int) {
    private val items = ArrayList<Any?>(capacity)
    fun add(item: Any?) = apply { items.add(item) }
    fun build() = ReadOnlyList(ArrayList(items))
}

/** A map in insertion order over a key list and a value list. */
class ArrayBackedMap(@JvmField val keys: ReadOnlyList<Any?>, private val values: List<Any?>) {
    fun get(key: Any?): Any? = keys.indexOf(key).let { if (it < 0) null else values[it] }
    fun valueAt(index: Int) = values[index]

    companion object {
        /** [alternating] holds [size] keys and values as k0, v0, k1, v1, ... */
        @JvmStatic
        fun create(size: Int, alternating: Array<out Any?>, builder: Any?) = ArrayBackedMap(
            ReadOnlyList(List(size) { alternating[2 * it] }), List(size) { alternating[2 * it + 1] }
        )
    }
}

/** Keys to lists of values; a missing key gives an empty list. */
class ListMultimap(@JvmField val map: ArrayBackedMap) {
    fun get(key: Any?): ReadOnlyList<Any?> = (map.get(key) as ReadOnlyList<Any?>?) ?: ArrayBackedList.EMPTY
}
