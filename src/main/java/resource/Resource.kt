package resource

interface Resource {
    fun get(): Any

    /** Frees what the resource holds; it must not be used afterwards. */
    fun recycle()
}
