/*
 * Robolectric tests that build one Runnable from an integer and two operands through r, run it at
 * once on the test thread, and then check the operands. Each test uses a different integer. The
 * operands cover surface processors and their renderer, playlist bundles, camera capture and
 * use-case state, provider plumbing, RTSP message handling and write syncing. Processors get an
 * inline executor and a main-looper handler, so only work posted to that handler waits until a
 * test idles the looper. The RTSP fields are per instance, so each RTSP test starts from a new
 * session and an empty buffer.
 */
package org.apache.tika.parser.external

import abt.AbtTesting
import abt.ExperimentInfo
import android.app.job.JobParameters
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraManager
import android.media.ImageReader
import android.net.Uri
import android.os.Binder
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.os.Process
import android.util.Size
import android.view.Surface
import callbacks.SurfaceEventCallback
import camera.*
import campaign.ExperimentPayload
import capture.*
import client.ClientComponents
import collect.ReadOnlyList
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.firestore.local.*
import compat.CameraManagerWrapper
import components.DeferredProvider
import components.LazySet
import core.*
import dispatch.Event
import dispatch.EventHandler
import dual.DualSurfaceProcessor
import events.ListenerRegistry
import futures.Completer
import headless.ExperimentReporter
import health.PermissionTokenCallbackProxy
import health.PermissionTokenService
import hls.*
import inject.ValueProvider
import messaging.MessageBus
import org.apache.tika.pipes.async.AsyncProcessor
import org.apache.tika.pipes.pipesiterator.TotalCounter
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.TotalCaptureResultBuilder
import playlist.PlaylistBundle
import processing.GlRenderer
import processing.SurfaceOutput
import processing.SurfaceProcessor
import requests.RequestBatch
import rtsp.RtspSession
import rtsp.RtpTiming
import subscription.Subscriber
import support.HeaderBuilder
import sync.*
import tasks.CallbackHolder
import threads.TaskFuture
import threads.ThreadConfig
import webview.*
import java.io.ByteArrayOutputStream
import java.util.Date
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

@RunWith(RobolectricTestRunner::class)
class a_2Test {
    /**
     * The integer comes first here, ahead of the two operands.
     */
    private fun r(a: Int, b: Any?, c: Any?) = a_2(a, b, c).run()
    private val main = Handler(Looper.getMainLooper())
    /**
     * With the inline executor, processor work is done before r returns.
     */
    private fun proc() = SurfaceProcessor(GlRenderer(), Executor { it.run() }, main)
    private fun dual() = DualSurfaceProcessor(GlRenderer(), Executor { it.run() }, main)
    private fun output() = SurfaceOutput(Surface(SurfaceTexture(5)))
    private val uri = Uri.parse("https://host/a.m3u8")

    @Test
    fun a0_externalParserStream() {
        // cat echoes its stdin, and readText waits for end of stream, which cat only gives once
        // its stdin is closed. So the run must both write the stream to the process and close it.
        val p = ProcessBuilder("cat").start()
        r(0, p, "doc".byteInputStream())
        assertEquals("doc", p.inputStream.reader().readText())
    }

    @Test
    fun a1_asyncProcessorCounter() {
        var started = false
        val counter = TotalCounter { started = true }
        val p = AsyncProcessor()
        r(1, p, counter)
        assertTrue(started)
        // The counter is both started and kept by the processor.
        assertSame(counter, p.totalCounter)
    }

    @Test
    fun a2_a4_outputSurfaceRegisteredThenClosed() {
        val p = proc()
        val o = output()
        r(2, p, o)
        assertEquals(1, p.renderer.outputSurfaces.size)
        // The renderer's entry and the processor's map entry for o must be the same object.
        assertSame(p.renderer.outputSurfaces[0], p.outputSurfaces[o])
        // Passing the output's own listener back in removes the surface from both places.
        r(4, o, o.listener)
        assertTrue(p.renderer.outputSurfaces.isEmpty() && p.outputSurfaces.isEmpty())
    }

