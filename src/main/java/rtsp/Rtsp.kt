/*
 * RTSP client support: header handling, parsing of message parts, and a session that sends
 * requests. RtspSession builds each request through its Sender. The Sender strips user info from
 * the uri, assigns the next CSeq, adds an Authorization header once a challenge has been parsed,
 * records the request by CSeq and writes it as CRLF-joined lines to the MessageChannel. The
 * Session, WWW-Authenticate, Range, RTP-Info and SDP parsers turn text into value objects and
 * throw MalformedContentException on text they cannot match. A started session sends OPTIONS
 * first; continueSetup then sends SETUP for each queued track, and PLAY from 0 once the queue is
 * empty.
 */
package rtsp

import android.net.Uri
import android.os.Handler
import android.os.Looper
import collect.ArrayBackedMap
import collect.ListMultimap
import collect.ReadOnlyList
import loading.LoadError
import media.MalformedContentException
import support.HeaderBuilder
import java.io.OutputStream
import java.security.MessageDigest
import java.util.Base64
import java.util.Locale
import java.util.regex.Pattern

class NonTcpTransportException(message: String) : LoadError(message)

class RtspHeaders(builder: HeaderBuilder) {
    /**
     * Each header name maps to a read-only list of its values, taken from the builder's entries.
     */
    @JvmField val headerMap = ListMultimap(
        ArrayBackedMap(ReadOnlyList(builder.entries.keys.toList()), builder.entries.values.map { ReadOnlyList(it) })
    )

    /** The last value of the header, or null. */
    fun get(name: String): String? = headerMap.get(canonicalName(name)).lastOrNull() as String?

    companion object {
        // Canonical spellings, so get("cseq") looks up CSeq.
        private val NAMES = listOf(
            "Accept", "Allow", "Authorization", "Content-Base", "Content-Length", "Content-Type", "CSeq",
            "Location", "Public", "Range", "RTP-Info", "Session", "Transport", "User-Agent", "WWW-Authenticate"
        )

        // Case-insensitive match against NAMES; an unknown name such as X-Foo is returned
        // unchanged.
        @JvmStatic
        fun canonicalName(name: String) = NAMES.firstOrNull { it.equals(name, true) } ?: name
    }
}

/**
 * method is an index into RtspMessageUtil's method table, for example 4 for OPTIONS.
 */
class RtspRequest(@JvmField val uri: Uri, @JvmField val method: Int, @JvmField val headers: RtspHeaders, @JvmField val body: String)

class UserInfo(@JvmField val username: String, @JvmField val password: String)

/** A WWW-Authenticate challenge; scheme 1 is Basic, 2 is Digest. */
class AuthInfo(@JvmField val scheme: Int, @JvmField val realm: String, @JvmField val nonce: String, @JvmField val opaque: String) {
    fun header(credentials: UserInfo, uri: Uri, method: Int): String {
        // Basic is the base64 of username:password, so user a with password b gives Basic YTpi.
        if (scheme == 1) return "Basic " + Base64.getEncoder().encodeToString("${credentials.username}:${credentials.password}".toByteArray())
        // Digest without qop: HA1 hashes user:realm:password, HA2 hashes method:uri, and the
        // response hashes HA1:nonce:HA2.
        val ha1 = md5("${credentials.username}:$realm:${credentials.password}")
        val ha2 = md5(RtspMessageUtil.methodName(method) + ":" + uri)
        val response = md5("$ha1:$nonce:$ha2")
        // The opaque parameter is echoed only when the challenge carried one.
        val opaquePart = if (opaque.isEmpty()) "" else ", opaque=\"$opaque\""
        return "Digest username=\"${credentials.username}\", realm=\"$realm\", nonce=\"$nonce\", uri=\"$uri\", response=\"$response\"$opaquePart"
    }

    /**
     * Two lowercase hex digits per byte, so an MD5 digest gives 32 characters.
     */
    private fun md5(s: String) =
        MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
}

