/*
 * FlexBuffer packs several unrelated roles into three fields: the constructor picks a kind, and
 * the kind decides what data holds and what size means. As a growable char or long buffer, size is
 * the count of used slots, and the append methods widen the array before writing. As an int table,
 * size is instead a bit mask of the slots that were written. As a sample stream, data is a
 * SampleQueueHost and size is the queue index that every read, skip and readiness call goes to.
 * Other kinds hold dialog parameters with a theme id, a bitmap format with a quality, a strategy,
 * or a scratch array for variable-length integers, where size totals the bytes consumed.
 */
package app.buffer

import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Message
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.ListAdapter
import android.widget.TextView

import androidx.appcompat.app.AlertController.RecycleListView
import androidx.datastore.preferences.protobuf.k_2

import java.io.ByteArrayOutputStream
import java.util.Arrays

import bytes.ByteArrayResource
import collections.CharArrayDeque
import decoder.DecoderInputBuffer
import dialog.AlertController
import dialog.AlertDialog
import dialog.AlertParams
import dialog.ChoiceClickListener
import dialog.SingleChoiceAdapter
import extractor.ExtractorInput
import filter.NameSet
import format.FormatHolder
import options.TransformOptions
import pooling.CharArrayPool
import pooling.PoolConfig
import resource.Resource
import sampling.SampleQueueHolder
import sampling.SampleQueueHost
import source.LoadError
import source.SampleQueue
import source.SampleStream
import strategy.ConfiguredStrategy
import strategy.Strategy
import transcode.Sequence
import util.ByteScratch

class FlexBuffer : Sequence, SampleStream {

    @JvmField
    var data: Any? = null

    @JvmField
    var size: Int = 0

    @JvmField
    var kind: Int = 0

    /**
     * Kind 12 keeps only whether any of the three flags is set: size becomes 1 if at least one is
     * true, else 0.
     */
    constructor(isLoaded: Boolean, isVisible: Boolean, isEnabled: Boolean) {
        kind = 12
        size = if (isLoaded || isVisible || isEnabled) 1 else 0
    }

    /**
     * The marker only selects this overload; data stays null and size stays 0 until a caller sets
     * them, as withDefaultStrategy does.
     */
    constructor(kind: Int, marker: Char) {
        this.kind = kind
    }

    /**
     * Resolves a theme id from 0, then resolves again from that id for the wrapper's theme; the
     * first id is kept in size, and buildDialog passes it to AlertDialog.
     */
    constructor(context: Context) {
        kind = 6
        val themeId = AlertDialog.resolveDialogTheme(context, 0)
        data = AlertParams(ContextThemeWrapper(context, AlertDialog.resolveDialogTheme(context, themeId)))
        size = themeId
    }

    /**
     * Same three assignments as the (data, size, kind) overload; only the parameter order differs.
     */
    constructor(size: Int, data: Any?, kind: Int) {
        this.kind = kind
        this.size = size
        this.data = data
    }

    /**
     * The marker only selects this overload, and kind picks the store: 1 gives an IntArray of 10
     * for setIntAt, 4 a LongArray of 32 with size 0, 9 JPEG at quality 100 for transform, 10 no
     * data, and any other kind an 8-byte scratch for readVarInt.
     */
    constructor(kind: Int, marker: Byte) {
        this.kind = kind
        when (kind) {
            1 -> data = IntArray(10)
            4 -> data = LongArray(32)
            9 -> {
                data = Bitmap.CompressFormat.JPEG
                size = 100
            }
            10 -> size = 0
            else -> data = ByteScratch(8)
        }
    }

    constructor(data: Any?, size: Int, kind: Int) {
        this.kind = kind
        this.data = data
        this.size = size
    }

    override fun toString(): String {
        // Kind 3 reports size as the count along with the NameSet in data; kind 14 returns only
        // the first size chars of the buffer, not its spare capacity.
        return when (this.kind) {
            3 -> "ExistenceFilter{count=" + this.size + ", unchangedNames=" + this.data as NameSet + "}"
            14 -> String(this.data as CharArray, 0, this.size)
            else -> super.toString()
        }
    }

