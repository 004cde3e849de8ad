/*
 * Packs many small deferred tasks into one Runnable. The integer a picks a branch of run, and b
 * and c carry that branch's two operands, each cast to the type the branch expects only when run
 * executes. The branches cover several areas: GL surface processors for camera input and output,
 * playlist loading, health-token and experiment reporting, capture-result listeners, dependency
 * providers, thread setup, a write-sync engine and an RTSP client. The instance keeps no mutable
 * state of its own, so each branch works only on the objects it is handed. Branch 21 passes RTSP
 * handling to handleRtspMessage, which parses one received message given as a list of lines.
 */
package org.apache.tika.parser.external

import abt.AbtException
import abt.ExperimentInfo

import adapters.ReplyAdapter

import android.app.job.JobParameters
import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.camera2.TotalCaptureResult
import android.media.ImageWriter
import android.net.Uri
import android.os.IBinder
import android.os.Parcel
import android.os.RemoteException
import android.os.StrictMode
import android.util.Log
import android.view.Surface

import callbacks.SurfaceEventCallback

import camera.CameraIdentifier
import camera.CameraPresenceSource
import camera.CameraSurfaceRequest
import camera.CameraUpdateException
import camera.ImageReprocessor
import camera.ListenerInvocation
import camera.PresenceObserver
import camera.SurfaceOutputEvent
import camera.TransformationInfo

import campaign.ExperimentPayload

import capture.CameraController
import capture.CaptureResultDispatcher
import capture.CaptureResultListener
import capture.ValueNode

import channel.PageQueue

import client.ClientComponents

import collect.ArrayBackedList
import collect.ArrayBackedMap
import collect.ListBuilder
import collect.ReadOnlyList

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.tasks.TaskCompletionSource

import compat.CameraAccessFailure
import compat.CameraManagerWrapper

import components.DeferredProvider
import components.LazySet

import core.SessionConfig
import core.SessionError
import core.SessionErrorListener

import dispatch.Event
import dispatch.EventHandler

import dual.DualInputSurfaceResultHandler
import dual.DualSurfaceProcessor

import errors.ErrorReporter

import events.ListenerRegistry

import function.ValueConsumer

import futures.Completer

import gl.GlChecks

import headless.ExperimentReporter

import health.PermissionTokenCallbackProxy
import health.PermissionTokenService

import hls.PlaylistReference
import hls.PlaylistRefresher
import hls.PlaylistTracker

import inject.DeferredHandler
import inject.ValueProvider

import java.io.InputStream
import java.util.Date
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

import loading.LoadError
import loading.ScanCallback

import log.Logger

import logging.HeadlessLog

import media.MalformedContentException

import messaging.MessageBus

import org.apache.tika.pipes.async.AsyncProcessor
import org.apache.tika.pipes.pipesiterator.TotalCounter

import playlist.PlaylistBundle

import processing.InputSurfaceResultHandler
import processing.SurfaceOutput
import processing.SurfaceProcessor

import reply.ReplyHandler

import requests.RequestBatch

import rtsp.KeepAliveMonitor
import rtsp.NonTcpTransportException
import rtsp.RangeHeader
import rtsp.RtpInfoParser
import rtsp.RtspHeaders
import rtsp.RtspMessageUtil
import rtsp.RtspSession
import rtsp.SdpParser

import subscription.Subscriber

import support.HeaderBuilder

import sync.WriteSyncEngine

import tasks.CallbackHolder

import text.TextJoiner

import threads.TaskFuture
import threads.ThreadConfig

import util.Assertions
import util.MediaUtil

import webview.JsChannel

/**
 * All three fields are fixed at construction. A caller must pair the branch number with operands
 * of the matching types, because a mismatch only shows up as a ClassCastException when run
 * executes.
 */
