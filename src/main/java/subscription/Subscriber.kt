/*
 * A single-method callback for any event, possibly null, that can be written as a Kotlin lambda.
 */
package subscription

fun interface Subscriber {
    fun onEvent(event: Any?)
}
