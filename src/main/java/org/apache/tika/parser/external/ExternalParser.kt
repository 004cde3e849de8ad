package org.apache.tika.parser.external

import java.io.IOException
import java.io.InputStream

class ExternalParser {
    companion object {
        // Feeds the document to the process's standard input; closing it gives the process EOF.
        @JvmStatic
        fun b(process: Process, stream: InputStream) {
            try {
                process.outputStream.use { stream.copyTo(it) }
            } catch (e: IOException) {
                // The process may exit before reading all input.
            }
        }
    }
}
