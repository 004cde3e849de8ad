/*
 * Runs one of many unrelated small tasks, chosen by the integer tag `a`, against the three values
 * `b`, `c` and `d` that the constructor stores. Each branch of `run` casts those values to the
 * types that branch expects, so a caller must pair each tag with values of exactly those types or
 * the cast throws `ClassCastException`. Most branches that take a `TaskCompletionSource`,
 * `Completer` or `ResultCallback` catch their exceptions and pass them to it rather than letting
 * them leave `run`. Several Firestore branches block on `Tasks.await`, so they must run on a
 * worker thread. The two secondary constructors fix the tag for the capture-request submissions.
 */
package com.google.firebase.firestore.local

import analytics.AnalyticsPlugin
import android.content.Intent
import android.util.Log
import android.view.View
import android.view.ViewGroup
import app.dispatch2.ErrorReporter
import app.dispatch2.FontProviders
import app.dispatch2.LoadCallback
import app.dispatch2.PigeonParser
import apps.AppHandle
import async.ForwardingContinuation
import callbacks.ResultCallback
import capture.CaptureConfig
import capture.CaptureSession
import channels.EventStream
import clientcore.DataClient
import clients.ClientProvider
import com.google.android.gms.internal.measurement.o4_2
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.k1_2
import core.QueryTarget
import core.TaggedRunnable
import crashlytics.CrashlyticsPlugin
import emoji.FontRequestLoader
import fontloading.LoaderCallback
import fragments.FragmentOperation
import fragments.TransitionEffect
import futures.Completer
import holders.TaggedHolder
import immutable.ImmutableSeq
import immutable.ListSource
import installations.InstallationsPlugin
import intents.IntentHandler
import io.flutter.plugins.firebase.firestore.g0_2
import io.flutter.plugins.firebase.firestore.i_2
import io.sentry.IScope
import io.sentry.ReplayRecording
import io.sentry.SentryOptions
import io.sentry.SpanContext
import io.sentry.android.replay.ReplayCache
import io.sentry.android.replay.screenshot.PixelCopyStrategy
import io.sentry.android.replay.util.PersistableLinkedList
import io.sentry.android.replay.viewhierarchy.ViewHierarchyNode
import io.sentry.cache.PersistingScopeObserver
import java.io.InputStream
import java.util.AbstractMap
import java.util.Objects
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor
import maps.CompactMap
import media.PeriodId
import mutation.DeleteMutation
import mutation.PatchMutation
import mutation.Precondition
import nodes.PrinterNode
import org.apache.tika.metadata.Metadata
import org.apache.tika.parser.external.ExternalParser
import playback.PlayerImpl
import playback.QueueUpdateTask
import processing.ProcessingNode
import reporting.CrashReporter
import requests.CaptureRequest
import results.NamedSource
import results.ResultDispatch
import streams.TokenStreamHandler
import tracking.QueueTracker

/**
 * Runnable whose work is selected by [a]; [b], [c] and [d] hold the values that work uses.
 */
