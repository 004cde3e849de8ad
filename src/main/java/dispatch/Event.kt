/*
 * Carries an event's type and nullable payload to an EventHandler.
 */
package dispatch

class Event(@JvmField val type: Class<*>, @JvmField val payload: Any?)

fun interface EventHandler {
    fun handle(event: Event)
}
