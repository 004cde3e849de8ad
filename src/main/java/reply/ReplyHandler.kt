package reply

/** Holds the outcome of a pigeon call: a result, or an error code and message. */
class ReplyHandler(@JvmField val kind: Int) {
    @JvmField var result: Any? = null
    @JvmField var errorCode: String? = null
    @JvmField var errorMessage: String? = null
}
