/*
 * ValueProvider yields a value on demand; DeferredHandler receives such a provider.
 */
package inject

fun interface ValueProvider {
    fun get(): Any?
}

fun interface DeferredHandler {
    fun handle(provider: ValueProvider)
}
