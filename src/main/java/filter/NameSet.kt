package filter

/** The names a filter reports unchanged. */
class NameSet(private val names: Set<String>) {
    override fun toString(): String = "NameSet" + names
}
