/*
 * Holds the subscribers in an ArrayList that callers read and change directly.
 */
package events

import subscription.Subscriber

class ListenerRegistry {
    @JvmField val listeners = ArrayList<Subscriber>()
}
