package channels

/** Routes each channel name to the handler registered for it. */
class Messenger {
    @JvmField val handlers = HashMap<String, Any?>()
}

/** An event channel: [name] on [messenger]. */
class EventStream(@JvmField val messenger: Messenger, @JvmField val name: String) {
    fun setStreamHandler(handler: Any?) = synchronized(messenger.handlers) { messenger.handlers[name] = handler }
}
