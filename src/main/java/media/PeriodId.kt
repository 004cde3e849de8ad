package media

/** Names a media period by the uid of its period in the timeline. */
data class PeriodId(@JvmField val uid: Any?)
