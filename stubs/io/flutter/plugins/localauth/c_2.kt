// Stand-in for the local_auth plugin's c_2 multi-role lambda class: kind 20 only.
package io.flutter.plugins.localauth

import camera.TransformationInfo
import function.ValueConsumer
import processing.SurfaceProcessor

/** Kind 20: a surface request's transformation info sets the processor's input rotation. */
class c_2(kind: Int, private val b: Any?, c: Any?) : ValueConsumer {
    override fun accept(value: Any?) {
        (b as SurfaceProcessor).renderer.rotationDegrees = (value as TransformationInfo).rotationDegrees
    }
}
