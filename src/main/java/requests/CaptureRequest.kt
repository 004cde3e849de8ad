package requests

/** A capture request for a template. */
class CaptureRequest(@JvmField val template: Int)

/** Takes submitted requests until it is closed. */
class RequestController {
    @JvmField val submitted = ArrayList<CaptureRequest>()
    @JvmField var closed = false

    @Synchronized
    fun submit(request: CaptureRequest) {
        check(!closed) { "Controller is closed" }
        submitted.add(request)
    }
}
