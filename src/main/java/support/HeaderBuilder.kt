package support

import rtsp.RtspHeaders

/** Collects header lines by canonical name; [target] carries an object along with the builder. */
class HeaderBuilder(capacity: Int) {
    @JvmField var target: Any? = null
    @JvmField val entries = LinkedHashMap<String, ArrayList<String>>(capacity)

    constructor(userAgent: String, cSeq: Int, sessionId: String?) : this(4) {
        add("CSeq", cSeq.toString())
        add("User-Agent", userAgent)
        if (sessionId != null) add("Session", sessionId)
    }

    fun add(name: String, value: String) = apply {
        entries.getOrPut(RtspHeaders.canonicalName(name.trim())) { ArrayList() }.add(value.trim())
    }

    /** Adds "Name: value" lines. */
    fun addAll(lines: List<String>) = apply {
        for (line in lines) {
            val i = line.indexOf(':')
            require(i > 0) { line }
            add(line.substring(0, i), line.substring(i + 1))
        }
    }
}