class SessionHeader(@JvmField val id: String, @JvmField val timeoutMs: Long)

object RtspMessageUtil {
    /**
     * Group 1 is the status code and group 2 the reason phrase.
     */
    @JvmField val STATUS_LINE_PATTERN: Pattern = Pattern.compile("RTSP/1\\.0 (\\d+) (.+)")
    /**
     * Group 1 is the method name and group 2 the request uri.
     */
    @JvmField val REQUEST_LINE_PATTERN: Pattern = Pattern.compile("([A-Z_]+) (.*) RTSP/1\\.0")
    const val LINE_SEPARATOR = "\r\n"
    /**
     * The list index is the method code; index 0 is empty, so no real method maps to 0.
     */
    private val METHODS = listOf(
        "", "ANNOUNCE", "DESCRIBE", "GET_PARAMETER", "OPTIONS", "PAUSE", "PLAY", "PLAY_NOTIFY", "RECORD",
        "REDIRECT", "SETUP", "SET_PARAMETER", "TEARDOWN"
    )
    /**
     * A session id, then an optional ;timeout=seconds.
     */
    private val SESSION = Pattern.compile("([\\w$\\-_.+]+)(?:;\\s?timeout=(\\d+))?")
    private val AUTH = Pattern.compile("(Basic|Digest) (.+)")
    /**
     * Each name="value" pair of a challenge; unquoted values are not matched.
     */
    private val AUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"")

    /**
     * Codes outside 0..12 throw IndexOutOfBoundsException.
     */
    @JvmStatic
    fun methodName(method: Int) = METHODS[method]

    /**
     * PLAY gives 6. An unknown name gives -1 and an empty name gives 0, and both throw
     * IllegalArgumentException with the name as the message.
     */
    @JvmStatic
    fun parseMethod(name: String) = METHODS.indexOf(name).also { require(it > 0) { name } }

    /** The methods of a Public header; none when it is missing. */
    @JvmStatic
    fun parsePublicHeader(header: String?): List<Int> =
        if (header == null) emptyList() else header.split(",").map { parseMethod(it.trim()) }

    @JvmStatic
    fun parseSessionHeader(header: String): SessionHeader {
        // For example, abc;timeout=30 gives id abc and 30000 ms, and abc alone gives 60000 ms.
        val m = SESSION.matcher(header)
        // The whole header must match, so any parameter other than timeout makes it malformed.
        if (!m.matches()) throw MalformedContentException.create(header, null)
        // RFC 2326: the timeout is in seconds and defaults to 60.
        return SessionHeader(m.group(1)!!, (m.group(2)?.toLong() ?: 60) * 1000)
    }

    @JvmStatic
    fun parseUserInfo(uri: Uri): UserInfo? {
        // No user info, or user info without a colon, gives null, so the session keeps no
        // credentials.
        val info = uri.userInfo ?: return null
        // Splits at the first colon, so a:b:c gives user a and password b:c.
        val i = info.indexOf(':')
        return if (i < 0) null else UserInfo(info.substring(0, i), info.substring(i + 1))
    }

    @JvmStatic
    fun parseAuthenticationHeader(header: String): AuthInfo {
        // The scheme must be exactly Basic or Digest, followed by a space and its parameters.
        val m = AUTH.matcher(header.trim())
        if (!m.matches()) throw MalformedContentException.create("Invalid WWW-Authenticate header $header", null)
        val params = HashMap<String, String>()
        val p = AUTH_PARAM.matcher(m.group(2)!!)
        while (p.find()) params[p.group(1)!!] = p.group(2)!!
        // realm is required by both schemes; Basic ignores nonce and opaque.
        val realm = params["realm"] ?: throw MalformedContentException.create("No realm in $header", null)
        if (m.group(1) == "Basic") return AuthInfo(1, realm, "", "")
        // Digest needs a nonce; a missing opaque becomes empty, and header() then leaves it out.
        val nonce = params["nonce"] ?: throw MalformedContentException.create("No nonce in $header", null)
        return AuthInfo(2, realm, nonce, params["opaque"] ?: "")
    }

    @JvmStatic
    fun removeUserInfo(uri: Uri): Uri =
        if (uri.userInfo == null) uri else uri.buildUpon().encodedAuthority(uri.encodedAuthority!!.substringAfter('@')).build()

    /** Resolves an SDP control or RTP-Info url against the session uri. */
    @JvmStatic
    fun resolve(base: Uri, url: String): Uri = when {
        url.contains("://") -> Uri.parse(url)
        url == "*" -> base
        else -> Uri.parse(base.toString().trimEnd('/') + "/" + url)
    }
}

