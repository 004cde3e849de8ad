package extractor

import java.io.EOFException

/** Reads forward through a byte array. */
class ExtractorInput(private val bytes: ByteArray) {
    private var position = 0

    /**
     * Returns false when allowEndOfInput and the input is already at its end; a read that runs
     * out part way throws EOFException.
     */
    fun readFully(target: ByteArray, offset: Int, length: Int, allowEndOfInput: Boolean): Boolean {
        if (length > 0 && position == bytes.size && allowEndOfInput) return false
        if (position + length > bytes.size) throw EOFException()
        System.arraycopy(bytes, position, target, offset, length)
        position += length
        return true
    }
}
