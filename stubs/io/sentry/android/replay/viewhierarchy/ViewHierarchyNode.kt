// Stand-in for Sentry's ViewHierarchyNode: a view's bounds, whether it is masked, and its children.
package io.sentry.android.replay.viewhierarchy

import android.graphics.Rect

class ViewHierarchyNode(@JvmField val bounds: Rect, @JvmField val shouldMask: Boolean, @JvmField val children: List<ViewHierarchyNode> = emptyList())
