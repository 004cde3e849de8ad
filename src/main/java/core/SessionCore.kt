/*
 * Session config, error kinds and an error listener, plus attached and active flags for each use
 * case, kept by name in insertion order.
 */
package core

class SessionConfig(@JvmField val name: String)

enum class SessionError { SESSION_ERROR_SURFACE_NEEDS_RESET, SESSION_ERROR_UNKNOWN }

fun interface SessionErrorListener {
    fun onError(config: SessionConfig, error: SessionError)
}

class UseCaseAttachInfo(@JvmField var attached: Boolean, @JvmField var active: Boolean)

class UseCaseAttachState {
    @JvmField val attachedUseCases = LinkedHashMap<String, UseCaseAttachInfo>()
}
