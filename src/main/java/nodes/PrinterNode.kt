package nodes

import capture.CaptureConfig

/** Copies config entries into a capture config and prints each as "key=value". */
class PrinterNode {
    @JvmField val printed = StringBuilder()

    fun handleEntry(config: CaptureConfig, entry: Map.Entry<*, *>) {
        config.options[entry.key] = entry.value
        printed.append(entry.key).append('=').append(entry.value).append('\n')
    }
}
