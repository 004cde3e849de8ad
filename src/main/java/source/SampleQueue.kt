package source

import decoder.DecoderInputBuffer
import format.FormatHolder
import java.io.IOException

interface SampleStream {
    fun isReady(): Boolean
    fun skipData(positionUs: Long): Int
    @Throws(IOException::class)
    fun maybeThrowError()
    fun readData(formatHolder: FormatHolder, buffer: DecoderInputBuffer, readFlags: Int): Int
}

/**
 * Samples written by a loader and read in order by a stream. read returns -5 for a format, -4 for
 * a sample (or end of stream) and -3 when nothing can be read. Read flags: 1 peek, 2 require
 * format. Sample flag 1 marks a key frame; buffer flag 4 marks end of stream.
 */
class SampleQueue {
    private class Sample(val timeUs: Long, val flags: Int, val data: ByteArray, val format: Any?)

    private val samples = ArrayList<Sample>()
    private var readIndex = 0
    private var upstreamFormat: Any? = null
    private var downstreamFormat: Any? = null

    @Synchronized
    fun writeFormat(format: Any) {
        upstreamFormat = format
    }

    @Synchronized
    fun writeSample(timeUs: Long, flags: Int, data: ByteArray) {
        samples.add(Sample(timeUs, flags, data, upstreamFormat))
    }

    @Synchronized
    fun isReady(loadingFinished: Boolean): Boolean =
        readIndex < samples.size || loadingFinished || upstreamFormat != downstreamFormat

    /** Samples to skip to reach the last key frame at or before timeUs (all when past the end and allowed). */
    @Synchronized
    fun skipCount(timeUs: Long, allowEndOfQueue: Boolean): Int {
        val left = samples.size - readIndex
        if (left == 0 || timeUs < samples[readIndex].timeUs) return 0
        if (allowEndOfQueue && timeUs > samples.last().timeUs) return left
        var count = 0
        for (i in 0 until left) {
            val sample = samples[readIndex + i]
            if (sample.timeUs > timeUs) break
            if (sample.flags and 1 != 0) count = i
        }
        return count
    }

    @Synchronized
    fun skip(count: Int) {
        require(count >= 0 && readIndex + count <= samples.size)
        readIndex += count
    }

    @Synchronized
    fun read(formatHolder: FormatHolder, buffer: DecoderInputBuffer, readFlags: Int, loadingFinished: Boolean): Int {
        val requireFormat = readFlags and 2 != 0
        if (readIndex == samples.size) {
            if (loadingFinished && !requireFormat) {
                buffer.flags = 4
                return -4
            }
            val format = upstreamFormat ?: return -3
            if (!requireFormat && format == downstreamFormat) return -3
            return readFormat(format, formatHolder)
        }
        val sample = samples[readIndex]
        if (requireFormat || sample.format != downstreamFormat) return readFormat(sample.format, formatHolder)
        buffer.timeUs = sample.timeUs
        buffer.flags = sample.flags
        buffer.data = sample.data.copyOf()
        if (readFlags and 1 == 0) readIndex++
        return -4
    }

    private fun readFormat(format: Any?, holder: FormatHolder): Int {
        holder.format = format
        downstreamFormat = format
        return -5
    }
}
