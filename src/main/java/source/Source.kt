/*
 * Declares a shuffle order that holds only its length, and an empty open base class.
 */
package source

class ShuffleOrder(@JvmField val length: Int)

open class ThemeResource
