package sampling

import source.LoadError
import source.SampleQueue

class SampleQueueHolder(@JvmField val sampleQueue: SampleQueue) {
    /** Set once loading has reached the end of the stream. */
    @JvmField
    var finished: Boolean = false
}

class SampleQueueHost(@JvmField val sampleQueues: Array<Any?>) {
    @JvmField
    var released: Boolean = false

    @JvmField
    var fatalError: LoadError? = null
}