class p_2(
    @JvmField val b: Any?,
    @JvmField val c: Any?,
    @JvmField val d: Any?,
    @JvmField val a: Int
) : Runnable {

    /**
     * Fixes the tag at 26, so `run` submits `request` through the session's controller and settles
     * `completer`.
     */
    constructor(session: CaptureSession, request: CaptureRequest, completer: Completer<*>) : this(session, request, completer, 26)

    /**
     * Fixes the tag at 28, the same submit-and-settle work as tag 26 but through a
     * `ProcessingNode`'s controller.
     */
    constructor(node: ProcessingNode, request: CaptureRequest, completer: Completer<*>) : this(node, request, completer, 28)

    /**
     * Reads no state beyond the four constructor values, and `a` selects the branch; any tag
     * outside 0 to 28 falls to the final `else` branch, which treats `b` as a `ProcessingNode`.
     */
    override fun run() {
        when (a) {
            0 -> {
                val localStore = b as r_2
                val targetHolder = c as y_2
                val target = d as QueryTarget
                // The counter advances by two for each target, so successive ids keep the same
                // parity; for example, a counter at 4 gives this target id 4 and leaves the
                // counter at 6.
                val idCounter = localStore.m
                val targetId = idCounter.value
                idCounter.value = targetId + 2
                // Both the id and the new target data are written into `targetHolder`, so the
                // caller can read them after `run` returns.
                targetHolder.a = targetId
                val targetData = l1_2(target, targetId, localStore.a.f().i(), j0_2.LISTEN)
                targetHolder.b = targetData
                localStore.i.c(targetData)
            }

            1 -> {
                val handler = b as IntentHandler
                val intent = c as Intent
                val completion = d as TaskCompletionSource<Any?>
                try {
                    handler.handle(intent)
                } finally {
                    // Sits in `finally`, so the task completes with a null result even when
                    // `handle` throws; that exception still propagates out of `run`.
                    completion.setResult(null)
                }
            }

            2 -> {
                val callable = b as com.google.firebase.firestore.i0_2
                val executor = c as Executor
                val completion = d as TaskCompletionSource<Any?>
                // Any failure from `call()` or from the cast to `Task` is caught below, so
                // `completion` is always settled by one of the three paths.
                try {
                    (callable.call() as Task<Any?>).continueWith(executor, ForwardingContinuation(completion))
                } catch (e: Exception) {
                    // Ordinary exceptions are passed through unchanged.
                    completion.setException(e)
                } catch (e: Throwable) {
                    // Errors and other non-`Exception` throwables are wrapped so that they can
                    // still fail the task instead of escaping the executor thread.
                    completion.setException(IllegalStateException("Unhandled throwable in callTask.", e))
                }
            }

            3 -> {
                val loaderConfig = b as FontRequestLoader
                val callback = c as LoadCallback
                val executor = d as ThreadPoolExecutor
                try {
                    // A null provider becomes a `RuntimeException`, which the `catch` below turns
                    // into a failed load.
                    val fontConfig = FontProviders.create(loaderConfig.config)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val fontLoader = fontConfig.loader
                    // The executor is set under the loader's own lock before `load` starts, so the
                    // loader sees it when it runs the callback.
                    synchronized(fontLoader.lock) {
                        fontLoader.executor = executor
                    }
                    fontConfig.loader.load(LoaderCallback(callback, executor))
                } catch (e: Throwable) {
                    // On any failure the callback is told first, and then the pool is shut down.
                    callback.onFailed(e)
                    executor.shutdown()
                }
            }

            4 -> {
                val plugin = b as AnalyticsPlugin
                val value = c as String
                val completion = d as TaskCompletionSource<Any?>
                try {
                    val client = plugin.analytics.a
                    client.b(com.google.android.gms.internal.measurement.b1_2(client, value))
                    // Completes only after `client.b` returns; anything it throws fails the task
                    // instead.
                    completion.setResult(null)
                } catch (e: Exception) {
                    completion.setException(e)
                }
            }

            5 -> {
                val error = b as Throwable?
                val dispatch = c as ResultDispatch
                val values = d as List<*>?
                if (error != null) {
                    dispatch.listener.onError(error)
                } else {
                    dispatch.listener.onResult(values)
                }
            }

            6 -> {
                val sources = b as ArrayList<*>
                val observer = c as androidx.lifecycle.e0_2
                val name = d as String
                try {
                    var match: NamedSource? = null
                    // Takes the first source whose name matches; if none matches, `match` stays
                    // null and nothing is observed.
                    for (item in sources) {
                        if ((item as NamedSource).sourceName() == name) {
                            match = item
                            break
                        }
                    }
                    // An `IllegalArgumentException` from this lookup or from observing the live
                    // data is swallowed, so the branch then ends quietly.
                    match?.liveData()?.j(observer)
                } catch (e: IllegalArgumentException) {
                    // ignored
                }
            }

            7 -> {
                val app = b as io.flutter.plugins.firebase.firestore.s
                val value = c as String
                val callback = d as ResultCallback<Any?>
                try {
                    // `Tasks.await` blocks this thread until the task finishes and rethrows its
                    // failure, which reaches `ErrorReporter`.
                    Tasks.await(i_2.a(app).i(value))
                    callback.success(null)
                } catch (e: Exception) {
                    ErrorReporter.report(callback, e)
                }
            }

            8 -> {
                val app = b as io.flutter.plugins.firebase.firestore.s
                val request = c as io.flutter.plugins.firebase.firestore.p_2
                val callback = d as ResultCallback<Any?>
                try {
                    // Replies with the awaited result of the document call `d(request.a).b()`.
                    callback.success(Tasks.await(i_2.a(app).d(request.a).b()))
                } catch (e: Exception) {
                    ErrorReporter.report(callback, e)
                }
            }

            9 -> {
                val app = b as io.flutter.plugins.firebase.firestore.s
                val request = c as io.flutter.plugins.firebase.firestore.p_2
                val callback = d as ResultCallback<Any?>
                try {
                    val document = i_2.a(app).d(request.a)
                    val data = request.b
                    Objects.requireNonNull(data)
                    val merge = request.c.a
                    // Picks the write option. `merge == true` uses `k1_2.d`. Otherwise a non-null
                    // merge-field list uses `k1_2.a` over those paths, and otherwise `k1_2.c`
                    // applies. For example, merge null with fields `["a"]` takes the middle path;
                    // merge false with no fields takes the last.
                    val task: Task<*> = if (merge != null && merge) {
                        document.e(data, k1_2.d)
                    } else {
                        val mergeFields = request.c.b
                        if (mergeFields != null) {
                            document.e(data, k1_2.a(PigeonParser.toFieldPaths(mergeFields)))
                        } else {
                            document.e(data, k1_2.c)
                        }
                    }
                    callback.success(Tasks.await(task))
                } catch (e: Exception) {
                    ErrorReporter.report(callback, e)
                }
            }

            10 -> {
                val request = b as io.flutter.plugins.firebase.firestore.p_2
                val app = c as io.flutter.plugins.firebase.firestore.s
                val callback = d as ResultCallback<Any?>
                try {
                    // Converts the source option and the server-timestamp behaviour before the
                    // blocking read, so a bad value fails before any fetch.
                    val source = PigeonParser.toSource(request.d)
                    callback.success(
                        PigeonParser.toPigeonSnapshot(
                            Tasks.await(i_2.a(app).d(request.a).c(source)),
                            PigeonParser.toServerTimestampBehavior(request.e)
                        )
                    )
                } catch (e: Exception) {
                    ErrorReporter.report(callback, e)
                }
            }

            11 -> {
                val app = b as io.flutter.plugins.firebase.firestore.s
                val operations = c as List<io.flutter.plugins.firebase.firestore.e0_2>
                val callback = d as ResultCallback<Any?>
                try {
                    val firestore = i_2.a(app)
                    // Makes sure the client is configured before the batch is built on this
                    // instance.
                    firestore.k.ensureConfigured()
                    val batch = o4_2(firestore)
                    val mutations = batch.d as ArrayList<Any?>
                    val batchFirestore = batch.c as FirebaseFirestore
                    // Operations are applied in list order, and each needs a non-null type and
                    // path. An exception on any operation skips the remaining ones and the commit,
                    // and the error is reported.
                    for (operation in operations) {
                        val type = operation.a
                        Objects.requireNonNull(type)
                        val path = operation.b
                        Objects.requireNonNull(path)
                        val data = operation.c
                        val document = firestore.d(path)
                        val key = document.a
                        when (type) {
                            g0_2.DELETE_TYPE -> {
                                // Delete and update both call `batchFirestore.k(document)` and
                                // `batch.k()` before adding their mutation straight to the batch's
                                // list.
                                batchFirestore.k(document)
                                batch.k()
                                mutations.add(DeleteMutation(key, Precondition.NONE))
                            }
                            g0_2.UPDATE -> {
                                Objects.requireNonNull(data)
                                val parsed = batchFirestore.h.x(data)
                                batchFirestore.k(document)
                                batch.k()
                                // An update carries an exists-true precondition, so it applies
                                // only to a document that already exists.
                                val precondition = Precondition.exists(true)
                                mutations.add(PatchMutation(key, parsed.data, parsed.fieldMask, precondition, parsed.fieldTransforms))
                            }
                            g0_2.SET -> {
                                val options = operation.d
                                Objects.requireNonNull(options)
                                val merge = options.a
                                // Set options follow the same three-way choice as tag 9: merge
                                // true, then explicit merge fields, then the plain option.
                                if (merge != null && merge) {
                                    Objects.requireNonNull(data)
                                    batch.g(document, data, k1_2.d)
                                } else {
                                    val mergeFields = options.b
                                    if (mergeFields != null) {
                                        val fieldPaths = PigeonParser.toFieldPaths(mergeFields)
                                        Objects.requireNonNull(data)
                                        batch.g(document, data, k1_2.a(fieldPaths))
                                    } else {
                                        Objects.requireNonNull(data)
                                        batch.g(document, data, k1_2.c)
                                    }
                                }
                            }
                            else -> {}
                        }
                    }
                    // Blocks until the whole batch is committed, and success is sent only after
                    // that.
                    Tasks.await(batch.b())
                    callback.success(null)
                } catch (e: Exception) {
                    ErrorReporter.report(callback, e)
                }
            }

            12 -> {
                val app = b as io.flutter.plugins.firebase.firestore.s
                val command = c as io.flutter.plugins.firebase.firestore.v_2
                val callback = d as ResultCallback<Any?>
                val firestore = i_2.a(app)
                val clientProvider = firestore.k
                clientProvider.ensureConfigured()
                // The holder is created lazily, only once per instance while `m` is still null.
                if (firestore.m == null) {
                    val settings = firestore.j
                    val cacheSettings = settings.e
                    // If cache settings exist, they must be a `b1_2`; if they are absent,
                    // `settings.c` decides. The right-hand test repeats the `b1_2` check.
                    if ((if (cacheSettings != null) cacheSettings is com.google.firebase.firestore.b1_2 else settings.c)
                        || cacheSettings is com.google.firebase.firestore.b1_2
                    ) {
                        val holder = TaggedHolder(20, false)
                        holder.value = clientProvider
                        firestore.m = holder
                    }
                }
                // Each command below runs while holding the provider's monitor and calls
                // `ensureConfigured` first. This branch has no `try`, so an exception leaves `run`
                // and the callback is never called.
                val indexManager = firestore.m
                if (indexManager != null) {
                    when (command) {
                        io.flutter.plugins.firebase.firestore.v_2.ENABLE_INDEX_AUTO_CREATION -> {
                            val provider = indexManager.value as ClientProvider
                            synchronized(provider) {
                                provider.ensureConfigured()
                                (provider.client as DataClient).setIndexAutoCreationEnabled(true)
                            }
                        }
                        io.flutter.plugins.firebase.firestore.v_2.DISABLE_INDEX_AUTO_CREATION -> {
                            val provider = indexManager.value as ClientProvider
                            synchronized(provider) {
                                provider.ensureConfigured()
                                (provider.client as DataClient).setIndexAutoCreationEnabled(false)
                            }
                        }
                        io.flutter.plugins.firebase.firestore.v_2.DELETE_ALL_INDEXES -> {
                            val provider = indexManager.value as ClientProvider
                            synchronized(provider) {
                                provider.ensureConfigured()
                                val client = provider.client as DataClient
                                // Clearing all indexes is queued on the client's queue as a tagged
                                // runnable instead of being done on this thread.
                                client.ensureActive()
                                client.queue.enqueue(TaggedRunnable(client, 4))
                            }
                        }
                        else -> {}
                    }
                } else {
                    // When the index manager cannot be created, this is only logged, and the
                    // callback below still reports success.
                    Log.d("FlutterFirestorePlugin", "`PersistentCacheIndexManager` is not available.")
                }
                // Reached on every path that does not throw, including unknown commands, which
                // fall to the empty `else`.
                callback.success(null)
            }

            13 -> {
                val app = b as io.flutter.plugins.firebase.firestore.s
                val request = c as io.flutter.plugins.firebase.firestore.p_2
                val callback = d as ResultCallback<Any?>
                try {
                    val document = i_2.a(app).d(request.a)
                    val data = request.b
                    Objects.requireNonNull(data)
                    val fieldValues = HashMap<com.google.firebase.firestore.v_2, Any?>()
                    // String keys are converted to field paths with `v_2.b`, and existing
                    // field-path keys are kept as they are. Any other key type throws, and the
                    // error is reported through the callback.
                    for (key in (data as Map<*, *>).keys) {
                        if (key is String) {
                            fieldValues[com.google.firebase.firestore.v_2.b(key)] = data[key]
                            continue
                        }
                        if (key !is com.google.firebase.firestore.v_2) {
                            throw IllegalArgumentException("Invalid key type in update data. Supported types are String and FieldPath.")
                        }
                        fieldValues[key] = data[key]
                    }
                    // An empty update map makes `next()` throw `NoSuchElementException`, which is
                    // reported through the callback.
                    val firstField = fieldValues.keys.iterator().next()
                    val firstValue = fieldValues[firstField]
                    // The remaining fields are flattened into alternating field and value entries
                    // for the varargs call. For example, `{x:1, y:2, z:3}` with `x` first gives
                    // `[y, 2, z, 3]`. The first field depends on `HashMap` order.
                    val moreFieldsAndValues = ArrayList<Any?>()
                    for (field in fieldValues.keys) {
                        if (field == firstField) {
                            continue
                        }
                        moreFieldsAndValues.add(field)
                        moreFieldsAndValues.add(fieldValues[field])
                    }
                    callback.success(Tasks.await(document.f(firstField, firstValue, *moreFieldsAndValues.toArray())))
                } catch (e: Exception) {
                    ErrorReporter.report(callback, e)
                }
            }

            14 -> {
                // Passes the strategy, node and view straight to the static helper
                // `PixelCopyStrategy.a`.
                PixelCopyStrategy.a(b as PixelCopyStrategy, c as ViewHierarchyNode, d as View)
            }

            15 -> {
                // Passes the view and its list straight to `PixelCopyStrategy.c`.
                PixelCopyStrategy.c(b as PixelCopyStrategy, c as View, d as ArrayList<View>)
            }

            16 -> {
                // Hands the runnable, the options and the string to the replay utility function
                // `a`.
                io.sentry.android.replay.util.a(b as Runnable, c as SentryOptions, d as String)
            }

            17 -> {
                // Passes the list, the recording and the cache to `PersistableLinkedList.g`.
                PersistableLinkedList.g(b as PersistableLinkedList, c as ReplayRecording, d as ReplayCache)
            }

            18 -> {
                // Passes the observer, the span context and the scope to
                // `PersistingScopeObserver.b`.
                PersistingScopeObserver.b(
                    b as PersistingScopeObserver,
                    c as SpanContext,
                    d as IScope
                )
            }

            19 -> {
                val plugin = b as CrashlyticsPlugin
                val completion = c as TaskCompletionSource<Any?>
                val app = d as AppHandle
                try {
                    val result: AbstractMap<Any?, Any?> = CompactMap(0)
                    // A deleted app throws here, which fails the task.
                    app.checkNotDeleted()
                    // Only the app named `"[DEFAULT]"` gets the collection flag, and it is read
                    // for `AppHandle.getInstance()`; any other app gets an empty map.
                    if (app.name == "[DEFAULT]") {
                        result["isCrashlyticsCollectionEnabled"] = CrashlyticsPlugin.isCollectionEnabled(plugin, AppHandle.getInstance())
                    }
                    completion.setResult(result)
                } catch (e: Exception) {
                    completion.setException(e)
                }
            }

            20 -> {
                val plugin = b as CrashlyticsPlugin
                val arguments = c as Map<String, Any?>
                val completion = d as TaskCompletionSource<Any?>
                try {
                    val enabledArgument = arguments["enabled"]
                    // A missing `"enabled"` entry throws, and a non-Boolean one fails the cast;
                    // either way the task fails.
                    Objects.requireNonNull(enabledArgument)
                    val enabled = enabledArgument as Boolean
                    CrashReporter.getInstance().setCollectionEnabled(enabled)
                    val result: AbstractMap<Any?, Any?> = CompactMap(0)
                    // The flag is read back after being set, so the reply shows the stored state.
                    result["isCrashlyticsCollectionEnabled"] = CrashlyticsPlugin.isCollectionEnabled(plugin, AppHandle.getInstance())
                    completion.setResult(result)
                } catch (e: Exception) {
                    completion.setException(e)
                }
            }

            21 -> {
                val update = b as QueueUpdateTask
                val source = c as ListSource
                val mediaPeriodId = d as PeriodId?
                val collector = update.collector
                val periods = source.items()
                val queueTracker = collector.queueTracker
                val player = collector.player
                Objects.requireNonNull(player)
                // The tracked queue is replaced by a copy of the current items on every run.
                queueTracker.queue = ImmutableSeq.copyOf(periods)
                // With a non-empty list, the first item becomes the playing period, and
                // `mediaPeriodId` must be non-null to become the reading period.
                if (!periods.isEmpty()) {
                    queueTracker.playingPeriod = periods.get(0) as PeriodId?
                    Objects.requireNonNull(mediaPeriodId)
                    queueTracker.readingPeriod = mediaPeriodId
                }
                // The current period is resolved only when none is set yet; an existing one is
                // kept.
                if (queueTracker.currentPeriod == null) {
                    queueTracker.currentPeriod = QueueTracker.resolveCurrent(
                        player,
                        queueTracker.queue,
                        queueTracker.playingPeriod,
                        queueTracker.timelinePeriod
                    )
                }
                // Refreshes the tracker with the player's current timeline after the queue fields
                // are set.
                queueTracker.update((player as PlayerImpl).currentTimeline())
            }

            22 -> {
                val container = b as ViewGroup
                val view = c as View
                val effect = d as TransitionEffect
                // The view transition is ended before the owning fragment operation is told that
                // the effect is complete.
                container.endViewTransition(view)
                (effect.info.owner as FragmentOperation).complete(effect)
            }

            23 -> {
                val plugin = b as InstallationsPlugin
                val arguments = c as Map<String, Any?>
                val completion = d as TaskCompletionSource<Any?>
                try {
                    val appNameArgument = arguments["appName"]
                    // A missing `"appName"` throws, which fails the task before any channel is
                    // created.
                    Objects.requireNonNull(appNameArgument)
                    val appName = appNameArgument as String
                    val installations = InstallationsPlugin.getInstallations(arguments)
                    val streamHandler = TokenStreamHandler(installations)
                    // For example, appName `"[DEFAULT]"` gives the channel
                    // `plugins.flutter.io/firebase_app_installations/token/[DEFAULT]`.
                    val channelName = "plugins.flutter.io/firebase_app_installations/token/" + appName
                    val channel = EventStream(plugin.messenger, channelName)
                    channel.setStreamHandler(streamHandler)
                    // The handler is kept in the plugin's map under its channel, and the channel
                    // name is returned so the caller can listen on it.
                    plugin.streamHandlers.put(channel, streamHandler)
                    completion.setResult(channelName)
                } catch (e: Exception) {
                    completion.setException(e)
                }
            }

            24 -> {
                // Passes the parser, the stream and the metadata to `ExternalParser.c`.
                ExternalParser.c(b as ExternalParser, c as InputStream, d as Metadata)
            }

            25 -> {
                val session = b as CaptureSession
                val whenReady = c as Runnable
                val whenNotReady = d as Runnable
                // Exactly one of the two runnables runs, chosen by the session's `ready` flag when
                // this line runs.
                if (session.ready) whenReady.run() else whenNotReady.run()
            }

            26 -> {
                val session = b as CaptureSession
                val request = c as CaptureRequest
                val completer = d as Completer<Any?>
                try {
                    // Only `RuntimeException` is caught here, so other throwables escape `run` and
                    // leave `completer` unset.
                    session.controller.submit(request)
                    // Success is signalled only after `submit` returns without throwing.
                    completer.set(null)
                } catch (e: RuntimeException) {
                    completer.setException(e)
                }
            }

            27 -> {
                (b as PrinterNode).handleEntry(c as CaptureConfig, d as Map.Entry<*, *>)
            }

            28 -> {
                val node = b as ProcessingNode
                val request = c as CaptureRequest
                val completer = d as Completer<Any?>
                try {
                    // Mirrors tag 26, but submits through the node's controller.
                    node.controller.submit(request)
                    completer.set(null)
                } catch (e: RuntimeException) {
                    completer.setException(e)
                }
            }

            else -> {
                // Acts as the fallback for tag 29 and any other unlisted tag, choosing between the
                // runnables by the node's `ready` flag.
                val node = b as ProcessingNode
                val whenReady = c as Runnable
                val whenNotReady = d as Runnable
                if (node.ready) whenReady.run() else whenNotReady.run()
            }
        }
    }
}
