package callbacks

/** The plugin's reply to one call: a value or an error. */
interface ResultCallback<T> {
    fun success(result: T)
    fun error(error: Throwable)
}
