// Stand-in for Sentry's core types: options (with its error log), scope, span context, replay recording.
package io.sentry

class SentryOptions {
    @JvmField val log: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())
}

interface IScope {
    val propagationContext: SpanContext
}

class SpanContext(@JvmField val traceId: String, @JvmField val spanId: String)

/** One replay segment's recorded events. */
class ReplayRecording(@JvmField val payload: List<Any?>)
