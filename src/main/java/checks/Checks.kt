/*
 * Static checks: notNull throws NullPointerException on null, and checkState throws
 * IllegalStateException with the message when false.
 */
package checks

object Checks {
    @JvmStatic
    fun <T> notNull(value: T?): T = value ?: throw NullPointerException()

    @JvmStatic
    fun checkState(message: String, condition: Boolean) {
        if (!condition) throw IllegalStateException(message)
    }
}
