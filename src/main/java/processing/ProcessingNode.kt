package processing

import requests.RequestController

/** A processing node that submits requests through [controller]. */
class ProcessingNode(@JvmField val controller: RequestController) {
    @Volatile @JvmField var ready = false
}
