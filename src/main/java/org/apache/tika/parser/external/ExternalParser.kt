package org.apache.tika.parser.external

import java.io.IOException
import java.io.InputStream
import java.util.regex.Pattern
import org.apache.tika.metadata.Metadata

/** Runs an external tool; [metadataPatterns] pick metadata out of its output lines. */
class ExternalParser {
    @JvmField var metadataPatterns: Map<Pattern, String?> = emptyMap()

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

        /**
         * Reads [stream] line by line. A matching pattern with a name adds group 1 under that name;
         * one without a name adds group 2 under the name in group 1.
         */
        @JvmStatic
        fun c(parser: ExternalParser, stream: InputStream, metadata: Metadata) {
            stream.bufferedReader(Charsets.UTF_8).forEachLine { line ->
                for ((pattern, name) in parser.metadataPatterns) {
                    val m = pattern.matcher(line)
                    if (!m.find()) continue
                    if (!name.isNullOrEmpty()) metadata.add(name, m.group(1)) else metadata.add(m.group(1), m.group(2))
                }
            }
        }
    }
}
