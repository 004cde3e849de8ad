/*
 * Adds set and setException aliases for complete and completeExceptionally, returning their
 * results.
 */
package futures

import java.util.concurrent.CompletableFuture

open class CompletableResult : CompletableFuture<Any?>() {
    fun set(value: Any?) = complete(value)
    fun setException(t: Throwable) = completeExceptionally(t)
}
