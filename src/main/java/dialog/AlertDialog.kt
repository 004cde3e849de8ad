/*
 * Builds an alert dialog from views made in code. AlertParams collects the caller's settings.
 * AlertDialog resolves its theme and, in onCreate, has AlertController stack the title, list,
 * custom view and negative button vertically in one LinearLayout. The negative button sends its
 * stored message and then a dismiss message to a main-looper handler. ChoiceClickListener forwards
 * list clicks and dismisses the dialog unless the list is single-choice. The controller fields
 * must be set before onCreate, because installContent reads them at that point.
 */
package dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.TextView
import app.res.R

/** What a caller sets before the dialog is built. */
class AlertParams(@JvmField val context: Context) {
    @JvmField val inflater: LayoutInflater = LayoutInflater.from(context)
    @JvmField var customTitleView: View? = null
    @JvmField var title: CharSequence? = null
    @JvmField var icon: Drawable? = null
    @JvmField var negativeButtonText: CharSequence? = null
    @JvmField var negativeButtonListener: DialogInterface.OnClickListener? = null
    @JvmField var adapter: ListAdapter? = null
    @JvmField var singleChoice: Boolean = false
    /**
     * -1 means no item is checked.
     */
    @JvmField var checkedItem: Int = -1
    @JvmField var clickListener: DialogInterface.OnClickListener? = null
    @JvmField var view: View? = null
    @JvmField var keyListener: DialogInterface.OnKeyListener? = null
}

class AlertDialog(context: Context, themeResId: Int) : Dialog(context, resolveDialogTheme(context, themeResId)) {
    /**
     * Built with the dialog's own context, which Dialog wraps with the resolved theme, so the
     * created views use that theme.
     */
    @JvmField
    val alert = AlertController(this.context, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        alert.installContent()
    }

    companion object {
        /** An id with a package byte is a theme already; otherwise the context's alertDialogTheme. */
        @JvmStatic
        fun resolveDialogTheme(context: Context, resid: Int): Int {
            // The top byte of a resource id is its package byte. For example, 0x7f0e0001 gives
            // 0x7f and is returned as is, while 0 gives 0 and falls through to the attribute
            // lookup.
            if (((resid ushr 24) and 0xff) >= 1) return resid
            val value = TypedValue()
            // Passing true follows references so that resourceId is the theme's id; if the
            // attribute is unset, resourceId stays 0.
            context.theme.resolveAttribute(android.R.attr.alertDialogTheme, value, true)
            return value.resourceId
        }
    }
}

/** Holds the dialog's parts and lays them out when the dialog is created. */
class AlertController(private val context: Context, @JvmField val dialog: Dialog) {
    @JvmField var customTitleView: View? = null
    @JvmField var title: CharSequence? = null
    @JvmField var titleView: TextView? = null
    @JvmField var icon: Drawable? = null
    @JvmField var iconView: ImageView? = null
    @JvmField val handler: Handler = ButtonHandler(dialog)
    @JvmField var negativeButtonText: CharSequence? = null
    @JvmField var negativeButtonMessage: Message? = null
    @JvmField val listLayout: Int = R.layout.select_dialog
    @JvmField val singleChoiceItemLayout: Int = android.R.layout.select_dialog_singlechoice
    @JvmField val listItemLayout: Int = android.R.layout.select_dialog_item
    @JvmField var adapter: ListAdapter? = null
    @JvmField var checkedItem: Int = -1
    @JvmField var listView: ListView? = null
    @JvmField var view: View? = null
    @JvmField var viewSpacingSpecified: Boolean = false

    fun installContent() {
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        // A custom title view replaces the built-in icon and title row entirely.
        val custom = customTitleView
        if (custom != null) {
            root.addView(custom)
        } else if (title != null || icon != null) {
            val top = LinearLayout(context)
            val iconView = ImageView(context)
            iconView.id = android.R.id.icon
            iconView.setImageDrawable(icon)
            iconView.visibility = if (icon != null) View.VISIBLE else View.GONE
            val titleView = TextView(context)
            titleView.id = android.R.id.title
            titleView.text = title
            top.addView(iconView)
            top.addView(titleView)
            root.addView(top)
            this.iconView = iconView
            this.titleView = titleView
        }
        // listView must be assigned beforehand, because this only fills it and adds it. A
        // checkedItem of -1 or less leaves nothing checked.
        listView?.let {
            it.adapter = adapter
            if (checkedItem > -1) {
                it.setItemChecked(checkedItem, true)
                it.setSelection(checkedItem)
            }
            root.addView(it)
        }
        view?.let {
            val frame = FrameLayout(context)
            // The custom id lets the view be found by android.R.id.custom.
            frame.id = android.R.id.custom
            frame.addView(it)
            root.addView(frame)
        }
        negativeButtonText?.let {
            val button = Button(context)
            button.id = android.R.id.button2
            button.text = it
            button.setOnClickListener {
                // Message.obtain copies the stored message, so the original can be sent again on
                // later clicks, since a message can be sent only once.
                negativeButtonMessage?.let { m -> Message.obtain(m).sendToTarget() }
                // Dismissal is sent as a message rather than called directly, so it queues behind
                // the click message when both use the same looper.
                handler.obtainMessage(MSG_DISMISS_DIALOG, dialog).sendToTarget()
            }
            root.addView(button)
        }
        dialog.setContentView(root)
    }

    /**
     * Button codes carry their listener in obj, and the dismiss code carries the dialog.
     * DialogInterface button codes are negative, so they cannot clash with the dismiss code 1.
     */
    private class ButtonHandler(private val dialog: DialogInterface) : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL ->
                    (msg.obj as DialogInterface.OnClickListener).onClick(dialog, msg.what)
                MSG_DISMISS_DIALOG -> (msg.obj as DialogInterface).dismiss()
            }
        }
    }

    private companion object {
        const val MSG_DISMISS_DIALOG = 1
    }
}

/** Item clicks go to the params' listener; a list that is not single-choice then dismisses. */
class ChoiceClickListener(private val params: AlertParams, private val controller: AlertController) :
    AdapterView.OnItemClickListener {
    /**
     * position becomes the click's which argument; for example, tapping the third item reports 2.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        params.clickListener?.onClick(controller.dialog, position)
        if (!params.singleChoice) controller.dialog.dismiss()
    }
}

/**
 * A null item array gives an empty adapter rather than failing.
 */
class SingleChoiceAdapter(context: Context, resource: Int, textViewResourceId: Int, items: Array<CharSequence>?) :
    ArrayAdapter<CharSequence>(context, resource, textViewResourceId, items ?: arrayOf()) {
    // Stable ids let the list keep the checked item.
    override fun hasStableIds(): Boolean = true

    /**
     * Each id is the item's position, so ids stay stable as long as items are not reordered.
     */
    override fun getItemId(position: Int): Long = position.toLong()
}
