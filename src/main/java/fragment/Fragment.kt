/*
 * Maps a view's visibility onto the Visibility enum, which a fragment operation keeps as its final
 * state.
 */
package fragment

import android.view.View

class Fragment {
    @JvmField
    var rootView: View? = null
}

class FragmentOperation(@JvmField val fragment: Fragment, @JvmField var finalState: Visibility)

enum class Visibility { REMOVED, VISIBLE, GONE, INVISIBLE }

object VisibilityMapper {
    /** A fully transparent visible view counts as INVISIBLE. */
    @JvmStatic
    fun fromView(view: View): Visibility {
        // Alpha is checked first, so a VISIBLE view at alpha 0 maps to INVISIBLE. At alpha 0.5 it
        // stays VISIBLE.
        if (view.alpha == 0f && view.visibility == View.VISIBLE) return Visibility.INVISIBLE
        return when (view.visibility) {
            View.VISIBLE -> Visibility.VISIBLE
            View.INVISIBLE -> Visibility.INVISIBLE
            View.GONE -> Visibility.GONE
            else -> throw IllegalArgumentException("Unknown visibility " + view.visibility)
        }
    }
}
