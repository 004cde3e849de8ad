package players

/** Scratch period that a timeline lookup fills. */
class TimelinePeriod {
    @JvmField var uid: Any? = null
}
