package capture

import android.hardware.camera2.TotalCaptureResult
import android.util.Log
import core.UseCaseAttachState
import requests.RequestController
import rtsp.RtspMessageUtil
import rtsp.RtspSession
import rtsp.SessionDescription

/** A capture session; requests go through [controller] while it is [ready] or not. */
class CaptureSession(@JvmField val controller: RequestController) {
    @Volatile @JvmField var ready = false
}

/** Capture options by key. */
class CaptureConfig {
    @JvmField val options = LinkedHashMap<Any?, Any?>()
}

fun interface CaptureResultListener {
    /** Returns true once the listener is done and should be removed. */
    fun onCaptureResult(result: TotalCaptureResult): Boolean
}

class CaptureResultDispatcher {
    @JvmField val listeners = HashSet<CaptureResultListener>()
}

class CameraController {
    @JvmField val useCaseAttachState = UseCaseAttachState()
    @JvmField var sessionUseCases: List<String> = emptyList()

    fun debugLog(message: String, t: Throwable?) {
        Log.d("Camera2CameraImpl", message, t)
    }

    /** The capture session runs the use cases that are both attached and active. */
    fun refreshSession() {
        sessionUseCases = useCaseAttachState.attachedUseCases.filterValues { it.attached && it.active }.keys.toList()
    }
}

/**
 * A node of two values. Kind 12 is an RTSP DESCRIBE response (headers, session description); a
 * node whose second value is an RtspSession receives that session's responses.
 */
class ValueNode(@JvmField val kind: Int, @JvmField val first: Any?, @JvmField val second: Any?) {
    /** A PAUSE was answered: the session is ready again and resumes at a pending seek. */
    fun handleEmptyResponse() {
        val session = second as RtspSession
        session.state = 1
        if (session.pendingSeekPosition != -9223372036854775807L) session.startPlayback(session.pendingSeekPosition)
    }

    /** Queues a SETUP for every media track of the description, then sets them up one by one. */
    fun onSessionDescription(response: ValueNode) {
        val session = second as RtspSession
        for (media in (response.second as SessionDescription).media) {
            media.attributes["control"]?.let { session.pendingTracks.add(RtspMessageUtil.resolve(session.uri, it)) }
        }
        if (session.pendingTracks.isEmpty()) session.sessionListener.onSessionFailed("No playable track.", null) else session.continueSetup()
    }
}