    /**
     * Preallocates capacity longs but leaves size at 0, so getLong rejects every index until
     * something is appended.
     */
    constructor(capacity: Int) {
        this.kind = 4
        data = LongArray(capacity)
    }

    /**
     * Readiness is false once the host is released; otherwise the queue at index size decides,
     * given whether that holder has finished.
     */
    override fun isReady(): Boolean {
        val host: SampleQueueHost = this.data as SampleQueueHost
        val index: Int = this.size

        if (!host.released) {
            val holder: SampleQueueHolder = host.sampleQueues[index] as SampleQueueHolder
            if (holder.sampleQueue.isReady(holder.finished)) {
                return true
            }
        }
        return false
    }

    /**
     * Grows only when the array is not strictly larger than length + extraLength. The new size
     * is the larger of that target and twice length. Example: length 10, extraLength 30, array
     * 16 gives a target of 40 against 20, so the array becomes 40.
     */
    fun ensureCapacity(length: Int, extraLength: Int) {
        val targetCapacity: Int = extraLength + length
        val chars: CharArray = this.data as CharArray
        if (chars.size <= targetCapacity) {
            val newCapacity: Int = length * 2
            if (targetCapacity >= newCapacity) {
                this.data = Arrays.copyOf(chars, targetCapacity)
            } else {
                this.data = Arrays.copyOf(chars, newCapacity)
            }
        }
    }

    /**
     * Skips only what the queue reports as skippable up to positionUs and returns that count; a
     * released host returns -3 and skips nothing.
     */
    override fun skipData(positionUs: Long): Int {
        val host: SampleQueueHost = this.data as SampleQueueHost
        val index: Int = this.size

        if (host.released) {
            return -3
        }
        val holder: SampleQueueHolder = host.sampleQueues[index] as SampleQueueHolder
        val queue: SampleQueue = holder.sampleQueue
        val skipCount: Int = queue.skipCount(positionUs, holder.finished)
        queue.skip(skipCount)

        return skipCount
    }

    /**
     * Out-of-range indices are dropped without error, so with the kind-1 array of 10 only indices
     * 0 to 9 are stored. Example: setting index 3 and then index 5 leaves size at 8 + 32 = 40.
     */
    fun setIntAt(index: Int, value: Int) {
        val values: IntArray = this.data as IntArray
        if (index >= values.size) {
            return
        }
        // The size field doubles as a bit mask of the indices that were set.
        this.size = this.size or (1 shl index)
        values[index] = value
    }

    fun getLong(index: Int): Long {
        // Bounds are checked against size, not the array length, so preallocated but unwritten
        // slots count as out of range.
        if (index < 0 || index >= this.size) {
            throw IndexOutOfBoundsException("Invalid index " + index + ", size is " + this.size)
        }
        return (this.data as LongArray)[index]
    }

    /**
     * Empty text returns early. Example: size 5, array 8, text "abc" gives a target of 8; the
     * array is not larger than 8, so it grows to max(8, 10) = 10, the chars land at 5..7 and size
     * becomes 8.
     */
    fun appendText(text: String) {
        val textLength: Int = text.length
        if (textLength == 0) {
            return
        }
        ensureCapacity(this.size, textLength)
        // Read after ensureCapacity because that call may have replaced data with a larger copy.
        val chars: CharArray = this.data as CharArray
        val offset: Int = this.size
        text.toCharArray(chars, offset, 0, text.length)
        this.size += textLength
    }

    /**
     * Only surfaces a fatal error the host has recorded; it does not look at the released flag.
     */
    override fun maybeThrowError() {
        val error: LoadError? = (this.data as SampleQueueHost).fatalError
        if (error != null) {
            throw error
        }
    }

