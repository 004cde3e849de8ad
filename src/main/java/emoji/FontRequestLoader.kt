package emoji

/** Emoji font request; [config] names the font file the provider serves. */
class FontRequestLoader(@JvmField val config: Any?)
