package util

object Preconditions {
    @JvmStatic
    fun checkArgument(valid: Boolean) {
        if (!valid) throw IllegalArgumentException()
    }
}

object Util {
    /** Moves items [from, to) so that they start at newFrom in the shortened list. */
    @JvmStatic
    fun <T> moveRange(list: MutableList<T>, from: Int, to: Int, newFrom: Int) {
        val range = list.subList(from, to)
        val moved = ArrayList(range)
        range.clear()
        list.addAll(Math.min(newFrom, list.size), moved)
    }
}
