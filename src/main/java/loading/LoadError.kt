package loading

import java.io.IOException

open class LoadError : IOException {
    constructor(message: String) : super(message)
    constructor(cause: Throwable) : super(cause)
}

/** A response message: its [statusCode], its [headers] and its [body]. */
class ScanCallback(@JvmField val statusCode: Int, @JvmField val headers: Any?, @JvmField val body: Any?)
