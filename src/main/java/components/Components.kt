package components

import inject.DeferredHandler
import inject.ValueProvider

/** A provider whose value arrives later; [handler] hears once it does. */
class DeferredProvider(@JvmField var handler: DeferredHandler?) : ValueProvider {
    @JvmField @Volatile var delegate: ValueProvider = NOT_PROVIDED

    override fun get() = delegate.get()

    companion object {
        @JvmField val NOT_PROVIDED = ValueProvider { null }
    }
}

/** A set whose providers are resolved on first use; until then they wait in [pendingProviders]. */
class LazySet {
    @JvmField @Volatile var values: MutableSet<Any?>? = null
    @JvmField val pendingProviders = HashSet<ValueProvider>()
}
