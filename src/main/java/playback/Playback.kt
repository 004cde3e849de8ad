package playback

import tracking.QueueTracker

/** A player whose current timeline is a list of period uids, at [periodIndex]. */
class PlayerImpl(@JvmField var timeline: List<Any?>, @JvmField var periodIndex: Int) {
    fun currentTimeline(): List<Any?> = timeline
}

/** Collects playback events; keeps the media period queue in [queueTracker]. */
class PlaybackCollector(@JvmField val queueTracker: QueueTracker, @JvmField var player: Any?)

/** A queue change to apply to [collector]. */
class QueueUpdateTask(@JvmField val collector: PlaybackCollector)
