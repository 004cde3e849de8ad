/*
 * An IOException for content that cannot be parsed, built directly or through the static create
 * factory.
 */
package media

import java.io.IOException

class MalformedContentException(message: String?, cause: Throwable?) : IOException(message, cause) {
    companion object {
        @JvmStatic
        fun create(message: String?, cause: Throwable?) = MalformedContentException(message, cause)
    }
}
