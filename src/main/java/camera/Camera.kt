/*
 * Holders for camera plumbing. CameraSurfaceRequest accepts one surface, with the executor and
 * listener its result goes to. CameraPresenceSource stores the latest camera list or error and
 * forwards each update to its observer. ImageReprocessor owns an ImageReader until release.
 */
package camera

import android.util.Size
import android.view.Surface
import function.ValueConsumer
import java.util.concurrent.Executor

class CameraSurfaceRequest(@JvmField val resolution: Size, @JvmField val primary: Boolean) {
    @JvmField val lock = Any()
    @JvmField var transformationListener: ValueConsumer? = null
    @JvmField var transformationExecutor: Executor? = null
    @JvmField var transformationInfo: TransformationInfo? = null
    @JvmField var surface: Surface? = null
    @JvmField var resultExecutor: Executor? = null
    @JvmField var resultListener: ValueConsumer? = null

    fun provideSurface(surface: Surface, executor: Executor, listener: ValueConsumer) {
        // A second call throws IllegalStateException before any field changes, so the first
        // surface, executor and listener stay.
        check(this.surface == null) { "Surface was already provided" }
        this.surface = surface
        resultExecutor = executor
        resultListener = listener
    }
}

class TransformationInfo(@JvmField val rotationDegrees: Int)

/**
 * Delivers one stored value to its listener on whatever thread runs it; run does not read kind.
 */
class ListenerInvocation(private val listener: ValueConsumer, private val value: Any?, @JvmField val kind: Int) : Runnable {
    override fun run() = listener.accept(value)
}

class SurfaceOutputEvent(@JvmField val surfaceOutput: Any)

class CameraIdentifier(@JvmField val ids: List<String>, @JvmField val extra: Any?) {
    /**
     * Prints only the id list, for example CameraIdentifier[0, 1]; extra is left out.
     */
    override fun toString() = "CameraIdentifier$ids"
}

class CameraUpdateException(cause: Throwable) : Exception(cause)

fun interface PresenceObserver {
    fun onPresenceChanged(cameras: List<CameraIdentifier>?, error: Throwable?)
}

/** Holds the latest camera list and tells its observer of every change. */
class CameraPresenceSource(@JvmField val cameraManager: Any) {
    @JvmField var presenceObserver: PresenceObserver? = null
    @JvmField var cameras: List<CameraIdentifier>? = null
    @JvmField var error: Throwable? = null

    /**
     * Both fields are replaced on each call, so an error update with null cameras clears the
     * previous list. The observer, if set, gets the same pair on the calling thread.
     */
    fun updateData(cameras: List<CameraIdentifier>?, error: Throwable?) {
        this.cameras = cameras
        this.error = error
        presenceObserver?.onPresenceChanged(cameras, error)
    }
}

class ImageReprocessor(@JvmField var reader: android.media.ImageReader?) {
    fun release() {
        reader?.close()
        // Nulling the reader makes a second release do nothing.
        reader = null
    }
}
