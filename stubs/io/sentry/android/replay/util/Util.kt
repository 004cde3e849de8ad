// Stand-in for Sentry's replay utilities: a task runner that logs failures, and a list whose
// recordings are persisted to the replay cache (g).
package io.sentry.android.replay.util

import io.sentry.ReplayRecording
import io.sentry.SentryOptions
import io.sentry.android.replay.ReplayCache
import java.util.LinkedList
import org.json.JSONArray

/** Runs [task]; a failure is logged to [options] under [name] instead of thrown. */
fun a(task: Runnable, options: SentryOptions, name: String) {
    try {
        task.run()
    } catch (e: Throwable) {
        options.log.add("Failed to execute task $name: $e")
    }
}

class PersistableLinkedList(@JvmField val propertyName: String) : LinkedList<Any?>() {
    companion object {
        /** Writes [recording]'s events, as a JSON array, to [cache] under the list's property name. */
        @JvmStatic
        fun g(list: PersistableLinkedList, recording: ReplayRecording, cache: ReplayCache) {
            cache.persistSegmentValues(list.propertyName, JSONArray(recording.payload).toString())
        }
    }
}
