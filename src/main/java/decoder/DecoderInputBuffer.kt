/*
 * Mutable holder of a sample's byte data, timestamp and flag bits.
 */
package decoder

class DecoderInputBuffer {
    @JvmField
    var data: ByteArray? = null

    @JvmField
    var timeUs: Long = 0

    @JvmField
    var flags: Int = 0
}
