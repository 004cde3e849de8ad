package holders

/** A value kept with the tag and flag it was made for. */
class TaggedHolder(@JvmField val tag: Int, @JvmField val flag: Boolean) {
    @JvmField var value: Any? = null
}
