package capture

import requests.RequestController

/** A capture session; requests go through [controller] while it is [ready] or not. */
class CaptureSession(@JvmField val controller: RequestController) {
    @Volatile @JvmField var ready = false
}

/** Capture options by key. */
class CaptureConfig {
    @JvmField val options = LinkedHashMap<Any?, Any?>()
}
