package player

import android.os.Handler
import android.os.Looper
import app.wrapper.RoleWrapper
import common.Timeline
import source.ShuffleOrder
import util.Util

/** The masking timeline: the playlist as it is after a change the worker has not applied yet. */
class ListSnapshot(holders: List<Any?>, @JvmField val shuffleOrder: ShuffleOrder) : Timeline(ArrayList(holders))

class MoveCommand(@JvmField val from: Int, @JvmField val to: Int, @JvmField val newFrom: Int, @JvmField val order: ShuffleOrder)

class PlaybackState(@JvmField val timeline: Timeline, @JvmField val windowIndex: Int, @JvmField val positionMs: Long)

/** The playback side's own copy of the playlist, changed only by messages to its handler. */
class PlaybackWorker(looper: Looper, list: List<Any?>, @JvmField var shuffleOrder: ShuffleOrder) {
    @JvmField
    val items = ArrayList(list)

    @JvmField
    val handler = Handler(looper) { msg ->
        if (msg.what == 19) {
            val move = msg.obj as MoveCommand
            Util.moveRange(items, move.from, move.to, move.newFrom)
            shuffleOrder = move.order
            true
        } else false
    }
}

/** A player over a list of items (holders); its worker runs on playbackLooper. */
class PlayerImpl(items: List<Any?>, playbackLooper: Looper) : RoleWrapper(null as Any?) {
    private val appLooper = Looper.myLooper()

    @JvmField
    val holders = ArrayList(items)

    @JvmField
    var shuffleOrder = ShuffleOrder(items.size)

    @JvmField
    var playbackState = PlaybackState(Timeline(ArrayList(items)), 0, 0L)

    @JvmField
    var pendingOperations = 0

    @JvmField
    val worker = PlaybackWorker(playbackLooper, items, shuffleOrder)

    fun verifyThread() {
        check(Looper.myLooper() == appLooper) { "Player is accessed on the wrong thread" }
    }

    fun currentTimeline(): Timeline = playbackState.timeline

    fun windowIndexOf(state: PlaybackState): Int = state.windowIndex

    fun contentPositionOf(state: PlaybackState): Long = state.positionMs

    /** Finds the old timeline's window in the new one; a window that is gone restarts at 0. */
    fun resolvePosition(old: Timeline, new: Timeline, windowIndex: Int, positionMs: Long): Pair<Int, Long> {
        val index = if (windowIndex < old.windowCount) new.items.indexOf(old.items[windowIndex]) else -1
        return if (index < 0) Pair(0, 0L) else Pair(index, positionMs)
    }

    fun maskState(state: PlaybackState, timeline: Timeline, position: Pair<Int, Long>): PlaybackState =
        PlaybackState(timeline, position.first, position.second)

    fun updateState(
        state: PlaybackState, timelineChangeReason: Int, playWhenReadyChanged: Boolean,
        discontinuityReason: Int, discontinuityStartUs: Long, transitionReason: Int, repeat: Boolean
    ) {
        playbackState = state
    }
}
