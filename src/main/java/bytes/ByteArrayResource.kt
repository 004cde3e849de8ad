package bytes

import resource.Resource

class ByteArrayResource(private val bytes: ByteArray) : Resource {
    override fun get(): Any = bytes

    // The bytes are left to the garbage collector.
    override fun recycle() {}
}
