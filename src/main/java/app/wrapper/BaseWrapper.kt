/*
 * BaseWrapper keeps one holder object whose type is fixed by the constructor, and each method
 * casts holder to the type it needs, so an instance supports only the methods matching how it was
 * built. The int constructor chooses among a lock, a bounded task queue, a hash map used as a
 * get-or-create cache, a linked map, an identity set and a callback registry. The identity set
 * drives updateMembership, which calls the onEmpty and onNonEmpty hooks when the set crosses
 * between empty and non-empty. moveItem instead casts the object itself to PlayerImpl and rebuilds
 * its playback state after moving one holder. Most other members are abstract hooks or throwing
 * getters left to subclasses.
 */
package app.wrapper

import android.content.Context
import android.net.http.SslCertificate
import android.view.View

import java.security.GeneralSecurityException
import java.security.cert.X509Certificate
import java.util.ArrayDeque
import java.util.Collections
import java.util.HashMap
import java.util.IdentityHashMap
import java.util.LinkedHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock

import analytics.AnalyticsContext
import analytics.AnalyticsHandler
import analytics.AnalyticsLogger
import analytics.ManagedResource
import attachment.Attachment
import checks.Checks
import common.CallbackRegistry
import common.MediaSettings
import common.Observer
import common.Timeline
import fragment.FragmentOperation
import fragment.Visibility
import fragment.VisibilityMapper
import loader.LoadRequest
import loader.Loader
import loader.LoaderFactory
import loader.LoaderImpl
import loader.Source
import pigeon.PigeonRegistrar
import player.ListSnapshot
import player.MoveCommand
import player.PlaybackWorker
import player.PlayerImpl
import rendering.Rendering
import source.ShuffleOrder
import source.ThemeResource
import tasks.Task
import text.CharTable
import util.Preconditions
import util.Util

abstract class BaseWrapper : Observer, LoaderFactory, ManagedResource {

    /**
     * Set once by a constructor; calling a method that expects a different holder type fails with
     * ClassCastException.
     */
    @JvmField
    val holder: Any?

    constructor(holder: Any?) {
        this.holder = holder
    }

    constructor(context: AnalyticsContext) {
        Checks.notNull(context)
        this.holder = context
    }

    constructor(layoutContext: LayoutContext) {
        this.holder = layoutContext
    }

    /**
     * Kind 2 makes a read-write lock for unlockWrite, 3 a deque sized 20 for enqueue, 9 a HashMap
     * for create, 12 a LinkedHashMap, 13 an identity-based set for updateMembership, and any other
     * value a CallbackRegistry.
     */
    constructor(kind: Int) {
        this.holder = when (kind) {
            2 -> ReentrantReadWriteLock()
            3 -> {
                CharTable.chars
                ArrayDeque<Task>(20)
            }
            9 -> {
                HashMap<Any?, Any?>()
            }
            12 -> {
                LinkedHashMap<Any?, Any?>()
            }
            13 -> {
                Collections.newSetFromMap(IdentityHashMap<Any?, Boolean>())
            }
            else -> {
                CallbackRegistry()
            }
        }
    }

    constructor(operation: FragmentOperation) {
        this.holder = operation
    }

    constructor(holder: PigeonRegistrar) {
        this.holder = holder
    }

    /**
     * These getters throw unconditionally, so a subclass used through these interfaces has to
     * override the ones it serves.
     */
    override fun getContext(): Context {
        throw NullPointerException()
    }

    override fun getLogger(): AnalyticsLogger {
        throw NullPointerException()
    }

    override fun getHandler(): AnalyticsHandler {
        throw NullPointerException()
    }

    override fun getAttachment(): Attachment {
        throw NullPointerException()
    }

    override fun getRendering(): Rendering {
        throw NullPointerException()
    }

    /**
     * Get-or-create under the map's own lock: createStore runs while the lock is held, so
     * concurrent calls for one key build at most one value. Because containsKey is used, a stored
     * null counts as present and is returned without calling createStore again.
     */
    open fun create(key: Any?): Any? {
        var result: Any?
        synchronized(this.holder as HashMap<Any?, Any?>) {
            if (!this.holder.containsKey(key)) {
                val value = createStore(key)
                this.holder[key] = value
                return value
            } else {
                result = this.holder[key]
            }
        }
        return result
    }

    abstract fun createStore(key: Any?): Any?

    override fun createLoader(request: LoadRequest): Loader {
        // The request is not read; the loader is built from the holder, which must be a Source.
        return LoaderImpl(this.holder as Source, 2)
    }

    companion object {
        @JvmStatic
        fun forOrientation(context: LayoutContext, orientation: Int): BaseWrapper {
            when (orientation) {
                0 -> return RenderWrapper(context, 0)
                1 -> return RenderWrapper(context, 1)
            }
            throw IllegalArgumentException("invalid orientation")
        }
    }

    /**
     * The calling thread must hold the write lock, or ReentrantReadWriteLock throws
     * IllegalMonitorStateException.
     */
    open fun unlockWrite() {
        (this.holder as ReentrantReadWriteLock).writeLock().unlock()
    }

    abstract fun report(code: Int, value: Long, flag: Boolean)

    @Throws(GeneralSecurityException::class)
    abstract fun writeFrom(value: com.google.crypto.tink.shaded.protobuf.AbstractMessageLite<*, *>)

