/*
 * Gives BaseWrapper a base in which every role member throws UnsupportedOperationException, so a
 * subclass overrides only the members of its role, and any other call fails. The four constructors
 * pass a holder, an analytics or layout context, or an int kind straight to BaseWrapper.
 * MemoWrapper plays kind 9 through createStore. MembershipWrapper plays kind 13 by mapping
 * onNonEmpty and onEmpty to its two Runnables.
 */
package app.wrapper

import analytics.AnalyticsContext
import android.content.Context
import android.net.http.SslCertificate
import android.view.View
import com.google.crypto.tink.shaded.protobuf.AbstractMessageLite
import com.google.crypto.tink.shaded.protobuf.ByteString
import common.MediaSettings
import source.ThemeResource
import java.security.cert.X509Certificate

/** The plain concrete BaseWrapper: members of roles it does not play throw. */
open class RoleWrapper : BaseWrapper {
    constructor(holder: Any?) : super(holder)
    constructor(context: AnalyticsContext) : super(context)
    constructor(context: LayoutContext) : super(context)
    constructor(kind: Int) : super(kind)

    /**
     * Typed Nothing, so one helper fits the return type of every override.
     */
    private fun no(): Nothing = throw UnsupportedOperationException()
    override fun createStore(key: Any?): Any? = no()
    override fun report(code: Int, value: Long, flag: Boolean): Unit = no()
    override fun writeFrom(value: AbstractMessageLite<*, *>): Unit = no()
    override fun mergeFrom(value: AbstractMessageLite<*, *>): AbstractMessageLite<*, *> = no()
    override fun decodeFrom(value: ByteString): AbstractMessageLite<*, *> = no()
    override fun getWidth(view: View): Int = no()
    override fun getHeight(view: View): Int = no()
    override fun getCount(): Int = no()
    override fun getSettings(): MediaSettings = no()
    override fun createTheme(context: Context): ThemeResource = no()
    override fun getFlags(): Int = no()
    override fun getVersion(): Int = no()
    override fun toX509(cert: SslCertificate): X509Certificate = no()
    override fun onEmpty(): Unit = no()
    override fun onNonEmpty(): Unit = no()
}

/** Kind 9: create(key) memoizes what the factory makes for each key. */
class MemoWrapper(private val factory: (Any?) -> Any?) : RoleWrapper(9) {
    /**
     * Each call passes the key to factory and returns its result unchanged.
     */
    override fun createStore(key: Any?): Any? = factory(key)
}

/** Kind 13: runs onActive when the identity set gains its first member, onInactive when it empties. */
class MembershipWrapper(private val onActive: Runnable, private val onInactive: Runnable) : RoleWrapper(13) {
    override fun onNonEmpty() = onActive.run()
    /**
     * Runs onInactive on the calling thread.
     */
    override fun onEmpty() = onInactive.run()
}
