/*
 * Writes warnings to the Android log under the tag Firestore, with the caller's tag in
 * parentheses.
 */
package log

import android.util.Log

object Logger {
    @JvmStatic
    fun warn(tag: String, message: String) {
        Log.w("Firestore", "($tag): $message")
    }
}
