package common

import attachment.Attachment
import rendering.Rendering

interface Observer {
    fun getAttachment(): Attachment

    fun getRendering(): Rendering
}

class CallbackRegistry

open class MediaSettings

/** Windows in playlist order; each item is a window's uid. */
open class Timeline(@JvmField val items: List<Any?>) {
    val windowCount: Int
        get() = items.size
}
