/*
 * Joins the string form of each element of any iterable, with the fixed separator between
 * neighbours.
 */
package text

class TextJoiner(private val separator: String) {
    fun join(parts: Iterable<*>) = parts.joinToString(separator)
}
