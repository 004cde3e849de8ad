package pooling

import androidx.datastore.preferences.protobuf.k_2
import collections.CharArrayDeque

object CharArrayPool {
    /** a is the number of chars pooled, b the CharArrayDeque of the pooled arrays. */
    @JvmField
    val instance = k_2(CharArrayDeque())
}

object PoolConfig {
    /** Pooled chars stay below this total. */
    const val maxSize: Int = 2 * 1024 * 1024
}
