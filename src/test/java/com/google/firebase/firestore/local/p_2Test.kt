/*
 * Robolectric tests that build one Runnable from three operands plus an integer, run it, and then
 * check the operands. Each test passes a different integer, and the operands range from local
 * target caches and document maps to screen masking, scope persistence, crash collection flags,
 * playback queues and camera sessions. Calls that await a task go through bg, and the rest run
 * inline through go. JUnit creates a fresh test instance per test, so each test gets its own
 * uniquely named app.
 */
package com.google.firebase.firestore.local

import analytics.AnalyticsPlugin
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.e0_2
import app.dispatch2.LoadCallback
import app.dispatch2.PigeonParser
import apps.AppHandle
import callbacks.ResultCallback
import capture.CaptureConfig
import capture.CaptureSession
import channels.Messenger
import com.google.android.gms.internal.measurement.MeasurementClient
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.firestore.i0_2
import core.QueryTarget
import crashlytics.CrashlyticsPlugin
import emoji.FontRequestLoader
import fragments.*
import futures.Completer
import immutable.ListSource
import installations.InstallationsPlugin
import io.flutter.plugins.firebase.firestore.DocumentOption
import io.flutter.plugins.firebase.firestore.e0_2 as Op
import io.flutter.plugins.firebase.firestore.g0_2
import io.flutter.plugins.firebase.firestore.i_2
import io.flutter.plugins.firebase.firestore.p_2 as Req
import io.flutter.plugins.firebase.firestore.s as App
import io.flutter.plugins.firebase.firestore.v_2 as IndexCmd
import io.sentry.IScope
import io.sentry.ReplayRecording
import io.sentry.SentryOptions
import io.sentry.SpanContext
import io.sentry.android.replay.ReplayCache
import io.sentry.android.replay.screenshot.PixelCopyStrategy
import io.sentry.android.replay.util.PersistableLinkedList
import io.sentry.android.replay.viewhierarchy.ViewHierarchyNode
import io.sentry.cache.PersistingScopeObserver
import java.io.File
import java.util.concurrent.*
import java.util.regex.Pattern
import media.PeriodId
import nodes.PrinterNode
import org.apache.tika.metadata.Metadata
import org.apache.tika.parser.external.ExternalParser
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import playback.*
import processing.ProcessingNode
import reporting.CrashReporter
import requests.*
import results.*
import streams.TokenStreamHandler
import tracking.QueueTracker

@RunWith(RobolectricTestRunner::class)
class p_2Test {
    /**
     * Keeps the last success value and the last error so a test can read them after bg has joined
     * its thread. A later call overwrites an earlier one.
     */
    private class Cb : ResultCallback<Any?> {
        var value: Any? = null
        var error: Throwable? = null
        override fun success(result: Any?) { value = result }
        override fun error(error: Throwable) { this.error = error }
    }

    /**
     * Builds the task and runs it on the calling thread, so all of its synchronous effects are
     * visible when go returns.
     */
    private fun go(b: Any?, c: Any?, d: Any?, a: Int) = p_2(b, c, d, a).run()

    // Tasks.await refuses the main thread, so the plugin calls run on another one.
    private fun bg(b: Any?, c: Any?, d: Any?, a: Int) = Thread { go(b, c, d, a) }.apply { start(); join() }

    /**
     * nanoTime makes the name differ from one test instance to the next.
     */
    private val app = App("app" + System.nanoTime())
    /**
     * A getter, so every use looks the map up again through the current app.
     */
    private val store get() = i_2.a(app).documents
    private val ctx get() = RuntimeEnvironment.getApplication()

    @Test fun p0_allocateTargetId() {
        // The counter starts at 4 and the reference delegate holds 7.
        val local = r_2(Persistence(ReferenceDelegate(7)), TargetCache(), IdCounter(4))
        val holder = y_2()
        val target = QueryTarget("rooms")
        go(local, holder, target, 0)
        // Worked: the id handed out is the counter's 4, and the counter then reads 6. The cached
        // entry for the target pairs id 4 with the delegate's 7 and LISTEN.
        assertEquals(4, holder.a)
        assertEquals(6, local.m.value)
        assertEquals(l1_2(target, 4, 7, j0_2.LISTEN), local.i.targets[target])
    }

