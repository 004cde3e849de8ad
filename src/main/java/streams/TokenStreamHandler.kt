package streams

import installations.InstallationsPlugin

/** Streams the token changes of [installations]. */
class TokenStreamHandler(@JvmField val installations: InstallationsPlugin.Installations)
