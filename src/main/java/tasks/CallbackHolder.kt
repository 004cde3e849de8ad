/*
 * Holds a nullable result listener in a volatile field, so that other threads see when it changes.
 */
package tasks

fun interface ResultListener {
    fun onResult(result: Any?)
}

class CallbackHolder(@JvmField @Volatile var listener: ResultListener?)
