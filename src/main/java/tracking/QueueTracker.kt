package tracking

import immutable.ImmutableSeq
import media.PeriodId
import playback.PlayerImpl
import players.TimelinePeriod

/** Tracks the media period queue and the timeline each known period belongs to. */
class QueueTracker {
    @JvmField var queue: ImmutableSeq? = null
    @JvmField var playingPeriod: PeriodId? = null
    @JvmField var readingPeriod: PeriodId? = null
    @JvmField var currentPeriod: PeriodId? = null
    @JvmField var timelinePeriod: TimelinePeriod? = TimelinePeriod()
    @JvmField val timelines = HashMap<PeriodId, List<*>>()

    /** Keeps the timeline for every tracked period that is in it. */
    fun update(timeline: List<*>) {
        timelines.clear()
        for (id in (queue ?: emptyList<Any?>()) + listOf(playingPeriod, readingPeriod, currentPeriod)) {
            if (id is PeriodId && id.uid in timeline) timelines[id] = timeline
        }
    }

    companion object {
        /**
         * The queued period at the player's current period, or the playing period when the queue is
         * empty and it matches; null otherwise.
         */
        @JvmStatic
        fun resolveCurrent(player: Any?, queue: ImmutableSeq?, playing: PeriodId?, period: TimelinePeriod?): PeriodId? {
            val p = player as PlayerImpl
            val uid = p.currentTimeline().getOrNull(p.periodIndex)
            period?.uid = uid
            queue?.forEach { if ((it as PeriodId).uid == uid) return it }
            return playing?.takeIf { queue.isNullOrEmpty() && it.uid == uid }
        }
    }
}