/** Start of an npt Range header, in ms. */
class RangeHeader(@JvmField val startTimeMs: Long) {
    companion object {
        @JvmField val DEFAULT = RangeHeader(0)
        /**
         * The start is seconds or now, and the end is optional, as in npt=10.5- or npt=0-20.
         */
        private val NPT = Pattern.compile("npt[:=]([.\\d]+|now)\\s?-\\s?([.\\d]+)?")

        @JvmStatic
        fun parse(header: String): RangeHeader {
            val m = NPT.matcher(header)
            if (!m.matches()) throw MalformedContentException.create(header, null)
            val start = m.group(1)!!
            // now counts as 0, and npt=10.5- gives 10500 ms.
            return RangeHeader(if (start == "now") 0 else (start.toDouble() * 1000).toLong())
        }

        /**
         * Three decimals in the US locale keep the decimal point a dot, so 1500 ms gives
         * npt=1.500-.
         */
        @JvmStatic
        fun npt(startMs: Long) = String.format(Locale.US, "npt=%.3f-", startMs / 1000.0)
    }
}

class RtpTiming(@JvmField val rtpTimestamp: Long, @JvmField val sequenceNumber: Int, @JvmField val uri: Uri)

object RtpInfoParser {
    /**
     * Tracks are comma-separated, and each is a list of semicolon-separated attributes such as
     * url=trackID=1;seq=45;rtptime=1000.
     */
    @JvmStatic
    fun parse(base: Uri, header: String): ReadOnlyList<RtpTiming> = ReadOnlyList(header.split(",").map { track ->
        var time = -9223372036854775807L
        var seq = -1
        var uri: Uri? = null
        for (attr in track.split(";")) {
            // Splits at the first '=', so url=trackID=1 keeps trackID=1 as the value; an attribute
            // without '=' throws.
            val i = attr.indexOf('=')
            if (i < 0) throw MalformedContentException.create(attr, null)
            val value = attr.substring(i + 1).trim()
            // An unknown attribute name is malformed, and a bad number is rethrown as malformed
            // with the NumberFormatException as its cause.
            try {
                when (attr.substring(0, i).trim()) {
                    "url" -> uri = RtspMessageUtil.resolve(base, value)
                    "seq" -> seq = value.toInt()
                    "rtptime" -> time = value.toLong()
                    else -> throw MalformedContentException.create(attr, null)
                }
            } catch (e: NumberFormatException) {
                throw MalformedContentException.create(attr, e)
            }
        }
        // A track needs a url and at least one of seq and rtptime, so url=a;seq=5 passes and url=a
        // alone throws.
        if (uri == null || (seq == -1 && time == -9223372036854775807L)) throw MalformedContentException.create(track, null)
        RtpTiming(time, seq, uri!!)
    })
}

/** Session fields ("v", "o", "s", ... or "m" for a media section), attributes and media sections. */
class SessionDescription(@JvmField val fields: Map<String, String>, @JvmField val attributes: Map<String, String>) {
    /**
     * Filled only on the session-level object, with one child per m= line.
     */
    @JvmField val media = ArrayList<SessionDescription>()
}

object SdpParser {
    /**
     * A one-letter type, '=', an optional space, then a non-empty value.
     */
    private val LINE = Pattern.compile("([a-z])=\\s?(.+)")