    abstract fun mergeFrom(value: com.google.crypto.tink.shaded.protobuf.AbstractMessageLite<*, *>): com.google.crypto.tink.shaded.protobuf.AbstractMessageLite<*, *>

    // Calls onNonEmpty when the set gains its first element and onEmpty when it loses its last one.
    open fun updateMembership(task: Any?, isNew: Boolean) {
        val set = this.holder as MutableSet<Any?>
        // The size is taken before the change, so each transition is judged on the old count.
        // Example: removing the only member finds count 1 and calls onEmpty.
        val count: Int = set.size

        if (isNew) {
            // Adding to an empty set always inserts, so onNonEmpty fires once; adding a duplicate
            // to a non-empty set changes nothing and fires no hook.
            set.add(task)
            if (count == 0) {
                onNonEmpty()
            }
            return
        }

        // Removing something that is not in the set returns without calling any hook.
        if (!set.remove(task)) {
            return
        }

        if (count == 1) {
            onEmpty()
        }
    }

    open fun closeController() {
        val context: AnalyticsContext = this.holder as AnalyticsContext
        val handler: AnalyticsHandler = context.handler

        // checkReady runs on the handler before it is stopped.
        AnalyticsContext.checkReady(handler)
        handler.stop()
    }

    @Throws(com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException::class)
    abstract fun decodeFrom(value: com.google.crypto.tink.shaded.protobuf.ByteString): com.google.crypto.tink.shaded.protobuf.AbstractMessageLite<*, *>

    abstract fun getWidth(view: View): Int

    abstract fun getHeight(view: View): Int

    abstract fun getCount(): Int

    abstract fun getSettings(): MediaSettings

    abstract fun createTheme(context: Context): ThemeResource

    abstract fun getFlags(): Int

    abstract fun getVersion(): Int

    abstract fun toX509(cert: SslCertificate): X509Certificate

    abstract fun onEmpty()

    abstract fun onNonEmpty()
    /**
     * Returns the shared immutable empty map.
     */
    open fun emptyMap(): Map<Any?, Any?> {
        return Collections.emptyMap<Any?, Any?>()
    }

    /**
     * Moves the single item at from, since the range ends at from + 1, and works only when this
     * object is a PlayerImpl.
     */
    open fun moveItem(from: Int, to: Int) {
        if (from == to) {
            return
        }

        val until: Int = from + 1
        val player: PlayerImpl = this as PlayerImpl

        player.verifyThread()

        // Rejects a negative from or to.
        val valid: Boolean = from >= 0 && from <= until && to >= 0

        Preconditions.checkArgument(valid)

        val holders = player.holders
        val count: Int = holders.size

        // end and target are clamped to the list. Example: 5 holders, from 1, to 10: end is 2, one
        // item moves, and target is min(10, 4) = 4, so the item goes to the last position.
        val end: Int = Math.min(until, count)
        val moved: Int = end - from

        var target: Int = count - moved
        target = Math.min(to, target)

        // Nothing happens when from is past the end of the list or the clamped target equals from.
        if (from < count && from != end && from != target) {
            // The timeline is read before the move so that the old position can be resolved into
            // the reordered list.
            val timeline: Timeline = player.currentTimeline()

            // The pending count is raised before the worker is told to apply the same move.
            player.pendingOperations++

            Util.moveRange(holders, from, end, target)

            val shuffleOrder: ShuffleOrder = player.shuffleOrder

            player.shuffleOrder = shuffleOrder

            val snapshot = ListSnapshot(holders, player.shuffleOrder)
            val state = player.playbackState

            // The masked state comes from the reordered snapshot and a position resolved from the
            // old timeline and the current window and content position.
            val newState = player.maskState(
                state,
                snapshot,
                player.resolvePosition(timeline, snapshot, player.windowIndexOf(state), player.contentPositionOf(player.playbackState))
            )

            val order: ShuffleOrder = player.shuffleOrder

            val worker: PlaybackWorker = player.worker

            val movement = MoveCommand(from, end, target, order)

            // The worker gets the same from, end, target and shuffle order that were applied to
            // the local list.
            worker.handler.obtainMessage(19, movement).sendToTarget()
            player.updateState(newState, 0, false, 5, -9223372036854775807L, -1, false)
        }
    }

    /**
     * Compares the fragment view's visibility with the operation's final state by reference.
     * Returns true when they match or when neither is VISIBLE, and false when they differ and one
     * is VISIBLE; a missing root view gives null, which never matches, so the result is then false
     * only when the final state is VISIBLE.
     */
    open fun isViewVisible(): Boolean {
        val operation: FragmentOperation = this.holder as FragmentOperation
        val currentVisibility: Visibility?
        val view: View? = operation.fragment.rootView

        if (view != null) {
            currentVisibility = VisibilityMapper.fromView(view)
        } else {
            currentVisibility = null
        }

        val finalVisibility: Visibility = operation.finalState
        if (currentVisibility !== finalVisibility) {
            val visible = Visibility.VISIBLE
            if (currentVisibility === visible || finalVisibility === visible) {
                return false
            } else {
                return true
            }
        } else {
            return true
        }
    }
    /**
     * Once 20 tasks are queued, further tasks are dropped without notice, in line with the
     * capacity the kind-3 constructor sets.
     */
    open fun enqueue(task: Task) {
        val queue: ArrayDeque<Task> = this.holder as ArrayDeque<Task>

        if (queue.size < 20) {
            queue.offer(task)
        }
    }

}