class a_2(
    @JvmField val a: Int,
    @JvmField val b: Any?,
    @JvmField val c: Any?
) : Runnable {

    /**
     * Dispatches on a. Any value not matched from 0 to 28 falls to the last branch, so an
     * unexpected number is not rejected; its operands are cast as that branch's types instead.
     */
    override fun run() {
        when (a) {
            0 -> {
                val process = b as Process
                val stream = c as InputStream
                ExternalParser.b(process, stream)
            }

            1 -> {
                val processor = b as AsyncProcessor
                val counter = c as TotalCounter
                AsyncProcessor.a(processor, counter)
            }

            2 -> {
                val processor = b as SurfaceProcessor
                val surfaceOutput = c as SurfaceOutput
                // The output hands back its Surface and registers a SurfaceEventCallback built
                // from this processor and output, with the GL executor as the thread for that
                // output's events.
                val surface = surfaceOutput.getSurface(processor.glExecutor, SurfaceEventCallback(1, processor, surfaceOutput))
                processor.renderer.registerOutputSurface(surface)
                // The surface is stored under its output, so the surface registered with the
                // renderer can later be found from its SurfaceOutput.
                processor.outputSurfaces[surfaceOutput] = surface
            }

            3 -> {
                val processor = b as SurfaceProcessor
                val request = c as CameraSurfaceRequest
                // Input surfaces are counted as soon as a request is handled, before the GL checks
                // below run.
                processor.inputSurfaceCount++
                val renderer = processor.renderer
                // Both checks must pass before a SurfaceTexture is made, because the texture is
                // bound to the renderer's external texture id and has to be created on the GL
                // thread that owns it.
                GlChecks.checkInitialized(renderer.initialized, true)
                GlChecks.checkGlThread(renderer.glThread)
                val surfaceTexture = SurfaceTexture(renderer.externalTextureId)
                // Producer frames arrive at the requested resolution; for example, a 1920x1080
                // request gives a 1920x1080 buffer.
                surfaceTexture.setDefaultBufferSize(request.resolution.width, request.resolution.height)
                val surface = Surface(surfaceTexture)
                val executor = processor.glExecutor
                val transformationListener = io.flutter.plugins.localauth.c_2(20, processor, request)
                val transformationInfo: TransformationInfo?
                synchronized(request.lock) {
                    request.transformationListener = transformationListener
                    request.transformationExecutor = executor
                    transformationInfo = request.transformationInfo
                }
                // Info that was stored before any listener existed is delivered at once on the GL
                // executor, so the new listener does not wait for the next change.
                if (transformationInfo != null) {
                    executor.execute(ListenerInvocation(transformationListener, transformationInfo, 0))
                }
                // The result handler gets the processor, request, texture and surface it needs to
                // act on the outcome, and it runs on the GL executor.
                request.provideSurface(
                    surface,
                    processor.glExecutor,
                    InputSurfaceResultHandler(processor, request, surfaceTexture, surface)
                )
                // Frames are reported to the processor on its GL handler. This listener is
                // registered only after the surface has been handed to the request.
                surfaceTexture.setOnFrameAvailableListener(processor, processor.glHandler)
            }

            4 -> {
                val surfaceOutput = b as SurfaceOutput
                // The listener is read from the reference when the task runs, not when the task is
                // created, so whichever listener is stored at that moment receives the event.
                val listenerRef = c as AtomicReference<*>
                val listener = listenerRef.get() as ValueConsumer
                listener.accept(SurfaceOutputEvent(surfaceOutput))
            }

            5 -> {
                val thisRef = b as ListenerRegistry
                val listener = c as Subscriber
                // Removal holds the list's own monitor, so it cannot overlap other code that locks
                // the same list.
                synchronized(thisRef.listeners) {
                    thisRef.listeners.remove(listener)
                }
            }

            6 -> {
                val thisRef = b as PlaylistRefresher
                val playlist = c as PlaylistReference
                val trackerReference = thisRef.trackerReference
                val playlistUri = playlist.uri
                // The tracker that owns this refresher supplies the bundle index. A bundle must
                // exist for the playlist's URI, because the cast to PlaylistBundle does not accept
                // null, and that bundle is refreshed.
                val bundleIndex = (trackerReference.owner as PlaylistTracker).bundleIndex
                (bundleIndex.bundles.get(playlistUri) as PlaylistBundle).refresh(true)
            }

            7 -> {
                val processor = b as DualSurfaceProcessor
                val request = c as CameraSurfaceRequest
                // As in the single-input branch, the count rises before the GL checks.
                processor.inputSurfaceCount++
                val renderer = processor.renderer
                val isPrimary = request.primary
                val size = request.resolution
                GlChecks.checkInitialized(renderer.initialized, true)
                GlChecks.checkGlThread(renderer.glThread)
                // Primary requests bind the renderer's primary texture and all others its
                // secondary one, so each of the two inputs feeds its own texture.
                val textureId = if (isPrimary) renderer.primaryTextureId else renderer.secondaryTextureId
                val surfaceTexture = SurfaceTexture(textureId)
                surfaceTexture.setDefaultBufferSize(size.width, size.height)
                val surface = Surface(surfaceTexture)
                request.provideSurface(surface, processor.glExecutor, DualInputSurfaceResultHandler(processor, surfaceTexture, surface))
                // Only the secondary texture registers a frame listener, so frames that arrive on
                // the primary texture alone do not call the processor.
                if (isPrimary) {
                    processor.primaryTexture = surfaceTexture
                } else {
                    processor.secondaryTexture = surfaceTexture
                    surfaceTexture.setOnFrameAvailableListener(processor, processor.glHandler)
                }
            }

            8 -> {
                val processor = b as DualSurfaceProcessor
                val surfaceOutput = c as SurfaceOutput
                // This follows the single processor's output branch, but the callback is built
                // with code 3 and this dual processor.
                val surface = surfaceOutput.getSurface(processor.glExecutor, SurfaceEventCallback(3, processor, surfaceOutput))
                processor.renderer.registerOutputSurface(surface)
                processor.outputSurfaces[surfaceOutput] = surface
            }

            9 -> {
                val thisRef = b as PlaylistBundle
                val uri = c as Uri
                // The pending flag is cleared before load runs, so the load started here does not
                // find itself marked as pending.
                thisRef.loadPending = false
                thisRef.load(uri)
            }

            10 -> {
                val thisRef = b as PermissionTokenService
                val callback = c as PermissionTokenCallbackProxy
                try {
                    val context = thisRef.context
                    // The token is read from an app-private preferences file, and a missing entry
                    // falls back to an empty value.
                    val preferences = context.getSharedPreferences(
                        "PermissionTokenManager.healthdata",
                        Context.MODE_PRIVATE
                    )
                    val token = preferences.getString("token", null) ?: ""
                    // The Parcel is taken from the pool and returned in the finally block, even
                    // when transact throws.
                    val parcel = Parcel.obtain()
                    try {
                        // The interface token is written first so the receiving binder can check
                        // which interface the call is meant for.
                        parcel.writeInterfaceToken(
                            "androidx.health.platform.client.impl.sdkservice.IGetPermissionTokenCallback"
                        )
                        parcel.writeString(token)
                        // Transaction code 1 with IBinder.FLAG_ONEWAY sends a one-way call, which
                        // is why no reply parcel is passed.
                        callback.remote.transact(1, parcel, null, IBinder.FLAG_ONEWAY)
                    } finally {
                        parcel.recycle()
                    }
                } catch (e: RemoteException) {
                    // A failed binder call is only logged, so in that case the callback never
                    // receives a token.
                    Log.e("c", "HealthDataSdkService#getPermissionToken failed: ${e.message}")
                }
            }

            11 -> {
                val thisRef = b as ExperimentReporter
                val experiment = c as ExperimentPayload
                try {
                    HeadlessLog.debug("Updating active experiment: $experiment")
                    val analytics = thisRef.abtIntegration
                    val name = experiment.name()
                    val value = experiment.value()
                    val source = experiment.source()
                    // The payload's timestamp is passed to Date(long), so it is read as
                    // milliseconds since the epoch.
                    val timestamp = Date(experiment.timestamp())
                    val triggerTimeout = experiment.triggerTimeout()
                    val expireDuration = experiment.expireDuration()
                    analytics.reportActive(ExperimentInfo(name, value, source, timestamp, triggerTimeout, expireDuration))
                } catch (e: AbtException) {
                    // An AbtException is logged and swallowed, so a missing analytics integration
                    // does not stop whoever runs this task.
                    Log.e(
                        "FIAM.Headless",
                        "Unable to set experiment as active with ABT, missing analytics?\n${e.message}"
                    )
                }
            }

            12 -> {
                val thisRef = b as CallbackHolder
                // With no listener set, the result is dropped. c is passed through without a cast.
                thisRef.listener?.onResult(c)
            }

            13 -> {
                val thisRef = b as CaptureResultDispatcher
                val result = c as TotalCaptureResult
                // Listeners whose onCaptureResult returns true are gathered first and removed
                // after the loop, so the collection is not changed while it is being iterated.
                // Those listeners receive no later results.
                val completed = HashSet<CaptureResultListener>()
                val listeners = thisRef.listeners
                for (watcher in listeners) {
                    if (watcher.onCaptureResult(result)) {
                        completed.add(watcher)
                    }
                }
                if (completed.isNotEmpty()) {
                    listeners.removeAll(completed)
                }
            }

            14 -> {
                val thisRef = b as CameraController
                val id = c as String
                thisRef.debugLog("Use case $id INACTIVE", null)
                val attachState = thisRef.useCaseAttachState
                val attachedUseCases = attachState.attachedUseCases
                // Only a known id is touched; an unknown id still leads to the session refresh
                // below.
                if (attachedUseCases.containsKey(id)) {
                    val attachInfo = attachedUseCases[id]!!
                    attachInfo.active = false
                    // The entry stays while the use case is still attached, now with active set to
                    // false. For example, attached true keeps the entry and attached false removes
                    // it.
                    if (!attachInfo.attached) {
                        attachedUseCases.remove(id)
                    }
                }
                // The refresh runs in every case, so the session follows the new attach state.
                thisRef.refreshSession()
            }

            15 -> {
                val thisRef = b as SessionErrorListener
                val sessionConfig = c as SessionConfig
                // The session config is reported to the listener with the surface-needs-reset
                // error.
                thisRef.onError(sessionConfig, SessionError.SESSION_ERROR_SURFACE_NEEDS_RESET)
            }

            16 -> {
                val previousSurface = b as Surface
                val previousSurfaceTexture = c as SurfaceTexture
                // The surface is released before the texture it was built on.
                previousSurface.release()
                previousSurfaceTexture.release()
            }

            17 -> {
                val thisRef = b as CameraPresenceSource
                val callback = c as Completer<Any?>
                try {
                    // Each camera id becomes its own identifier holding a one-element list; for
                    // example, two ids give two identifiers.
                    val cameraIds = (thisRef.cameraManager as CameraManagerWrapper).getCameraIdList()
                    val latestCameraList = ArrayList<CameraIdentifier>(cameraIds.size)
                    for (id in cameraIds) {
                        val singleIdList = arrayListOf(id)
                        latestCameraList.add(CameraIdentifier(singleIdList, null))
                    }
                    Log.d(
                        "Camera2PresenceSrc",
                        "[FetchData] Refreshed camera list: ${latestCameraList.joinToString()}"
                    )
                    // The stored data is updated before the completer is set, so anything waiting
                    // on the completer already finds the refreshed list stored.
                    thisRef.updateData(latestCameraList, null)
                    callback.set(latestCameraList)
                } catch (e: CameraAccessFailure) {
                    Log.e("Camera2PresenceSrc", "[FetchData] Failed to get camera list for refresh.", e)
                    // The same wrapped error goes to both the stored data and the completer.
                    val updateError = CameraUpdateException(e)
                    thisRef.updateData(null, updateError)
                    callback.setException(updateError)
                }
            }

            18 -> {
                val thisRef = b as ImageReprocessor
                val writerState = c as ValueNode
                // The reprocessor is released first. Then the flag in the pair's second slot is
                // cleared, and the writer in its first slot, if there is one, is closed.
                thisRef.release()
                (writerState.second as AtomicBoolean).set(false)
                (writerState.first as ImageWriter?)?.close()
            }

            19 -> {
                val thisRef = b as JsChannel
                val message = c as String
                val reply = ReplyHandler(4)
                val registrar = thisRef.api.registrar
                // The channel must still be registered with the instance manager. If it is not,
                // the failure is reported and nothing is sent.
                if (!registrar.instances.containsInstance(thisRef)) {
                    ErrorReporter.report(
                        "missing-instance-error",
                        "Callback to `JavaScriptChannel.postMessage` failed because native instance was not in the instance manager.",
                        ""
                    )
                } else {
                    // The message goes out on the named channel, using the registrar's codec, as a
                    // two-element list holding this channel and the text.
                    PageQueue(
                        registrar.messenger as MessageBus,
                        "dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage",
                        registrar.codec(),
                        null
                    ).send(listOf(thisRef, message), ReplyAdapter(reply, 24))
                }
            }

            20 -> {
                val thisRef = b as RequestBatch?
                val presenceSource = c as CameraPresenceSource
                val accessibleRequests = HashSet<Any?>()
                if (thisRef != null) {
                    accessibleRequests.addAll(thisRef.requests)
                }
                presenceSource.presenceObserver as PresenceObserver
            }

            21 -> {
                handleRtspMessage()
            }

            22 -> {
                val thisRef = b as JobInfoSchedulerService
                val params = c as JobParameters
                // Passing false tells JobScheduler that the job is done and should not be
                // rescheduled.
                thisRef.jobFinished(params, false)
            }

            23 -> {
                val thisRef = b as DeferredProvider
                val provider = c as ValueProvider
                // A second call is rejected, because once delegate holds a provider it no longer
                // equals NOT_PROVIDED.
                if (thisRef.delegate !== DeferredProvider.NOT_PROVIDED) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                val handler: DeferredHandler?
                synchronized(thisRef) {
                    handler = thisRef.handler
                    thisRef.handler = null
                    thisRef.delegate = provider
                }
                handler!!.handle(provider)
            }

            24 -> {
                val thisRef = b as LazySet
                val provider = c as ValueProvider
                synchronized(thisRef) {
                    // While values is null, providers are queued for later. Once values exists,
                    // each provider is read at once and its value added, under the same lock that
                    // guards the queue.
                    if (thisRef.values == null) {
                        thisRef.pendingProviders.add(provider)
                    } else {
                        thisRef.values!!.add(provider.get())
                    }
                }
            }

            25 -> {
                val entry = b as Map.Entry<*, *>
                // The entry's key is the handler that receives the event; the entry's value is not
                // used here.
                val event = c as Event
                (entry.key as EventHandler).handle(event)
            }

            26 -> {
                val thisRef = b as ThreadConfig
                val command = c as Runnable
                // The priority and the StrictMode policy apply to the thread running this task, so
                // they are set here before command runs on that same thread.
                android.os.Process.setThreadPriority(thisRef.priority)
                val threadPolicy = thisRef.threadPolicy
                if (threadPolicy != null) {
                    // A null policy leaves the thread's current StrictMode policy unchanged.
                    StrictMode.setThreadPolicy(threadPolicy)
                }
                command.run()
            }

            27 -> {
                val taskCallable = b as Callable<*>
                val future = (c as HeaderBuilder).target as TaskFuture
                try {
                    // Any Exception from call goes to the future. An Error is not caught and
                    // propagates out of run.
                    future.set(taskCallable.call())
                } catch (e: Exception) {
                    future.setException(e)
                }
            }

            28 -> {
                val thisRef = b as ClientComponents
                val tcs = c as TaskCompletionSource<Any?>
                val syncEngine = thisRef.syncEngine as WriteSyncEngine
                val pendingWritesCallbacks = syncEngine.pendingWritesCallbacks
                // A disabled network only logs a warning; the task is still registered and waits
                // until its batch is acknowledged.
                if (!syncEngine.remoteStore.networkEnabled) {
                    Logger.warn(
                        "h0",
                        "The network is disabled. The task returned by 'awaitPendingWrites()' will not " +
                                "complete until the network is enabled."
                    )
                }
                val highestBatchId = syncEngine.localStore.mutationQueue.getHighestUnacknowledgedBatchId()
                // A value of -1 from the mutation queue means there is no unacknowledged batch, so
                // the task completes at once with null.
                if (highestBatchId == -1) {
                    tcs.setResult(null)
                } else {
                    // Tasks wait on the highest unacknowledged batch id, and the list for that id
                    // is created on first use. For example, several callers waiting on batch 7 all
                    // join one list.
                    if (!pendingWritesCallbacks.containsKey(highestBatchId)) {
                        pendingWritesCallbacks[highestBatchId] = ArrayList()
                    }
                    pendingWritesCallbacks[highestBatchId]!!.add(tcs)
                }
            }

            else -> {
                val thisRef = b as ClientComponents
                val fieldIndexes = c as ArrayList<Any>
                val localStore = thisRef.localStore as com.google.firebase.firestore.local.r_2
                localStore.a.k(
                    com.google.firebase.firestore.local.l_2(
                        localStore,
                        fieldIndexes,
                        1
                    ), "Configure indexes"
                )
            }
        }
    }

    /**
     * Handles one RTSP message given in c as its lines; the session comes from the second slot of
     * the pair in b. The first line decides the path: a status line is a response matched to a
     * pending request by CSeq, and anything else must be a request line from the server. In both
     * paths, the lines up to the first empty line are headers, and the lines after it, joined with
     * the line separator, form the body.
     */
    private fun handleRtspMessage() {
        val player = b as ValueNode
        val message = c as ReadOnlyList<String>
        val rtspSession = player.second as RtspSession
        val messageSender = rtspSession.messageSender
        val pendingRequests = rtspSession.pendingRequests
        val statusLinePattern = RtspMessageUtil.STATUS_LINE_PATTERN

        // Only a first line matching the status-line pattern counts as a response; every other
        // message is parsed as a request in the else branch.
        if (statusLinePattern.matcher(message[0]).matches()) {
            val statusLineMatcher = statusLinePattern.matcher(message[0])
            Assertions.checkArgument(statusLineMatcher.matches())
            val statusCodeString = statusLineMatcher.group(1)!!
            val statusCode = Integer.parseInt(statusCodeString)
            // The first empty line splits headers from body. For example, lines [status, "CSeq:
            // 3", "", "v=0"] give a divider of 2, so the headers come from index 1 up to 2 and the
            // body from index 3.
            val headerValuesDivider = message.indexOf("")
            // A divider of 0 or -1, meaning a blank first line or no blank line at all, fails this
            // check.
            Assertions.checkArgument(headerValuesDivider > 0)
            val headers = RtspHeaders(HeaderBuilder(12).apply {
                addAll(
                    message.subList(
                        1, headerValuesDivider
                    )
                )
            })
            val bodyAsString = TextJoiner(RtspMessageUtil.LINE_SEPARATOR)
                .join(message.subList(headerValuesDivider + 1, message.size))
            // CSeq is required. A missing header or a non-numeric value throws out of this method,
            // because the try block only starts further down.
            val cSeq = Integer.parseInt(headers.get("CSeq")!!)
            val sessionListener = rtspSession.sessionListener
            // A response whose CSeq matches no pending request is ignored. The request is removed
            // before it is handled, so a second response with the same CSeq is dropped as well.
            val request = pendingRequests.get(cSeq) ?: return

            pendingRequests.remove(cSeq)
            val method = request.method
            try {
                // Code 200 is handled according to the request method; every other code goes to
                // the error and redirect branch.
                when (statusCode) {
                    200 -> when (method) {
                        // These method values need no action on success.
                        1, 3, 7, 8, 9, 11, 12 -> {}
                        4 -> {
                            val publicSupportedMethods =
                                ReadOnlyList.copyOf(RtspMessageUtil.parsePublicHeader(headers.get("Public")))
                            // Once a keep-alive monitor exists, this response is ignored and no
                            // DESCRIBE request is sent.
                            if (rtspSession.keepAliveMonitor != null) return
                            // An empty Public list is treated as no restriction. Otherwise method
                            // 2 must be listed, or the session fails with the message below.
                            if (publicSupportedMethods.isEmpty() || publicSupportedMethods.contains(2)) {
                                val requestUri = rtspSession.uri
                                val sessionId = rtspSession.sessionId
                                val describeMethod = 2
                                // This is a flat array holding one header name and its value,
                                // which asks for an SDP description.
                                val requestHeadersMap = arrayOf("Accept", "application/sdp")
                                val describeRequest = messageSender.buildRequest(
                                    describeMethod,
                                    sessionId,
                                    ArrayBackedMap.create(1, requestHeadersMap, null),
                                    requestUri
                                )
                                messageSender.send(describeRequest)
                            } else {
                                sessionListener.onSessionFailed("DESCRIBE not supported.", null)
                            }
                        }

                        5 -> player.handleEmptyResponse()
                        10 -> {
                            val sessionHeader = headers.get("Session")
                            val transportHeader = headers.get("Transport")
                            // Both headers are required. The thrown MalformedContentException is
                            // caught at the end of this block and reported as a load error.
                            if (sessionHeader == null || transportHeader == null) {
                                throw MalformedContentException.create(
                                    "Missing mandatory session or transport header",
                                    null
                                )
                            }
                            val sessionInfo = RtspMessageUtil.parseSessionHeader(sessionHeader)
                            // The session must not be in state -1. It then moves to state 1, and
                            // the id and timeout from the Session header are stored before setup
                            // continues.
                            Assertions.checkState(rtspSession.state != -1)
                            rtspSession.state = 1
                            rtspSession.sessionId = sessionInfo.id
                            rtspSession.sessionTimeoutMs = sessionInfo.timeoutMs
                            rtspSession.continueSetup()
                        }

                        // The body is parsed as SDP and passed to the player together with the
                        // response headers as a pair.
                        2 -> player.onSessionDescription(
                            ValueNode(
                                12,
                                headers,
                                SdpParser.parse(
                                    bodyAsString
                                )
                            )
                        )

                        6 -> {
                            val rangeHeader = headers
                                .get("Range")
                            // With no Range header the default range is used, so the start
                            // position reported below comes from RangeHeader.DEFAULT.
                            val requestedRangeAtStart = if (rangeHeader == null) RangeHeader.DEFAULT
                            else RangeHeader.parse(rangeHeader)
                            val rtpTimings = try {
                                val rtpInfoHeaderStr = headers.get("RTP-Info")
                                if (rtpInfoHeaderStr == null) ArrayBackedList.EMPTY
                                else RtpInfoParser.parse(
                                    rtspSession.uri,
                                    rtpInfoHeaderStr
                                )
                            } catch (e: MalformedContentException) {
                                // A malformed RTP-Info header is treated as an empty one.
                                ArrayBackedList.EMPTY
                            }
                            val trackTimingList =
                                ReadOnlyList.copyOf(rtpTimings)
                            val state = rtspSession.state
                            // Playback may start only from state 1 or 2, and it always leaves the
                            // session in state 2.
                            Assertions.checkState(state == 1 || state == 2)
                            rtspSession.state = 2
                            // The keep-alive monitor is created once per session, with an interval
                            // of half the server's session timeout. For example, 60000 ms gives
                            // the first keep-alive after 30000 ms.
                            if (rtspSession.keepAliveMonitor == null) {
                                val serverSessionTimeoutMs = rtspSession.sessionTimeoutMs
                                val keepAliveIntervalMs = serverSessionTimeoutMs / 2
                                val keepAliveMonitor = KeepAliveMonitor(rtspSession, keepAliveIntervalMs)
                                rtspSession.keepAliveMonitor = keepAliveMonitor
                                // The started flag keeps the monitor from being posted to its
                                // handler twice.
                                if (!keepAliveMonitor.started) {
                                    keepAliveMonitor.started = true
                                    keepAliveMonitor.handler.postDelayed(keepAliveMonitor, keepAliveIntervalMs)
                                }
                            }
                            rtspSession.pendingSeekPosition = -9223372036854775807L
                            val playbackListener = rtspSession.playbackListener
                            val startPositionUs = MediaUtil.msToUs(requestedRangeAtStart.startTimeMs)
                            playbackListener.onPlaybackStarted(startPositionUs, trackTimingList)
                        }

                        else -> throw IllegalStateException()
                    } else -> {
                        // Status 461 always ends in an error; the Transport header of the original
                        // request must be present. For method 10, a request Transport without
                        // "TCP", such as "RTP/AVP;unicast", gives a NonTcpTransportException;
                        // every other case gives a plain LoadError.
                        if (statusCode == 461) {
                            val errorMessage: String =
                                RtspMessageUtil.methodName(method) + " " + statusCode
                            val requestTransportHeader = request.headers.get("Transport")!!
                            if (method == 10 && !requestTransportHeader.contains(
                                    "TCP"
                                )
                            ) {
                                val error = NonTcpTransportException(errorMessage)
                                RtspSession.notifyError(rtspSession, error)
                                return
                            } else {
                                RtspSession.notifyError(rtspSession, LoadError(errorMessage))
                                return
                            }
                        } else if (statusCode == 301 || statusCode == 302) {
                            // A redirect resets the state to 0, except that state -1 is kept.
                            if (rtspSession.state != -1) {
                                rtspSession.state = 0
                            }
                            val newLocation = headers.get("Location")
                            if (newLocation == null) {
                                // A redirect without a Location header fails the session.
                                // Otherwise the session URI is replaced by the new location with
                                // its user info removed, and a DESCRIBE request is sent to it.
                                sessionListener.onSessionFailed("Redirection without new location.", null)
                            } else {
                                val newRequestUri = Uri.parse(newLocation)
                                val previousUri = rtspSession.uri
                                rtspSession.uri = RtspMessageUtil.removeUserInfo(newRequestUri)
                                // User info in the new location replaces the stored credentials.
                                // Without it, the earlier credentials are kept only while the
                                // new location stays on the same host and port.
                                val userInfo = RtspMessageUtil.parseUserInfo(newRequestUri)
                                if (userInfo != null || newRequestUri.host != previousUri.host || newRequestUri.port != previousUri.port) {
                                    rtspSession.credentials = userInfo
                                }
                                val uri = rtspSession.uri
                                val sessionId = rtspSession.sessionId
                                val describeMethod = 2
                                val requestHeadersMap = arrayOf("Accept", "application/sdp")
                                val describeRequest = messageSender.buildRequest(
                                    describeMethod,
                                    sessionId,
                                    ArrayBackedMap.create(1, requestHeadersMap, null),
                                    uri
                                )
                                messageSender.send(describeRequest)
                            }
                        } else if (statusCode == 401) {
                            // Authentication is retried only once, and only when credentials
                            // exist. A second 401, or a 401 when there are no credentials, becomes
                            // a load error.
                            if (rtspSession.credentials != null && !rtspSession.authenticationRetried) {
                                // All WWW-Authenticate values are fetched by their canonical
                                // header name, because one 401 can carry several challenges.
                                val authenticateHeaders = headers.headerMap.get(
                                    RtspHeaders.canonicalName("WWW-Authenticate")
                                )
                                if (authenticateHeaders.isEmpty()) {
                                    throw MalformedContentException.create(
                                        "Missing WWW-Authenticate header in a 401 response.",
                                        null
                                    )
                                } else {
                                    // Use the first challenge of scheme 2, or else the last one.
                                    for (i in authenticateHeaders.indices) {
                                        rtspSession.authenticationInfo = RtspMessageUtil.parseAuthenticationHeader(
                                            authenticateHeaders[i] as String
                                        )
                                        if (rtspSession.authenticationInfo.scheme == 2) {
                                            break
                                        }
                                    }
                                    // The last request is sent again with the chosen challenge now
                                    // stored on the session. The retried flag is set afterwards,
                                    // so a further 401 ends in an error.
                                    messageSender.retryLastRequest()
                                    rtspSession.authenticationRetried = true
                                }
                            } else {
                                RtspSession.notifyError(
                                    rtspSession, LoadError(
                                        RtspMessageUtil.methodName(method) + " " + statusCode
                                    )
                                )
                            }
                        } else {
                            // Any other code, such as 404 or 500, becomes a LoadError whose text
                            // is the method name followed by the code.
                            RtspSession.notifyError(
                                rtspSession, LoadError(
                                    RtspMessageUtil.methodName(method) + " " + statusCode
                                )
                            )
                        }
                    }
                }
            } catch (e: MalformedContentException) {
                // Malformed headers, SDP, range or RTP-Info values, and argument failures inside
                // the try, are reported to the session as load errors instead of being thrown.
                RtspSession.notifyError(rtspSession, LoadError(e))
            } catch (e: IllegalArgumentException) {
                RtspSession.notifyError(rtspSession, LoadError(e))
            }
        } else {
            // A first line that is not a status line must match the request-line pattern. Group 1
            // holds the method and group 2 the URI.
            val requestLineMatcher = RtspMessageUtil.REQUEST_LINE_PATTERN.matcher(
                message[0]
            )
            Assertions.checkArgument(requestLineMatcher.matches())
            val requestMethod = RtspMessageUtil.parseMethod(
                requestLineMatcher.group(1)!!
            )
            val uri =
                Uri.parse(requestLineMatcher.group(2)!!)
            val headerValuesDivider = message.indexOf("")
            Assertions.checkArgument(headerValuesDivider > 0)
            val headers =
                RtspHeaders(HeaderBuilder(12).apply { addAll(message.subList(1, headerValuesDivider)) })
            val body = TextJoiner(RtspMessageUtil.LINE_SEPARATOR)
                .join(message.subList(headerValuesDivider + 1, message.size))
            val cSeq = Integer.parseInt(headers.get("CSeq")!!)
            // The reply is built with the session's user agent, the request's CSeq and the current
            // session id, with an empty body.
            val session = messageSender.session as RtspSession
            // Requests from the server are answered with 405 Method Not Allowed.
            val response = ScanCallback(
                405,
                RtspHeaders(HeaderBuilder(session.userAgent, cSeq, session.sessionId)),
                ""
            )
            val responseHeaders = response.headers as RtspHeaders
            val statusCode = response.statusCode
            // The reply must carry a CSeq header.
            Assertions.checkArgument(responseHeaders.get("CSeq") != null)
            val lines = ListBuilder(4)
            // Only these codes have a reason phrase; any other code throws
            // IllegalArgumentException before anything is sent.
            val reasonPhrase = when (statusCode) {
                200 -> "OK"
                461 -> "Unsupported Transport"
                500 -> "Internal Server Error"
                505 -> "RTSP Version Not Supported"
                301 -> "Move Permanently"
                302 -> "Move Temporarily"
                400 -> "Bad Request"
                401 -> "Unauthorized"
                404 -> "Not Found"
                405 -> "Method Not Allowed"
                454 -> "Session Not Found"
                455 -> "Method Not Valid In This State"
                456 -> "Header Field Not Valid"
                457 -> "Invalid Range"
                else -> throw IllegalArgumentException()
            }
            // The reply is built as a status line, then one "name: value" line per header value,
            // then an empty line, then the body. A header with two values therefore yields two
            // lines, and Locale.US keeps the formatting independent of the device's locale.
            lines.add("RTSP/1.0 $statusCode $reasonPhrase")
            val headerMap = responseHeaders.headerMap
            val names = headerMap.map.keys.readOnlyIterator()
            while (names.hasNext()) {
                val name = names.next() as String
                val values = headerMap.get(name)
                for (i in 0 until values.size) {
                    lines.add(String.format(Locale.US, "%s: %s", name, values[i]))
                }
            }
            lines.add("")
            lines.add(response.body as String)
            val responseMessage = lines.build()
            session.messageChannel.send(responseMessage)
            // The next CSeq used for our own requests stays above the server's. For example, a
            // next value of 5 with a server CSeq of 7 becomes 8, while a next value of 9 stays 9.
            messageSender.nextCSeq = Math.max(messageSender.nextCSeq, cSeq + 1)
        }
    }
}
