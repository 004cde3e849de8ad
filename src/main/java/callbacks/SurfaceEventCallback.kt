package callbacks

import function.ValueConsumer
import processing.SurfaceOutput
import processing.SurfaceProcessor

/** Kind 1 (single) and 3 (dual): a close event of an output drops its surface from the renderer. */
class SurfaceEventCallback(
    @JvmField val kind: Int,
    private val processor: SurfaceProcessor,
    private val output: SurfaceOutput
) : ValueConsumer {
    override fun accept(value: Any?) {
        processor.outputSurfaces.remove(output)?.let { processor.renderer.unregisterOutputSurface(it) }
    }
}
