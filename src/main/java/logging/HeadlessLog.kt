/*
 * Writes debug messages to the Android log under the fixed tag FIAM.Headless.
 */
package logging

import android.util.Log

object HeadlessLog {
    @JvmStatic
    fun debug(message: String) {
        Log.d("FIAM.Headless", message)
    }
}
