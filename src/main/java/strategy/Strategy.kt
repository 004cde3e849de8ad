/*
 * A one-constant strategy enum and an immutable data pairing of an int with a strategy.
 */
package strategy

enum class Strategy { DEFAULT }

data class ConfiguredStrategy(@JvmField val value: Int, @JvmField val strategy: Strategy)
