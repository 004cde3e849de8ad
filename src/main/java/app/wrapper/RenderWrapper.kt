package app.wrapper

import android.view.View
import android.view.ViewGroup

/**
 * Measures children along an orientation: 0 horizontal, 1 vertical. getWidth is the decorated
 * size with margins along the orientation, getHeight the one across it.
 */
class RenderWrapper(context: LayoutContext, @JvmField val orientation: Int) : RoleWrapper(context) {
    private val layout: LayoutContext
        get() = holder as LayoutContext

    override fun getWidth(view: View): Int = if (orientation == 0) horizontal(view) else vertical(view)

    override fun getHeight(view: View): Int = if (orientation == 0) vertical(view) else horizontal(view)

    private fun horizontal(view: View): Int {
        val lp = view.layoutParams as? ViewGroup.MarginLayoutParams
        return layout.decoratedWidth(view) + (lp?.leftMargin ?: 0) + (lp?.rightMargin ?: 0)
    }

    private fun vertical(view: View): Int {
        val lp = view.layoutParams as? ViewGroup.MarginLayoutParams
        return layout.decoratedHeight(view) + (lp?.topMargin ?: 0) + (lp?.bottomMargin ?: 0)
    }
}
