/*
 * A one-count latch marks completion; set and setException are synchronized so only the first of
 * them stores its outcome.
 */
package futures

import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException

/** Completes a future once, with a value or a failure; [get] waits for it. */
class Completer<T> {
    private val done = CountDownLatch(1)
    private var value: T? = null
    private var error: Throwable? = null

    @Synchronized
    fun set(result: T): Boolean {
        // A second set or setException returns false and leaves the first outcome in place.
        if (done.count == 0L) return false
        value = result
        done.countDown()
        return true
    }

    @Synchronized
    fun setException(e: Throwable): Boolean {
        if (done.count == 0L) return false
        error = e
        done.countDown()
        return true
    }

    fun get(): T {
        done.await()
        // A stored failure is rethrown wrapped in ExecutionException; the latch makes fields
        // written before countDown visible here.
        error?.let { throw ExecutionException(it) }
        return value as T
    }
}