    @JvmStatic
    fun parse(body: String): SessionDescription {
        val session = SessionDescription(HashMap(), HashMap())
        // The section that later lines go to: the session until the first m= line, then the latest
        // media section.
        var current = session
        for (line in body.split(Regex("\r?\n"))) {
            // Blank lines are skipped, including the one after a trailing newline.
            if (line.isEmpty()) continue
            val m = LINE.matcher(line)
            if (!m.matches()) throw MalformedContentException.create("Malformed SDP line: $line", null)
            val value = m.group(2)!!
            // a=rtpmap:96 H264/90000 stores rtpmap as 96 H264/90000, and a=recvonly stores
            // recvonly as empty. A repeated field line keeps the last value.
            when (val type = m.group(1)!!) {
                "m" -> current = SessionDescription(hashMapOf("m" to value), HashMap()).also { session.media.add(it) }
                "a" -> value.indexOf(':').let {
                    (current.attributes as HashMap)[if (it < 0) value else value.substring(0, it)] =
                        if (it < 0) "" else value.substring(it + 1)
                }
                else -> (current.fields as HashMap)[type] = value
            }
        }
        // Checked after all lines, so a missing v= line fails too, and a v= line inside a media
        // section does not count.
        if (session.fields["v"] != "0") throw MalformedContentException.create("SDP version must be 0", null)
        return session
    }
}

/** Sends keep-alive OPTIONS at a fixed interval. */
class KeepAliveMonitor(private val session: RtspSession, private val intervalMs: Long) : Runnable {
    @JvmField var started = false
    /**
     * The constructing thread needs a Looper; otherwise myLooper() is null and !! throws.
     */
    @JvmField val handler = Handler(Looper.myLooper()!!)

    /**
     * Each run posts itself again, so once started it repeats every intervalMs.
     */
    override fun run() {
        session.sendOptions()
        handler.postDelayed(this, intervalMs)
    }
}

