/*
 * Tests FlexBuffer, built through many constructor overloads and one static factory, by checking
 * returned values and its public size and data fields. The cases cover flag counts, an alert
 * dialog, a sample stream, growing char, int and long arrays, returning arrays to a pool, integer
 * reads, bitmap encoding, a strategy config and a filter's text. Robolectric supplies the context,
 * views and main looper.
 */
package app.buffer

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.widget.ArrayAdapter
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import decoder.DecoderInputBuffer
import extractor.ExtractorInput
import filter.NameSet
import format.FormatHolder
import options.TransformOptions
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pooling.CharArrayPool
import resource.Resource
import sampling.SampleQueueHolder
import sampling.SampleQueueHost
import source.LoadError
import source.SampleQueue
import strategy.ConfiguredStrategy
import strategy.Strategy

@RunWith(RobolectricTestRunner::class)
class FlexBufferTest {
    @Test
    fun f1_flags() {
        // With only the third flag set the size is 1; with all three false it is 0.
        assertEquals(1, FlexBuffer(false, false, true).size)
        assertEquals(0, FlexBuffer(false, false, false).size)
    }

    @Test
    fun f2_buildDialog() {
        val b = FlexBuffer(RuntimeEnvironment.getApplication())
        // The context overload exposes its dialog parameters through data, and they are filled in
        // before buildDialog reads them.
        val p = b.data as dialog.AlertParams
        var clicked = 0
        val custom = TextView(p.context)
        p.title = "T"; p.icon = ColorDrawable(); p.view = custom
        p.adapter = ArrayAdapter(p.context, android.R.layout.select_dialog_singlechoice, arrayOf("a", "b"))
        p.singleChoice = true; p.checkedItem = 1
        // The listener keeps the button id it receives so that the click can be checked later.
        p.negativeButtonText = "No"; p.negativeButtonListener = DialogInterface.OnClickListener { _, w -> clicked = w }
        val d = b.buildDialog()
        d.show()
        val c = d.alert
        assertEquals("T", c.titleView!!.text.toString())
        assertNotNull(c.iconView!!.drawable)
        assertSame(p.adapter, c.listView!!.adapter)
        assertEquals(1, c.listView!!.checkedItemPosition)
        assertNotNull(custom.parent)
        d.findViewById<android.view.View>(android.R.id.button2)!!.performClick()
        // The click on button2 is handled through the main looper, so the looper is idled before
        // checking that the negative button fired and dismissed the dialog.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(DialogInterface.BUTTON_NEGATIVE, clicked)
        assertFalse(d.isShowing)
    }

    @Test
    fun f3_sampleStream() {
        val q = SampleQueue()
        q.writeFormat("fmt")
        // Writes three samples at times 0, 10 and 20, each one byte long and holding its own time.
        for (t in 0L..20L step 10) q.writeSample(t, 1, byteArrayOf(t.toByte()))
        val host = SampleQueueHost(arrayOf(SampleQueueHolder(q)))
        val s = FlexBuffer(host, 0, 5)
        val f = FormatHolder(); val buf = DecoderInputBuffer()
        assertTrue(s.isReady())
        // The first read returns -5 and fills the format holder; sample reads after it return -4.
        assertEquals(-5, s.readData(f, buf, 0)); assertEquals("fmt", f.format)
        assertEquals(-4, s.readData(f, buf, 0)); assertEquals(0L, buf.timeUs)
        // The sample at 0 has been read, so skipping to 20 passes only the one at 10, and the next
        // read holds byte 20.
        assertEquals(1, s.skipData(20))
        assertEquals(-4, s.readData(f, buf, 0)); assertEquals(20, buf.data!![0].toInt())
        assertEquals(-3, s.readData(f, buf, 0)); assertFalse(s.isReady())
        host.fatalError = LoadError()
        assertThrows(LoadError::class.java) { s.maybeThrowError() }
        host.released = true
        // After release, skipping returns -3, the same value an empty read gave.
        assertEquals(-3, s.skipData(0))
    }

    @Test
    fun f4_appendText() {
        // Two chars cannot hold "hello", so appending must grow the array; the empty append leaves
        // the text unchanged.
        val b = FlexBuffer(CharArray(2), 0, 14)
        b.appendText("hello"); b.appendText("")
        assertEquals("hello", b.toString())
        val c = FlexBuffer(CharArray(16), 0, 14)
        c.ensureCapacity(10, 30)
        assertEquals(40, (c.data as CharArray).size)
    }

    @Test
    fun f5_recycle() {
        val chars = CharArray(64)
        val pool = CharArrayPool.instance
        val before = pool.a
        // The 64-char array enters the pool, but the 3 shl 20 = 3,145,728-char array adds nothing
        // to a.
        FlexBuffer(chars, 0, 14).recycle()
        FlexBuffer(CharArray(3 shl 20), 0, 14).recycle()
        assertEquals(before + 64, pool.a)
        assertSame(chars, (pool.b as collections.CharArrayDeque).peekLast())
    }

    @Test
    fun f6_intSlots() {
        val b = FlexBuffer(1, 0.toByte())
        b.setIntAt(3, 7); b.setIntAt(10, 1)
        assertEquals(7, (b.data as IntArray)[3])
        assertTrue(b.hasBit(3)); assertFalse(b.hasBit(10))
    }

    @Test
    fun f7_longList() {
        val b = FlexBuffer(2)
        for (v in 1L..3L) b.appendLong(v)
        // Three appends leave a 4-long array, and six more make it exactly 3 + 6 = 9 long.
        assertEquals(4, (b.data as LongArray).size)
        b.appendLongs(LongArray(6) { 9 })
        assertEquals(9, (b.data as LongArray).size)
        assertEquals(3L, b.getLong(2)); assertEquals(9L, b.getLong(8))
        assertThrows(IndexOutOfBoundsException::class.java) { FlexBuffer(4, 0.toByte()).getLong(0) }
    }

    @Test
    fun f8_defaultStrategy() {
        assertEquals(ConfiguredStrategy(0, Strategy.DEFAULT), FlexBuffer.withDefaultStrategy().buildConfig())
    }

    @Test
    fun f9_readVarInt() {
        val b = FlexBuffer(7, 0.toByte())
        // Two bytes give 258 and leave size at 2; one zero byte gives Long.MIN_VALUE; eight bytes
        // give 1 shl 32 = 4,294,967,296.
        assertEquals(258L, b.readVarInt(ExtractorInput(byteArrayOf(0x41, 0x02))))
        assertEquals(2, b.size)
        assertEquals(Long.MIN_VALUE, b.readVarInt(ExtractorInput(byteArrayOf(0))))
        assertEquals(1L shl 32, b.readVarInt(ExtractorInput(byteArrayOf(1, 0, 0, 1, 0, 0, 0, 0))))
    }

    @Test
    fun f10_jpegTransform() {
        val bmp = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888)
        val res = object : Resource {
            override fun get(): Any = bmp
            override fun recycle() = bmp.recycle()
        }
        val bytes = FlexBuffer(9, 0.toByte()).transform(res, TransformOptions()).get() as ByteArray
        val out = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        assertEquals(6, out.width); assertEquals(4, out.height)
        // The encoded bytes decode back to the same 6 by 4 size, and the source resource has been
        // recycled.
        assertTrue(bmp.isRecycled)
    }

    @Test
    fun f11_existenceFilter() {
        assertEquals("ExistenceFilter{count=2, unchangedNames=NameSet[a, b]}",
            FlexBuffer(NameSet(setOf("a", "b")), 2, 3).toString())
    }
}
