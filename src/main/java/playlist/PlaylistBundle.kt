/*
 * Rate-limits loads of one playlist. refresh loads at once, unless delay is allowed and the
 * minimum interval since the last load has not passed; in that case it posts a single delayed load
 * task to the handler.
 */
package playlist

import android.net.Uri
import android.os.Handler
import android.os.SystemClock
import org.apache.tika.parser.external.a_2

/** One media playlist: loads it, never sooner than [minLoadIntervalMs] after the last load. */
class PlaylistBundle(@JvmField val uri: Uri, private val handler: Handler, private val minLoadIntervalMs: Long) {
    @JvmField var loadPending = false
    @JvmField var earliestNextLoadTimeMs = 0L
    @JvmField val loads = ArrayList<Uri>()

    fun refresh(allowDelay: Boolean) {
        // A load that is already scheduled absorbs further refreshes.
        if (loadPending) return
        val now = SystemClock.elapsedRealtime()
        if (allowDelay && now < earliestNextLoadTimeMs) {
            loadPending = true
            handler.postDelayed(a_2(9, this, uri), earliestNextLoadTimeMs - now)
        } else {
            load(uri)
        }
    }

    fun load(uri: Uri) {
        loads.add(uri)
        // With an interval of 5000 and a load at 10000 ms, a delayed refresh at 12000 ms waits
        // 3000 ms.
        earliestNextLoadTimeMs = SystemClock.elapsedRealtime() + minLoadIntervalMs
    }
}
