/*
 * Throws IllegalStateException when the initialized flag differs from the expected one, or when
 * called off the given GL thread.
 */
package gl

object GlChecks {
    @JvmStatic
    fun checkInitialized(initialized: Boolean, expected: Boolean) {
        check(initialized == expected) { if (expected) "OpenGlRenderer is not initialized" else "OpenGlRenderer is already initialized" }
    }

    @JvmStatic
    fun checkGlThread(glThread: Thread?) {
        check(Thread.currentThread() === glThread) { "Method call must be made on the GL thread" }
    }
}
