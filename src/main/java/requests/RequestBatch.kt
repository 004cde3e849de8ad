/*
 * Holds a collection of requests as one batch.
 */
package requests

class RequestBatch(@JvmField val requests: Collection<Any?>)
