package installations

import channels.EventStream
import channels.Messenger

/** The installations plugin: its messenger and the token stream handler of each channel. */
class InstallationsPlugin(@JvmField val messenger: Messenger) {
    @JvmField val streamHandlers = HashMap<EventStream, Any?>()

    /** The installation id holder of one app. */
    class Installations(@JvmField val appName: String)

    companion object {
        private val instances = HashMap<String, Installations>()

        /** The app named by "appName" gets one Installations, made on first use. */
        @JvmStatic
        fun getInstallations(arguments: Map<String, Any?>): Installations {
            val name = arguments["appName"] as String
            return synchronized(instances) { instances.getOrPut(name) { Installations(name) } }
        }
    }
}