/** An RTSP client session; its responses and server requests arrive through a_2(21, ValueNode). */
class RtspSession(
    @JvmField var uri: Uri,
    @JvmField val userAgent: String,
    @JvmField val messageChannel: MessageChannel,
    @JvmField val sessionListener: SessionListener,
    @JvmField val playbackListener: PlaybackListener
) {
    @JvmField val messageSender = Sender()
    /**
     * Requests keyed by CSeq, added in Sender.send.
     */
    @JvmField val pendingRequests = HashMap<Int, RtspRequest>()
    @JvmField val pendingTracks = ArrayDeque<Uri>()
    /**
     * Interleaved TCP transport on channels 0 and 1.
     */
    @JvmField var transport = "RTP/AVP/TCP;unicast;interleaved=0-1"
    /**
     * -1 before start, and start sets it to 0.
     */
    @JvmField var state = -1
    @JvmField var sessionId: String? = null
    @JvmField var sessionTimeoutMs = 60000L
    @JvmField var keepAliveMonitor: KeepAliveMonitor? = null
    @JvmField var pendingSeekPosition = -9223372036854775807L
    /**
     * Taken from the uri's user info at construction; null when the uri has none.
     */
    @JvmField var credentials: UserInfo? = RtspMessageUtil.parseUserInfo(uri)
    @JvmField var authenticationRetried = false
    /**
     * Set once a challenge is parsed; until then, requests carry no Authorization.
     */
    lateinit var authenticationInfo: AuthInfo

    /**
     * Begins with OPTIONS on the session uri.
     */
    fun start() {
        state = 0
        sendOptions()
    }

    fun sendOptions() = request(4, uri)

    /** Sets up the next queued track, or starts playing once all are set up. */
    fun continueSetup() {
        val track = pendingTracks.removeFirstOrNull()
        // Method 10 is SETUP and is sent with the session's transport.
        if (track != null) request(10, track, "Transport", transport) else startPlayback(0)
    }

    /**
     * Method 6 is PLAY, so startMs 2000 sends Range: npt=2.000-.
     */
    fun startPlayback(startMs: Long) = request(6, uri, "Range", RangeHeader.npt(startMs))

    /**
     * header alternates names and values, so half its size is the header count. sessionId is read
     * at call time, so requests sent after it is set carry it.
     */
    private fun request(method: Int, uri: Uri, vararg header: String) =
        messageSender.send(messageSender.buildRequest(method, sessionId, ArrayBackedMap.create(header.size / 2, header, null), uri))

    inner class Sender {
        @JvmField val session: Any = this@RtspSession
        /** The next CSeq. */
        @JvmField var nextCSeq = 0
        // Kept for retryLastRequest.
        private var last: RtspRequest? = null

        /** The request goes to [uri] without its user info, which only gives the credentials. */
        fun buildRequest(method: Int, sessionId: String?, headers: ArrayBackedMap, uri: Uri): RtspRequest {
            // Stripped before use in both the request line and the digest uri.
            val target = RtspMessageUtil.removeUserInfo(uri)
            // CSeq increments for every built request, retries included, so each sent request gets
            // its own key in pendingRequests.
            val builder = HeaderBuilder(userAgent, nextCSeq++, sessionId)
            val userInfo = credentials
            // The isInitialized check avoids reading the lateinit field before a challenge has set
            // it.
            if (userInfo != null && ::authenticationInfo.isInitialized) builder.add("Authorization", authenticationInfo.header(userInfo, target, method))
            for (i in headers.keys.indices) builder.add(headers.keys[i] as String, headers.valueAt(i) as String)
            return RtspRequest(target, method, RtspHeaders(builder), "")
        }

        fun send(request: RtspRequest) {
            // The CSeq header must be present and numeric; a request with the same CSeq replaces
            // the earlier entry.
            pendingRequests[request.headers.get("CSeq")!!.toInt()] = request
            last = request
            val lines = arrayListOf(RtspMessageUtil.methodName(request.method) + " " + request.uri + " RTSP/1.0")
            val map = request.headers.headerMap
            for (name in map.map.keys) for (v in map.get(name)) lines.add("$name: $v")
            // With an empty body, the joined text ends in CRLF CRLF, closing the header block.
            lines.add("")
            lines.add(request.body)
            messageChannel.send(lines)
        }

        /** Sends the last request again with a new CSeq, session and authorization. */
        fun retryLastRequest() {
            // Requires an earlier send.
            val request = last!!
            val map = request.headers.headerMap
            val kv = ArrayList<String>()
            for (name in map.map.keys) {
                // buildRequest supplies CSeq, User-Agent, Session and Authorization anew from its
                // arguments and the session state, so the old values are dropped.
                if (name in listOf("CSeq", "User-Agent", "Session", "Authorization")) continue
                for (v in map.get(name)) kv += listOf(name as String, v as String)
            }
            // request.uri already has its user info removed, so removeUserInfo leaves it
            // unchanged.
            send(buildRequest(request.method, sessionId, ArrayBackedMap.create(kv.size / 2, kv.toTypedArray(), null), request.uri))
        }
    }

    /** Writes RTSP messages as CRLF-separated lines. */
    class MessageChannel(private val out: OutputStream) {
        fun send(lines: List<*>) {
            // Kotlin's toByteArray encodes UTF-8, and flush pushes each message out at once.
            out.write(lines.joinToString(RtspMessageUtil.LINE_SEPARATOR).toByteArray())
            out.flush()
        }
    }

    fun interface SessionListener {
        fun onSessionFailed(message: String, cause: Throwable?)
    }

    fun interface PlaybackListener {
        fun onPlaybackStarted(startPositionUs: Long, trackTimings: List<*>)
    }

    companion object {
        /**
         * A null error message is reported as an empty string.
         */
        @JvmStatic
        fun notifyError(session: RtspSession, error: LoadError) =
            session.sessionListener.onSessionFailed(error.message ?: "", error)
    }
}
