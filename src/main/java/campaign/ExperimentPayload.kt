/*
 * Immutable holder of one experiment's name, value, source and three timing numbers, read through
 * getter methods; toString shows only name and value.
 */
package campaign

class ExperimentPayload(
    private val name: String,
    private val value: String,
    private val source: String,
    private val timestamp: Long,
    private val triggerTimeout: Long,
    private val expireDuration: Long
) {
    fun name() = name
    fun value() = value
    fun source() = source
    fun timestamp() = timestamp
    fun triggerTimeout() = triggerTimeout
    fun expireDuration() = expireDuration
    override fun toString() = "ExperimentPayload{name=$name, value=$value}"
}
