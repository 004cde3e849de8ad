package util

/** A fixed scratch array that readers fill in place. */
class ByteScratch(size: Int) {
    @JvmField
    val data: ByteArray = ByteArray(size)
}
