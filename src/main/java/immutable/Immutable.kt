package immutable

/** A list that cannot change after it is made. */
class ImmutableSeq private constructor(private val items: List<Any?>) : AbstractList<Any?>() {
    override val size get() = items.size
    override fun get(index: Int) = items[index]

    companion object {
        @JvmStatic
        fun copyOf(list: List<*>) = ImmutableSeq(ArrayList(list))
    }
}

/** Gives out the list it holds. */
class ListSource(private val list: List<*>) {
    fun items(): List<*> = list
}
