package app.wrapper

import android.graphics.Rect
import android.view.View

/** The layout that measures its children; insets is the space its decorations add around each. */
open class LayoutContext {
    @JvmField
    val insets = Rect()

    fun decoratedWidth(view: View): Int = view.measuredWidth + insets.left + insets.right

    fun decoratedHeight(view: View): Int = view.measuredHeight + insets.top + insets.bottom
}
