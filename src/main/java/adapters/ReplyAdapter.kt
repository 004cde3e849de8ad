package adapters

import reply.ReplyHandler

/** Turns a pigeon reply ([] / [result] or [code, message, details]) into the handler's outcome. */
class ReplyAdapter(private val handler: ReplyHandler, @JvmField val kind: Int) {
    fun reply(value: Any?) {
        val list = value as List<*>?
        when {
            list == null -> {
                handler.errorCode = "channel-error"
                handler.errorMessage = "Unable to establish connection on channel."
            }
            list.size > 1 -> {
                handler.errorCode = list[0] as String?
                handler.errorMessage = list[1] as String?
            }
            else -> handler.result = list.firstOrNull()
        }
    }
}