    /**
     * When every slot is in use, the array doubles before the write at index size, e.g. 32 full
     * slots become 64.
     */
    fun appendLong(value: Long) {
        var count: Int = this.size
        var values: LongArray = this.data as LongArray
        if (count == values.size) {
            this.data = Arrays.copyOf(values, count * 2)
        }
        // Re-read because the copy above may have replaced data.
        values = this.data as LongArray
        count = this.size

        values[count] = value
        this.size = count + 1
    }

    /**
     * Example: size 30, array 32, adding 10 values needs 40 slots, so the array grows to max(64,
     * 40) = 64 and the values are copied in starting at index 30.
     */
    fun appendLongs(values: LongArray) {
        val length: Int = this.size + values.size
        var current: LongArray = this.data as LongArray
        if (length > current.size) {
            this.data = Arrays.copyOf(current, Math.max(current.size * 2, length))
        }

        current = this.data as LongArray
        System.arraycopy(values, 0, current, this.size, values.size)
        this.size = length
    }

    /**
     * size goes in as the first argument, and data must be a Strategy, as set by
     * withDefaultStrategy.
     */
    fun buildConfig(): ConfiguredStrategy {
        return ConfiguredStrategy(this.size, this.data as Strategy)
    }

    companion object {
        @JvmStatic
        fun withDefaultStrategy(): FlexBuffer {
            // Kind 13 with size 0; only data is filled in afterwards.
            val buffer = FlexBuffer(13, '\u0000')
            buffer.data = Strategy.DEFAULT
            return buffer
        }
    }

    /**
     * Copies the AlertParams in data onto the controller of a dialog themed with the id in size,
     * so it needs an instance built by the Context constructor.
     */
    fun buildDialog(): AlertDialog {
        val params: AlertParams = this.data as AlertParams
        val dialog = AlertDialog(params.context, this.size)
        val controller: AlertController = dialog.alert

        val customView: View? = params.customTitleView
        // A custom title view takes the place of both the title and the icon, which are then not
        // applied.
        if (customView != null) {
            controller.customTitleView = customView
        } else {
            val title: CharSequence? = params.title
            if (title != null) {
                controller.title = title
                val titleView: TextView? = controller.titleView
                // The title is stored on the controller in any case and is pushed to the view only
                // when titleView exists.
                if (titleView != null) {
                    titleView.setText(title)
                }
            }
            val icon: Drawable? = params.icon
            if (icon != null) {
                controller.icon = icon
                val iconView: ImageView? = controller.iconView
                if (iconView != null) {
                    // Sets the view to VISIBLE before showing the drawable, whatever visibility it
                    // had.
                    iconView.visibility = View.VISIBLE
                    iconView.setImageDrawable(icon)
                }
            }
        }

        if (params.negativeButtonText != null) {
            val negativeListener = params.negativeButtonListener

            // A Message is built only when there is a listener, so a button without one still gets
            // its text, with a null message.
            val negativeMessage: Message? = if (negativeListener != null) {
                controller.handler.obtainMessage(DialogInterface.BUTTON_NEGATIVE, negativeListener)
            } else {
                null
            }

            controller.negativeButtonText = params.negativeButtonText
            controller.negativeButtonMessage = negativeMessage
        }

        val adapter: ListAdapter? = params.adapter
        if (adapter != null) {
            val listView: RecycleListView =
                params.inflater.inflate(controller.listLayout, null) as RecycleListView

            val resource: Int = if (params.singleChoice) controller.singleChoiceItemLayout else controller.listItemLayout

            controller.adapter = adapter ?: SingleChoiceAdapter(
                params.context, resource, android.R.id.text1, null
            )

            controller.checkedItem = params.checkedItem

            // Item clicks go through ChoiceClickListener only when params carry a click listener.
            if (params.clickListener != null) {
                listView.setOnItemClickListener(ChoiceClickListener(params, controller))
            }
            if (params.singleChoice) {
                listView.choiceMode = AbsListView.CHOICE_MODE_SINGLE
            }

            controller.listView = listView
        }

        val layout: View? = params.view
        if (layout != null) {
            // A custom content view is installed with viewSpacingSpecified set to false.
            controller.view = layout
            controller.viewSpacingSpecified = false
        }

        // Cancelling, including by a touch outside, is always enabled and the cancel and dismiss
        // listeners are cleared; only the key listener is taken from params.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setOnCancelListener(null)
        dialog.setOnDismissListener(null)

        params.keyListener?.let {
            dialog.setOnKeyListener(it)
        }

        return dialog
    }

