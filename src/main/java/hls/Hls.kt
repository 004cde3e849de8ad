package hls

import android.net.Uri
import playlist.PlaylistBundle

/** A playlist [uri] and the tracker that [owner]s it. */
class PlaylistReference(@JvmField val uri: Uri, @JvmField val owner: Any?)

class PlaylistRefresher(@JvmField val trackerReference: PlaylistReference)

class PlaylistIndex {
    @JvmField val bundles = HashMap<Uri, PlaylistBundle>()
}

class PlaylistTracker {
    @JvmField val bundleIndex = PlaylistIndex()
}
