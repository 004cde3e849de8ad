package channel

import adapters.ReplyAdapter
import messaging.MessageBus
import webview.PigeonCodec

/** A named message channel that encodes messages and decodes replies with [codec]. */
class PageQueue(private val bus: MessageBus, private val name: String, private val codec: PigeonCodec, taskQueue: Any?) {
    fun send(message: Any?, reply: ReplyAdapter?) {
        bus.send(name, codec.encode(message)) { reply?.reply(it?.let(codec::decode)) }
    }
}
