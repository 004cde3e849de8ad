package results

import androidx.lifecycle.LiveData

/** Sends a result or an error to its listener. */
class ResultDispatch(@JvmField val listener: Listener) {
    interface Listener {
        fun onResult(values: List<*>?)
        fun onError(error: Throwable)
    }
}

/** A live data source known by its name. */
interface NamedSource {
    fun sourceName(): String
    fun liveData(): LiveData<*>?
}
