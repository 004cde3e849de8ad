package app.dispatch2

import callbacks.ResultCallback
import com.google.firebase.firestore.s
import com.google.firebase.firestore.v_2
import fontloading.FontLoader
import java.io.File
import java.util.concurrent.ExecutionException

/** The font provider found for a request, with the loader that reads its font. */
class FontProviders(@JvmField val loader: FontLoader) {
    companion object {
        /** Null when the requested font file is not on this device. */
        @JvmStatic
        fun create(config: Any?): FontProviders? {
            val file = config as? File ?: return null
            return if (file.isFile) FontProviders(FontLoader(file)) else null
        }
    }
}

interface LoadCallback {
    fun onLoaded(font: ByteArray)
    fun onFailed(error: Throwable)
}

object ErrorReporter {
    /** Sends the failure, unwrapped from the task's ExecutionException, to [callback]. */
    @JvmStatic
    fun report(callback: ResultCallback<*>, e: Exception) {
        callback.error(if (e is ExecutionException && e.cause != null) e.cause!! else e)
    }
}

/** Converts between the plugin's (pigeon) forms and Firestore's. */
object PigeonParser {
    enum class Source { DEFAULT, SERVER, CACHE }
    enum class ServerTimestampBehavior { NONE, ESTIMATE, PREVIOUS }

    /** Each merge field is a list of path segments. */
    @JvmStatic
    fun toFieldPaths(fields: List<*>): List<v_2> = fields.map { v_2((it as List<*>).map { s -> s as String }) }

    @JvmStatic
    fun toSource(name: String?): Source = when (name) {
        null, "serverAndCache" -> Source.DEFAULT
        "server" -> Source.SERVER
        "cache" -> Source.CACHE
        else -> throw IllegalArgumentException("Unknown source: $name")
    }

    @JvmStatic
    fun toServerTimestampBehavior(name: String?): ServerTimestampBehavior =
        ServerTimestampBehavior.valueOf((name ?: "none").uppercase())

    /** A snapshot as the plugin sends it: path, data (null when missing) and metadata. */
    @JvmStatic
    fun toPigeonSnapshot(snapshot: s, behavior: ServerTimestampBehavior): Map<String, Any?> = mapOf(
        "path" to snapshot.a,
        "data" to snapshot.c(behavior),
        "metadata" to mapOf("isFromCache" to snapshot.d, "hasPendingWrites" to false)
    )
}
