// Stand-in for Sentry's ReplayCache: keeps the persisted segment values by key.
package io.sentry.android.replay

class ReplayCache {
    @JvmField val values = HashMap<String, String>()

    @Synchronized
    fun persistSegmentValues(key: String, value: String) {
        values[key] = value
    }
}
