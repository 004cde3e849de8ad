/*
 * Records active experiments in an optional map keyed by experiment name; each ExperimentInfo
 * carries its value, source, start time and two durations.
 */
package abt

import java.util.Date

class AbtException(message: String) : Exception(message)

class ExperimentInfo(
    @JvmField val name: String,
    @JvmField val value: String,
    @JvmField val source: String,
    @JvmField val startTime: Date,
    @JvmField val triggerTimeoutMs: Long,
    @JvmField val timeToLiveMs: Long
)

/** Reports experiments to analytics; without an analytics store every report fails. */
class AbtTesting(private val analytics: MutableMap<String, ExperimentInfo>?) {
    /**
     * A later report with the same name replaces the earlier entry.
     */
    fun reportActive(info: ExperimentInfo) {
        (analytics ?: throw AbtException("The Analytics SDK is not available.")).put(info.name, info)
    }
}
