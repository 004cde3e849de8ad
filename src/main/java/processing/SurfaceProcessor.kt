package processing

import android.graphics.SurfaceTexture
import android.os.Handler
import android.view.Surface
import function.ValueConsumer
import java.util.concurrent.Executor
import org.apache.tika.parser.external.a_2

/** Plain stand-in for the GL renderer: created on its GL thread, it records the output surfaces. */
class GlRenderer {
    @JvmField var initialized = true
    @JvmField val glThread: Thread = Thread.currentThread()
    @JvmField val externalTextureId = 1
    @JvmField val primaryTextureId = 1
    @JvmField val secondaryTextureId = 2
    @JvmField val outputSurfaces = ArrayList<Surface>()
    @JvmField var rotationDegrees = 0
    @JvmField var frames = 0

    fun registerOutputSurface(surface: Surface) {
        outputSurfaces.add(surface)
    }

    fun unregisterOutputSurface(surface: Surface) {
        outputSurfaces.remove(surface)
    }
}

open class SurfaceProcessor(
    @JvmField val renderer: GlRenderer,
    @JvmField val glExecutor: Executor,
    @JvmField val glHandler: Handler
) : SurfaceTexture.OnFrameAvailableListener {
    @JvmField var inputSurfaceCount = 0
    @JvmField val outputSurfaces = HashMap<SurfaceOutput, Surface>()

    override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
        renderer.frames++
    }
}

/** An output surface handed to a processor; the listener hears when it must be closed. */
class SurfaceOutput(private val surface: Surface) {
    @JvmField var executor: Executor? = null
    @JvmField val listener = java.util.concurrent.atomic.AtomicReference<ValueConsumer>()

    fun getSurface(executor: Executor, listener: ValueConsumer): Surface {
        this.executor = executor
        this.listener.set(listener)
        return surface
    }
}

/** Releases an input surface once the camera no longer uses it. */
open class InputSurfaceResultHandler(
    private val processor: SurfaceProcessor,
    request: Any?,
    private val texture: SurfaceTexture,
    private val surface: Surface
) : ValueConsumer {
    override fun accept(value: Any?) {
        texture.setOnFrameAvailableListener(null)
        a_2(16, surface, texture).run()
        processor.inputSurfaceCount--
    }
}