    @Test
    fun a3_inputSurface() {
        val p = proc()
        val req = CameraSurfaceRequest(Size(640, 480), true)
        req.transformationInfo = TransformationInfo(90)
        r(3, p, req)
        assertEquals(1, p.inputSurfaceCount)
        assertTrue(req.surface!!.isValid)
        // The 90 degrees from the transformation info reach the renderer.
        assertEquals(90, p.renderer.rotationDegrees)
        // Completing the request's result releases the input: the count drops back to 0 and the
        // surface becomes invalid.
        req.resultListener!!.accept(null)
        assertEquals(0, p.inputSurfaceCount)
        assertFalse(req.surface!!.isValid)
    }

    @Test
    fun a5_listenerRemoval() {
        val reg = ListenerRegistry()
        val s = Subscriber {}
        reg.listeners.add(s)
        r(5, reg, s)
        assertTrue(reg.listeners.isEmpty())
    }

    @Test
    fun a6_playlistRefresh() {
        val tracker = PlaylistTracker()
        val bundle = PlaylistBundle(uri, main, 1000)
        tracker.bundleIndex.bundles[uri] = bundle
        r(6, PlaylistRefresher(PlaylistReference(uri, tracker)), PlaylistReference(uri, null))
        // The bundle registered for the uri records exactly one load of it.
        assertEquals(listOf(uri), bundle.loads)
    }

    @Test
    fun a7_dualInputSurface() {
        val p = dual()
        val req = CameraSurfaceRequest(Size(4, 4), false)
        r(7, p, req)
        assertNotNull(p.secondaryTexture)
        // A request with the false flag fills only the secondary texture.
        assertNull(p.primaryTexture)
        assertNotNull(req.surface)
        assertEquals(1, p.inputSurfaceCount)
    }

    @Test
    fun a8_dualOutputSurface() {
        val p = dual()
        val o = output()
        r(8, p, o)
        assertSame(p.renderer.outputSurfaces.single(), p.outputSurfaces[o])
        // The output's listener is left holding a SurfaceEventCallback.
        assertTrue(o.listener.get() is SurfaceEventCallback)
    }

    @Test
    fun a9_delayedPlaylistLoad() {
        val bundle = PlaylistBundle(uri, main, 1000)
        bundle.load(uri)
        // refresh(true) leaves a load pending rather than loading at once.
        bundle.refresh(true)
        assertTrue(bundle.loadPending)
        // One second of looper time lets the pending load run, giving two loads in all.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertFalse(bundle.loadPending)
        assertEquals(2, bundle.loads.size)
    }

