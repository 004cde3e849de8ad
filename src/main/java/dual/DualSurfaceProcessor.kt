/*
 * Extends the surface processor with two SurfaceTexture slots, primary and secondary. Both start
 * out null and Java sets them as plain fields. The matching result handler passes its processor,
 * texture and surface to the base handler, with null as the second argument.
 */
package dual

import android.graphics.SurfaceTexture
import android.os.Handler
import android.view.Surface
import java.util.concurrent.Executor
import processing.GlRenderer
import processing.InputSurfaceResultHandler
import processing.SurfaceProcessor

class DualSurfaceProcessor(renderer: GlRenderer, glExecutor: Executor, glHandler: Handler) :
    SurfaceProcessor(renderer, glExecutor, glHandler) {
    @JvmField var primaryTexture: SurfaceTexture? = null
    @JvmField var secondaryTexture: SurfaceTexture? = null
}

class DualInputSurfaceResultHandler(processor: DualSurfaceProcessor, texture: SurfaceTexture, surface: Surface) :
    InputSurfaceResultHandler(processor, null, texture, surface)
