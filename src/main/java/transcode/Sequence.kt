package transcode

import options.TransformOptions
import resource.Resource

/** Turns one resource into another. */
interface Sequence {
    fun transform(resource: Resource, options: TransformOptions): Resource
}