    @Test
    fun a10_permissionToken() {
        val ctx = RuntimeEnvironment.getApplication()
        // Stores the token where the service reads it.
        ctx.getSharedPreferences("PermissionTokenManager.healthdata", 0).edit().putString("token", "t1").commit()
        var got: String? = null
        val remote = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                // enforceInterface requires the proxy to write this descriptor before the token
                // string.
                data.enforceInterface("androidx.health.platform.client.impl.sdkservice.IGetPermissionTokenCallback")
                got = data.readString()
                return true
            }
        }
        r(10, PermissionTokenService(ctx), PermissionTokenCallbackProxy(remote))
        assertEquals("t1", got)
    }

    @Test
    fun a11_experimentReporter() {
        val store = HashMap<String, ExperimentInfo>()
        r(11, ExperimentReporter(AbtTesting(store)), ExperimentPayload("e1", "v2", "src", 5, 10, 20))
        assertEquals("v2", store["e1"]!!.value)
        // The fourth payload value, 5, becomes the start time as milliseconds since the epoch.
        assertEquals(Date(5), store["e1"]!!.startTime)
    }

    @Test
    fun a12_callbackHolder() {
        var got: Any? = null
        r(12, CallbackHolder { got = it }, "res")
        assertEquals("res", got)
    }

    @Test
    fun a13_captureResultDispatcher() {
        val d = CaptureResultDispatcher()
        var calls = 0
        d.listeners.add { calls++; true }
        d.listeners.add { calls++; false }
        // Both listeners are called once, and only one of the two remains afterwards.
        r(13, d, TotalCaptureResultBuilder.newBuilder().build())
        assertEquals(2, calls)
        assertEquals(1, d.listeners.size)
    }

    @Test
    fun a14_useCaseInactive() {
        val c = CameraController()
        val m = c.useCaseAttachState.attachedUseCases
        m["a"] = UseCaseAttachInfo(false, true)
        m["b"] = UseCaseAttachInfo(true, true)
        r(14, c, "a")
        r(14, c, "b")
        // a is dropped from the map, while b stays but is marked inactive, and no use case remains
        // in the session.
        assertEquals(listOf("b"), m.keys.toList())
        assertFalse(m["b"]!!.active)
        assertTrue(c.sessionUseCases.isEmpty())
    }

    @Test
    fun a15_sessionError() {
        var got: SessionError? = null
        r(15, SessionErrorListener { _, e -> got = e }, SessionConfig("s"))
        // The error listener is handed SESSION_ERROR_SURFACE_NEEDS_RESET for the config.
        assertEquals(SessionError.SESSION_ERROR_SURFACE_NEEDS_RESET, got)
    }

    @Test
    fun a16_releaseSurfaceAndTexture() {
        val t = SurfaceTexture(1)
        val s = Surface(t)
        r(16, s, t)
        // Releasing leaves the surface invalid.
        assertFalse(s.isValid)
    }

    @Test
    fun a17_cameraPresenceRefresh() {
        val ctx = RuntimeEnvironment.getApplication()
        // Registers camera 0 with the shadow camera manager so the source finds exactly one
        // camera.
        shadowOf(ctx.getSystemService(CameraManager::class.java)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        val src = CameraPresenceSource(CameraManagerWrapper(ctx))
        val done = Completer<Any?>()
        var seen: List<CameraIdentifier>? = null
        // done.set must succeed, which means the observer is the first to complete done.
        src.presenceObserver = PresenceObserver { l, _ -> seen = l; assertTrue(done.set(l)) }
        r(17, src, done)
        assertEquals(listOf("0"), seen!!.single().ids)
        // The completer holds the very list the observer saw.
        assertSame(seen, done.get())
    }

    @Test
    fun a18_imageReprocessorRelease() {
        val rep = ImageReprocessor(ImageReader.newInstance(4, 4, ImageFormat.JPEG, 1))
        val flag = AtomicBoolean(true)
        r(18, rep, ValueNode(0, null, flag))
        assertNull(rep.reader)
        // The reader is dropped and the shared flag is cleared.
        assertFalse(flag.get())
    }

    @Test
    fun a19_jsChannelMessage() {
        val reg = InstanceRegistry()
        val bus = MessageBus()
        val api = JsChannelApi(ApiRegistrar(bus, reg))
        val ch = JsChannel("c", api)
        var got: Any? = null
        // Decodes whatever reaches the channel's postMessage name and replies with null.
        bus.setHandler("dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage") { m, reply ->
            got = api.registrar.codec().decode(m!!)
            reply(null)
        }
        r(19, ch, "hi")
        // Before the channel is registered, nothing is sent, and an error starting with
        // missing-instance-error is logged under ErrorReporter.
        assertNull(got)
        assertTrue(ShadowLog.getLogsForTag("ErrorReporter")[0].msg.startsWith("missing-instance-error"))
        reg.addInstance(ch)
        r(19, ch, "hi")
        // Once the channel is registered, the message carries the channel instance and the text.
        assertEquals(listOf(ch, "hi"), got)
    }

    @Test
    fun a20_requestBatchAgainstObserver() {
        val src = CameraPresenceSource(Any())
        // With no presence observer the run throws NullPointerException. Once one is set, even a
        // null first operand runs through.
        assertThrows(NullPointerException::class.java) { r(20, RequestBatch(listOf(1)), src) }
        src.presenceObserver = PresenceObserver { _, _ -> }
        r(20, null, src)
    }

    private val out = ByteArrayOutputStream()
    private var failure: String? = null
    /**
     * -1 marks that the start callback has not fired yet.
     */
    private var startUs = -1L
    private var timings: List<*>? = null
    private val session = RtspSession(Uri.parse("rtsp://u:p@h/t"), "ua", RtspSession.MessageChannel(out), { m, _ -> failure = m }, { us, t -> startUs = us; timings = t })
    /**
     * Feeds one response or request, given as lines, to the session through the integer 21.
     */
    private fun msg(vararg lines: String) = r(21, ValueNode(0, null, session), ReadOnlyList(lines.toList()))
    /**
     * Returns the buffer and then clears it, so each assertion sees only what the last step sent.
     */
    private fun sent(): String = out.toString().also { out.reset() }

    @Test
    fun a21_rtspResponses() {
        // Each response below must echo the CSeq of the request it answers, which rises by one per
        // request.
        session.start()
        assertTrue(sent().startsWith("OPTIONS rtsp://h/t RTSP/1.0\r\nCSeq: 0"))
        msg("RTSP/1.0 200 OK", "CSeq: 0", "Public: OPTIONS, DESCRIBE, SETUP, PLAY", "")
        assertTrue(sent().startsWith("DESCRIBE rtsp://h/t RTSP/1.0\r\nCSeq: 1"))
        // A Digest challenge makes the session retry DESCRIBE with CSeq 2 and an Authorization
        // header.
        msg("RTSP/1.0 401 Unauthorized", "CSeq: 1", "WWW-Authenticate: Digest realm=\"r\", nonce=\"n\"", "")
        assertTrue(sent().contains("CSeq: 2\r\nUser-Agent: ua\r\nAuthorization: Digest username=\"u\""))
        // The blank line ends the headers. The SDP body's control attribute is appended to the
        // base uri for SETUP.
        msg("RTSP/1.0 200 OK", "CSeq: 2", "", "v=0", "s=x", "m=video 0 RTP/AVP 96", "a=control:trackID=1")
        assertTrue(sent().startsWith("SETUP rtsp://h/t/trackID=1 RTSP/1.0"))
        msg("RTSP/1.0 200 OK", "CSeq: 3", "Session: abc;timeout=30", "Transport: RTP/AVP/TCP", "")
        // The session id drops the parameters after the semicolon, and the following PLAY request
        // carries it.
        assertEquals("abc", session.sessionId)
        assertTrue(sent().contains("Session: abc\r\n"))
        msg("RTSP/1.0 200 OK", "CSeq: 4", "Range: npt=1.5-", "RTP-Info: url=trackID=1;seq=9;rtptime=100", "")
        // Worked: Range npt=1.5- gives 1.5 s, that is 1,500,000 microseconds, and RTP-Info gives
        // sequence number 9.
        assertEquals(1500000, startUs)
        assertEquals(9, (timings!!.single() as RtpTiming).sequenceNumber)
        assertEquals(2, session.state)
        // Fifteen seconds of looper time produce an OPTIONS request.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS)
        assertTrue(sent().startsWith("OPTIONS"))
        msg("RTSP/1.0 302 Moved", "CSeq: 5", "Location: rtsp://h2/t", "")
        // A redirect restarts with DESCRIBE at the new location and sends no credentials.
        sent().let { assertTrue(it.startsWith("DESCRIBE rtsp://h2/t RTSP/1.0")); assertFalse(it.contains("Authorization")) }
        msg("RTSP/1.0 454 Session Not Found", "CSeq: 6", "")
        // A 454 answer to that DESCRIBE is reported as a failure naming the method and the status.
        assertEquals("DESCRIBE 454", failure)
    }

    @Test
    fun a21_serverRequestAnswered405() {
        session.messageSender.nextCSeq = 5
        msg("GET_PARAMETER rtsp://h/t RTSP/1.0", "CSeq: 7", "")
        assertEquals("RTSP/1.0 405 Method Not Allowed\r\nCSeq: 7\r\nUser-Agent: ua\r\n\r\n", sent())
        // A request from the server with CSeq 7 is refused with 405, echoing 7. The local counter
        // moves from 5 to 8, one past the server's value.
        assertEquals(8, session.messageSender.nextCSeq)
    }

    @Test
    fun a22_jobFinished() {
        val svc = Robolectric.setupService(JobInfoSchedulerService::class.java)
        // allocateInstance makes a JobParameters without running any constructor.
        val unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe
        svc.onStartJob(unsafe.allocateInstance(JobParameters::class.java) as JobParameters)
        // Lets the work posted by onStartJob run before checking that the job finished without
        // asking to be rescheduled.
        ShadowLooper.idleMainLooper()
        assertTrue(shadowOf(svc).isJobFinished)
        assertFalse(shadowOf(svc).isRescheduleNeeded)
    }

    @Test
    fun a23_deferredProvider() {
        var got: ValueProvider? = null
        val d = DeferredProvider { got = it }
        val v = ValueProvider { "x" }
        r(23, d, v)
        assertSame(v, got)
        assertEquals("x", d.get())
        // A second delivery to the same provider throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) { r(23, d, v) }
    }

    @Test
    fun a24_lazySet() {
        val s = LazySet()
        r(24, s, ValueProvider { 1 })
        // Before values exist, the provider is only queued.
        assertEquals(1, s.pendingProviders.size)
        s.values = HashSet()
        r(24, s, ValueProvider { 2 })
        // Once values is set, a new provider is resolved straight into it. The queued 1 does not
        // appear, since values was replaced.
        assertEquals(setOf<Any?>(2), s.values)
    }

    @Test
    fun a25_eventToHandler() {
        var got: Event? = null
        val e = Event(String::class.java, "p")
        r(25, mapOf(EventHandler { got = it } to main).entries.first(), e)
        // This is checked without idling the looper, so delivery happened before r returned.
        assertSame(e, got)
    }

    @Test
    fun a26_threadConfigRun() {
        var prio = 0
        r(26, ThreadConfig(Process.THREAD_PRIORITY_BACKGROUND, null), Runnable { prio = Process.getThreadPriority(Process.myTid()) })
        // The Runnable reads its own thread's priority while running, and that must be the
        // configured background priority.
        assertEquals(Process.THREAD_PRIORITY_BACKGROUND, prio)
    }

    @Test
    fun a27_callableIntoTaskFuture() {
        val f = TaskFuture()
        r(27, Callable { 42 }, HeaderBuilder(1).apply { target = f })
        // The callable's 42 completes the builder's target future.
        assertEquals(42, f.get())
        val g = TaskFuture()
        r(27, Callable { throw IllegalStateException() }, HeaderBuilder(1).apply { target = g })
        // A throwing callable completes the future exceptionally instead of escaping r.
        assertTrue(g.isCompletedExceptionally)
    }

    @Test
    fun a28_awaitPendingWrites() {
        val q = MutationQueue()
        q.batchIds += listOf(3, 7)
        val engine = WriteSyncEngine(LocalWrites(q), RemoteStore())
        val t = TaskCompletionSource<Any?>()
        r(28, ClientComponents(engine, null), t)
        // The callback is registered under the highest pending batch id, 7, not under 3.
        assertSame(t, engine.pendingWritesCallbacks[7]!!.single())
        q.batchIds.clear()
        val done = TaskCompletionSource<Any?>()
        r(28, ClientComponents(engine, null), done)
        // With no pending batches, the task completes at once.
        assertTrue(done.task.isSuccessful)
    }

    @Test
    fun a29_configureFieldIndexes() {
        val store = r_2(Persistence(ReferenceDelegate(0)), TargetCache(), IdCounter(0))
        store.fieldIndexes.add("old")
        r(29, ClientComponents(null, store), arrayListOf<Any>("a", "b"))
        // The previous entry old is replaced by exactly a and b, in that order.
        assertEquals(listOf("a", "b"), store.fieldIndexes.toList())
    }
}