    @Test fun p1_handleIntentThenComplete() {
        val done = TaskCompletionSource<Any?>()
        val seen = ArrayList<String?>()
        go(intents.IntentHandler { seen.add(it.action) }, Intent("open"), done, 1)
        assertEquals(listOf("open"), seen)
        // done must be completed successfully once the handler has seen the intent.
        assertTrue(done.task.isSuccessful)
    }

    @Test fun p2_callAndForwardTask() {
        val done = TaskCompletionSource<Any?>()
        val inner = TaskCompletionSource<Any?>()
        // The inline executor lets the continuation run on whichever thread completes inner.
        go(i0_2 { inner.task }, Executor { it.run() }, done, 2)
        // done stays open until inner gets its result, which is then forwarded to done unchanged.
        inner.setResult("v")
        assertEquals("v", done.task.result)
    }

    @Test fun p3_emojiFontLoad() {
        val font = File.createTempFile("emoji", ".ttf").apply { writeBytes(byteArrayOf(1, 2)) }
        val pool = ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, LinkedBlockingQueue())
        var loaded: ByteArray? = null
        go(FontRequestLoader(font), object : LoadCallback {
            override fun onLoaded(font: ByteArray) { loaded = font }
            override fun onFailed(error: Throwable) {}
        }, pool, 3)
        // awaitTermination returns true only once the pool has been shut down and drained. This
        // checks that the run shut the pool down after the font bytes were delivered.
        assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS))
        assertArrayEquals(byteArrayOf(1, 2), loaded)
    }

    @Test fun p4_analyticsValue() {
        val client = MeasurementClient { it.run() }
        val done = TaskCompletionSource<Any?>()
        go(AnalyticsPlugin(FirebaseAnalytics(client)), "user-1", done, 4)
        // The MeasurementClient's inline executor applies the user id before go returns.
        assertEquals("user-1", client.userId)
        assertTrue(done.task.isSuccessful)
    }

    @Test fun p5_resultDispatch() {
        val got = ArrayList<Any?>()
        // The first operand is null here. The list reaches onResult once, and onError is not
        // called.
        go(null, ResultDispatch(object : ResultDispatch.Listener {
            override fun onResult(values: List<*>?) { got.add(values) }
            override fun onError(error: Throwable) { got.add(error) }
        }), listOf(1), 5)
        assertEquals(listOf(listOf(1)), got)
    }

    @Test fun p6_observeNamedSource() {
        fun src(n: String) = object : NamedSource {
            override fun sourceName() = n
            override fun liveData() = LiveData(n + "-value")
        }
        val got = ArrayList<Any?>()
        // Only the source whose name equals "b" is observed, so only its value arrives.
        go(arrayListOf(src("a"), src("b")), e0_2 { got.add(it) }, "b", 6)
        assertEquals(listOf("b-value"), got)
    }

    @Test fun p7_indexConfiguration() {
        val cb = Cb()
        bg(app, """{"indexes":[{"collectionGroup":"rooms","fields":[{"fieldPath":"size"}]}]}""", cb, 7)
        assertNull(cb.error)
        // The field objects come back flattened to their fieldPath strings.
        assertEquals(mapOf("collectionGroup" to "rooms", "fields" to listOf("size")), i_2.a(app).k.client!!.indexes[0])
    }

    @Test fun p8_setThenGet() {
        val cb = Cb()
        // The same callback serves both calls, so the read overwrites the write's value. The read
        // must return the map just stored.
        bg(app, Req("r/1", mapOf("a" to 1)), cb, 9)
        bg(app, Req("r/1"), cb, 8)
        assertEquals(mapOf("a" to 1), (cb.value as com.google.firebase.firestore.s).c(PigeonParser.ServerTimestampBehavior.NONE))
    }

    @Test fun p9_setWithMerge() {
        store["r/1"] = mapOf("a" to 1, "b" to mapOf("c" to 2))
        // DocumentOption(true, null) merges: the nested map b keeps c and gains d, and top-level a
        // survives.
        bg(app, Req("r/1", mapOf("b" to mapOf("d" to 3)), DocumentOption(true, null)), Cb(), 9)
        assertEquals(mapOf("a" to 1, "b" to mapOf("c" to 2, "d" to 3)), store["r/1"])
    }

    @Test fun p10_getFromCacheAsPigeonMap() {
        store["r/1"] = mapOf("a" to 1)
        val cb = Cb()
        // The request comes first and the app second here, unlike the other document calls.
        bg(Req("r/1", d = "cache", e = "estimate"), app, cb, 10)
        // The result is a plain map, and isFromCache is true because the read was asked of the
        // cache.
        assertEquals(mapOf("path" to "r/1", "data" to mapOf("a" to 1),
            "metadata" to mapOf("isFromCache" to true, "hasPendingWrites" to false)), cb.value)
    }

    @Test fun p11_batchAllOrNothing() {
        val cb = Cb()
        // The update of a missing document fails the commit, so the set is not kept either.
        bg(app, listOf(Op(g0_2.SET, "r/1", mapOf("a" to 1)), Op(g0_2.UPDATE, "r/2", mapOf("a" to 2))), cb, 11)
        assertNotNull(cb.error)
        assertTrue(store.isEmpty())
    }

    @Test fun p12_enableIndexAutoCreation() {
        val cb = Cb()
        // This one runs inline through go rather than through bg.
        go(app, IndexCmd.ENABLE_INDEX_AUTO_CREATION, cb, 12)
        assertTrue(i_2.a(app).k.client!!.indexAutoCreation)
    }

    @Test fun p13_updateNamedFields() {
        store["r/1"] = mapOf("a" to mapOf("c" to 1), "x" to 2)
        // The dotted key reaches into map a, adding b beside c and leaving x alone.
        bg(app, Req("r/1", mapOf("a.b" to 5)), Cb(), 13)
        assertEquals(mapOf("a" to mapOf("c" to 1, "b" to 5), "x" to 2), store["r/1"])
    }

    @Test fun p14_maskRects() {
        val strategy = PixelCopyStrategy()
        val view = View(ctx).apply { layout(0, 0, 100, 100) }
        // The child is masked and reaches 20 pixels past the 100 by 100 view.
        val node = ViewHierarchyNode(Rect(0, 0, 100, 100), false, listOf(ViewHierarchyNode(Rect(90, 90, 120, 120), true)))
        go(strategy, node, view, 14)
        // Worked: the child rect 90..120 is clipped to the view's 0..100, leaving 90,90,100,100.
        // The unmasked parent adds nothing.
        assertEquals(listOf(Rect(90, 90, 100, 100)), strategy.maskRects)
    }

    @Test fun p15_collectMaskedViews() {
        val text = TextView(ctx)
        val root = LinearLayout(ctx).apply { addView(text); addView(View(ctx)) }
        val masked = ArrayList<View>()
        go(PixelCopyStrategy(), root, masked, 15)
        // Only the TextView is collected; neither the plain View nor the root is.
        assertEquals(listOf<View>(text), masked)
    }

    @Test fun p16_taskFailureLogged() {
        val options = SentryOptions()
        // The exception does not escape go. Instead it becomes exactly one log entry naming the
        // task replay.
        go(Runnable { error("boom") }, options, "replay", 16)
        assertTrue(options.log.single().startsWith("Failed to execute task replay"))
    }

    @Test fun p17_persistRecording() {
        val cache = ReplayCache()
        go(PersistableLinkedList("rrweb"), ReplayRecording(listOf("e1", 2)), cache, 17)
        // The recording's payload is stored as a JSON array under the list's name.
        assertEquals("[\"e1\",2]", cache.values["rrweb"])
    }

    @Test fun p18_storeTrace() {
        // Deleting the temp file frees its path so it can serve as the observer's directory.
        val dir = File.createTempFile("scope", "").apply { delete() }
        go(PersistingScopeObserver(dir), SpanContext("t1", "s1"), object : IScope {
            override val propagationContext = SpanContext("t0", "s0")
        }, 18)
        // The trace written is t1 from the passed span context, not t0 from the scope.
        assertTrue(File(dir, "trace.json").readText().contains("\"trace_id\":\"t1\""))
    }

    @Test fun p19_getCollectionFlag() {
        // Clears any explicit flag left in the shared reporter instance, so the reported value
        // does not come from an earlier set call.
        CrashReporter.getInstance().setCollectionEnabled(null)
        val done = TaskCompletionSource<Any?>()
        go(CrashlyticsPlugin(), done, AppHandle("[DEFAULT]", true), 19)
        assertEquals(mapOf("isCrashlyticsCollectionEnabled" to true), done.task.result)
    }

    @Test fun p20_setCollectionFlag() {
        AppHandle("[DEFAULT]", true)
        val done = TaskCompletionSource<Any?>()
        go(CrashlyticsPlugin(), mapOf("enabled" to false), done, 20)
        assertEquals(mapOf("isCrashlyticsCollectionEnabled" to false), done.task.result)
        // The new flag is both reported in the result map and stored on the reporter.
        assertEquals(false, CrashReporter.getInstance().collectionEnabled)
    }

    @Test fun p21_queueTrackerUpdate() {
        val (p0, p1) = PeriodId("u0") to PeriodId("u1")
        val tracker = QueueTracker()
        // The third operand p1 is the period the tracker should end up reading and on.
        go(QueueUpdateTask(PlaybackCollector(tracker, PlayerImpl(listOf("u0", "u1"), 1))), ListSource(listOf(p0, p1)), p1, 21)
        assertEquals(listOf(p0, p1), tracker.queue)
        // Playing stays at the first period p0, while reading and current move to p1.
        assertEquals(listOf(p0, p1, p1), listOf(tracker.playingPeriod, tracker.readingPeriod, tracker.currentPeriod))
        assertEquals(setOf(p0, p1), tracker.timelines.keys)
    }

    @Test fun p22_endTransitionCompleteEffect() {
        val op = FragmentOperation()
        val effect = TransitionEffect(EffectInfo(op)).also { op.effects.add(it) }
        val child = View(ctx)
        go(LinearLayout(ctx).apply { addView(child) }, child, effect, 22)
        // The operation that owns the effect ends up completed.
        assertTrue(op.completed)
    }

    @Test fun p23_tokenChannel() {
        val messenger = Messenger()
        val done = TaskCompletionSource<Any?>()
        go(InstallationsPlugin(messenger), mapOf("appName" to "x"), done, 23)
        // The channel name is a fixed prefix plus the app name from the argument map.
        val name = "plugins.flutter.io/firebase_app_installations/token/x"
        assertEquals(name, done.task.result)
        // A TokenStreamHandler bound to app x is registered on the messenger under that name, and
        // the same name is the task's result.
        assertEquals("x", (messenger.handlers[name] as TokenStreamHandler).installations.appName)
    }

    @Test fun p24_externalParserMetadata() {
        val parser = ExternalParser().apply { metadataPatterns = mapOf(Pattern.compile("Title: (.*)") to "title") }
        val metadata = Metadata()
        // The line x matches no pattern and adds nothing. Group 1 of the matching line becomes the
        // title value.
        go(parser, "x\nTitle: Hi\n".byteInputStream(), metadata, 24)
        assertEquals("Hi", metadata.get("title"))
    }

    @Test fun p25_sessionReadyChoice() {
        val ran = ArrayList<String>()
        go(CaptureSession(RequestController()).apply { ready = true }, Runnable { ran.add("ready") }, Runnable { ran.add("not") }, 25)
        // A ready session runs the first Runnable only.
        assertEquals(listOf("ready"), ran)
    }

    @Test fun p26_sessionSubmit() {
        val session = CaptureSession(RequestController())
        val request = CaptureRequest(1)
        val completer = Completer<Any?>()
        // The three-argument constructor: the request reaches the controller and the completer
        // gets null.
        p_2(session, request, completer).run()
        assertEquals(listOf(request), session.controller.submitted)
        assertNull(completer.get())
    }

    @Test fun p27_printerNodeEntry() {
        val node = PrinterNode()
        val config = CaptureConfig()
        go(node, config, mapOf("iso" to 100).entries.first(), 27)
        assertEquals(100, config.options["iso"])
        assertEquals("iso=100\n", node.printed.toString())
    }

    @Test fun p28_nodeSubmitFailure() {
        val completer = Completer<Any?>()
        p_2(ProcessingNode(RequestController().apply { closed = true }), CaptureRequest(1), completer).run()
        // A closed controller makes the submit fail, and get surfaces that failure wrapped in
        // ExecutionException.
        assertThrows(ExecutionException::class.java) { completer.get() }
    }

    @Test fun p29_nodeReadyChoice() {
        val ran = ArrayList<String>()
        go(ProcessingNode(RequestController()), Runnable { ran.add("ready") }, Runnable { ran.add("not") }, 29)
        // A new node is not ready, so only the second Runnable runs.
        assertEquals(listOf("not"), ran)
    }
}
