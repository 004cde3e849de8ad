package fontloading

import app.dispatch2.LoadCallback
import java.io.File
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor

/** Reads a font file on [executor] (or the calling thread when none is set). */
class FontLoader(private val file: File) {
    @JvmField val lock = Any()
    @JvmField var executor: Executor? = null

    fun load(callback: LoaderCallback) {
        val run = synchronized(lock) { executor } ?: Executor { it.run() }
        run.execute {
            val font = try {
                file.readBytes()
            } catch (e: Throwable) {
                callback.onFailed(e)
                return@execute
            }
            callback.onLoaded(font)
        }
    }
}

/** Reports to [callback], then shuts down the executor that did the loading. */
class LoaderCallback(private val callback: LoadCallback, private val executor: ThreadPoolExecutor) {
    fun onLoaded(font: ByteArray) = try { callback.onLoaded(font) } finally { executor.shutdown() }
    fun onFailed(error: Throwable) = try { callback.onFailed(error) } finally { executor.shutdown() }
}
