// Stand-in for androidx.lifecycle: an observer (e0_2) and the live data (j = observeForever) that calls it.
package androidx.lifecycle

fun interface e0_2 {
    fun a(value: Any?)
}

/** Holds a value and a new observer gets it at once. */
class LiveData<T>(private val value: T?) {
    private val observers = ArrayList<e0_2>()

    fun j(observer: e0_2) {
        if (observers.contains(observer)) throw IllegalArgumentException("Observer already added")
        observers.add(observer)
        if (value != null) observer.a(value)
    }
}
