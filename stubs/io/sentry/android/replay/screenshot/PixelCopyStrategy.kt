// Stand-in for Sentry's PixelCopyStrategy: finds the regions of a screenshot that must be masked.
package io.sentry.android.replay.screenshot

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import io.sentry.android.replay.viewhierarchy.ViewHierarchyNode

class PixelCopyStrategy {
    @JvmField val maskRects = ArrayList<Rect>()

    companion object {
        /** Keeps, clipped to [view]'s size, the bounds of every masked node under [node]. */
        @JvmStatic
        fun a(strategy: PixelCopyStrategy, node: ViewHierarchyNode, view: View) {
            val rect = Rect(node.bounds)
            if (node.shouldMask && rect.intersect(0, 0, view.width, view.height)) strategy.maskRects.add(rect)
            for (child in node.children) a(strategy, child, view)
        }

        /** Adds to [masked] every text and image view in [view]'s tree. */
        @JvmStatic
        fun c(strategy: PixelCopyStrategy, view: View, masked: ArrayList<View>) {
            if (view is TextView || view is ImageView) masked.add(view)
            if (view is ViewGroup) for (n in 0 until view.childCount) c(strategy, view.getChildAt(n), masked)
        }
    }
}
