package options

/** Options passed to a transform; the transforms here take none. */
class TransformOptions