    fun hasBit(index: Int): Boolean {
        return (this.size and (1 shl index)) != 0
    }

    // Reads a variable-length integer: the leading zero bits of the first byte give the number of extra bytes.
    fun readVarInt(input: ExtractorInput): Long {
        val scratch: ByteScratch = this.data as ByteScratch

        var i = 0

        input.readFully(scratch.data, 0, 1, false)
        val first: Int = scratch.data[0].toInt() and 0xFF

        // A zero first byte has no marker bit, so the method returns Long.MIN_VALUE and leaves
        // size unchanged.
        if (first == 0) {
            return Long.MIN_VALUE
        }

        var mask = 0x80
        var extraBytes = 0

        while ((first and mask) == 0) {
            mask = mask shr 1
            extraBytes++
        }

        // The marker bit is cleared and the bits below it start the value. Example: first byte
        // 0x41 gives mask 0x40 and one extra byte b, so the value is (1 shl 8) or b and size grows
        // by 2.
        var value: Long = (first and mask.inv()).toLong()

        // A nonzero first byte stops the loop by mask 0x01, so at most seven extra bytes follow,
        // and they fit in the 8-byte scratch after the first byte.
        input.readFully(scratch.data, 1, extraBytes, false)

        while (i < extraBytes) {
            // The pre-increment reads indices 1 to extraBytes, leaving out the first byte at index
            // 0.
            value = scratch.data[++i].toLong() and 0xFF or (value shl 8)
        }

        this.size += extraBytes + 1
        return value
    }

    /**
     * Hands the char array to the shared pool only while the pool's a plus this array's length
     * stays below PoolConfig.maxSize; otherwise the array is simply not kept. The check and the
     * add run under the pool's lock, so a and the deque change together.
     */
    fun recycle() {
        val pool: k_2 = CharArrayPool.instance
        val chars: CharArray = this.data as CharArray

        synchronized(pool) {
            val newSize: Int = pool.a + chars.size
            if (newSize < PoolConfig.maxSize) {
                pool.a = newSize
                (pool.b as CharArrayDeque).addLast(chars)
            }
        }
    }

    /**
     * Encodes with the format in data at the quality in size, recycles the input resource only
     * after compression has read the bitmap, and wraps the encoded bytes as the result.
     */
    override fun transform(resource: Resource, options: TransformOptions): Resource {
        val out = ByteArrayOutputStream()

        val bitmap: Bitmap = resource.get() as Bitmap
        val format: Bitmap.CompressFormat = this.data as Bitmap.CompressFormat
        val quality: Int = this.size
        bitmap.compress(format, quality, out)
        resource.recycle()

        return ByteArrayResource(out.toByteArray())
    }

    /**
     * Same released check and -3 result as skipData; otherwise the read goes to the queue at index
     * size with that holder's finished flag.
     */
    override fun readData(formatHolder: FormatHolder, buffer: DecoderInputBuffer, readFlags: Int): Int {
        val host: SampleQueueHost = this.data as SampleQueueHost
        val index: Int = this.size

        if (host.released) {
            return -3
        }

        val holder: SampleQueueHolder = host.sampleQueues[index] as SampleQueueHolder
        val queue: SampleQueue = holder.sampleQueue
        return queue.read(formatHolder, buffer, readFlags, holder.finished)
    }
}
