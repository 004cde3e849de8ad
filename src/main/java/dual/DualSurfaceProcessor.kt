package dual

import android.graphics.SurfaceTexture
import android.os.Handler
import android.view.Surface
import function.ValueConsumer
import java.util.concurrent.Executor
import org.apache.tika.parser.external.a_2
import processing.GlRenderer
import processing.SurfaceProcessor

class DualSurfaceProcessor(renderer: GlRenderer, glExecutor: Executor, glHandler: Handler) :
    SurfaceProcessor(renderer, glExecutor, glHandler) {
    @JvmField var primaryTexture: SurfaceTexture? = null
    @JvmField var secondaryTexture: SurfaceTexture? = null
}

class DualInputSurfaceResultHandler(
    private val processor: DualSurfaceProcessor,
    private val texture: SurfaceTexture,
    private val surface: Surface
) : ValueConsumer {
    override fun accept(value: Any?) {
        texture.setOnFrameAvailableListener(null)
        a_2(16, surface, texture).run()
        processor.inputSurfaceCount--
    }
}
