package loading

import java.io.IOException

open class LoadError : IOException {
    constructor(message: String) : super(message)
    constructor(cause: Throwable) : super(cause)
}

/** A numbered message: a status [number], its [headers] and a body as [attachment]. */
class ScanCallback(@JvmField val number: Int, @JvmField val headers: Any?, @JvmField val attachment: Any?)
