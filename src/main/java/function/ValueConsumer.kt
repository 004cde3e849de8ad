/*
 * A single-method callback taking one nullable value, usable as a lambda.
 */
package function

fun interface ValueConsumer {
    fun accept(value: Any?)
}
