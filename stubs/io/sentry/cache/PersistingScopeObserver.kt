// Stand-in for Sentry's PersistingScopeObserver: writes scope values as JSON files in a cache dir.
package io.sentry.cache

import io.sentry.IScope
import io.sentry.SpanContext
import java.io.File
import org.json.JSONObject

class PersistingScopeObserver(@JvmField val dir: File) {
    companion object {
        /** Stores [spanContext], or the scope's propagation context when there is none, as trace.json. */
        @JvmStatic
        fun b(observer: PersistingScopeObserver, spanContext: SpanContext?, scope: IScope) {
            val trace = spanContext ?: scope.propagationContext
            observer.dir.mkdirs()
            File(observer.dir, "trace.json").writeText(JSONObject().put("trace_id", trace.traceId).put("span_id", trace.spanId).toString())
        }
    }
}
