/*
 * A single-method handler, usable as a lambda, that receives an Intent.
 */
package intents

import android.content.Intent

fun interface IntentHandler {
    fun handle(intent: Intent)
}
