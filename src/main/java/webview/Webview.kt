/*
 * Maps native objects to numeric identifiers and encodes values as tagged binary messages.
 * PigeonCodec writes a one-byte tag per value and writes a registered object as its
 * InstanceRegistry identifier, resolving it back on read; ApiRegistrar holds one codec over its
 * registry for JsChannelApi and JsChannel to reach.
 */
package webview

import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.nio.ByteBuffer
import java.util.IdentityHashMap

/** Native objects by identifier, so Dart can refer to them. */
class InstanceRegistry {
    private val ids = IdentityHashMap<Any, Long>()
    private val instances = HashMap<Long, Any>()

    /**
     * The next identifier is the count of objects already added, so ids run 0, 1, 2 in order, and
     * adding a known object returns its old id.
     */
    fun addInstance(instance: Any): Long = ids.getOrPut(instance) { ids.size.toLong().also { instances[it] = instance } }
    fun containsInstance(instance: Any?) = instance != null && ids.containsKey(instance)
    fun getInstance(id: Long) = instances[id]
}

/** Encodes null, strings, numbers, lists and registered instances (as their identifier). */
class PigeonCodec(private val registry: InstanceRegistry) {
    fun encode(value: Any?): ByteBuffer {
        val bytes = ByteArrayOutputStream()
        write(DataOutputStream(bytes), value)
        return ByteBuffer.wrap(bytes.toByteArray())
    }

    private fun write(out: DataOutputStream, value: Any?) {
        when {
            value == null -> out.writeByte(0)
            value is String -> out.run { writeByte(1); writeUTF(value) }
            // Every number is stored as a long, so 2.7 is sent as 2 and an Int comes back from
            // decode as a Long.
            value is Number -> out.run { writeByte(2); writeLong(value.toLong()) }
            value is List<*> -> out.run { writeByte(3); writeInt(value.size); value.forEach { write(out, it) } }
            // This is checked after the built-in types, so a registered String is still written as
            // a string, and an unregistered object reaches the error branch.
            registry.containsInstance(value) -> out.run { writeByte(4); writeLong(registry.addInstance(value)) }
            else -> throw IllegalArgumentException("Unsupported value: $value")
        }
    }

    fun decode(buffer: ByteBuffer): Any? {
        val bytes = ByteArray(buffer.remaining()).also { buffer.get(it) }
        return read(DataInputStream(bytes.inputStream()))
    }

    private fun read(input: DataInputStream): Any? = when (input.readByte().toInt()) {
        0 -> null
        1 -> input.readUTF()
        2 -> input.readLong()
        3 -> List(input.readInt()) { read(input) }
        else -> registry.getInstance(input.readLong())
    }
}

class ApiRegistrar(@JvmField val messenger: Any, @JvmField val instances: InstanceRegistry) {
    private val codec = PigeonCodec(instances)
    fun codec() = codec
}

class JsChannelApi(@JvmField val registrar: ApiRegistrar)

/** A JavaScript channel of a WebView; its messages go to Dart through [api]. */
class JsChannel(@JvmField val channelName: String, @JvmField val api: JsChannelApi)
