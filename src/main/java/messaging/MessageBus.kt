package messaging

import java.nio.ByteBuffer

/** An in-process binary messenger: each named channel has at most one handler. */
class MessageBus {
    fun interface Handler {
        fun onMessage(message: ByteBuffer?, reply: (ByteBuffer?) -> Unit)
    }

    private val handlers = HashMap<String, Handler>()

    fun setHandler(channel: String, handler: Handler?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    /** Without a handler the reply is null. */
    fun send(channel: String, message: ByteBuffer?, reply: (ByteBuffer?) -> Unit) {
        handlers[channel]?.onMessage(message, reply) ?: reply(null)
    }
}
