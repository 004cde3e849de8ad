/*
 * Holds one mutable, nullable format value, exposed to Java as a field.
 */
package format

class FormatHolder {
    @JvmField
    var format: Any? = null
}
