package app.wrapper

import analytics.AnalyticsContext
import analytics.AnalyticsHandler
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup.MarginLayoutParams
import fragment.Fragment
import fragment.FragmentOperation
import fragment.Visibility
import loader.LoadRequest
import loader.LoaderImpl
import loader.Source
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import player.PlaybackState
import player.PlayerImpl
import java.util.ArrayDeque
import java.util.concurrent.locks.ReentrantReadWriteLock

@RunWith(RobolectricTestRunner::class)
class BaseWrapperTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun b1_createOncePerKey() {
        var calls = 0
        val memo = MemoWrapper { calls++; null }
        assertNull(memo.create("a"))
        assertNull(memo.create("a"))
        memo.create("b")
        assertEquals(2, calls)
    }

    @Test
    fun b2_createLoader() {
        val source = object : Source {}
        val loader = RoleWrapper(source).createLoader(LoadRequest()) as LoaderImpl
        assertSame(source, loader.source)
    }

    @Test
    fun b3_forOrientation() {
        val layout = LayoutContext().apply { insets.set(1, 0, 1, 0) }
        val view = View(context)
        view.layoutParams = MarginLayoutParams(30, 50).apply { leftMargin = 3 }
        view.measure(MeasureSpec.makeMeasureSpec(30, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(50, MeasureSpec.EXACTLY))
        val horizontal = BaseWrapper.forOrientation(layout, 0)
        val vertical = BaseWrapper.forOrientation(layout, 1)
        assertEquals(listOf(35, 50), listOf(horizontal.getWidth(view), horizontal.getHeight(view)))
        assertEquals(listOf(50, 35), listOf(vertical.getWidth(view), vertical.getHeight(view)))
        assertThrows(IllegalArgumentException::class.java) { BaseWrapper.forOrientation(layout, 2) }
    }

    @Test
    fun b4_unlockWrite() {
        val wrapper = RoleWrapper(2)
        val lock = wrapper.holder as ReentrantReadWriteLock
        lock.writeLock().lock()
        wrapper.unlockWrite()
        assertFalse(lock.isWriteLocked)
    }

    @Test
    fun b5_updateMembershipByIdentity() {
        val events = ArrayList<String>()
        val set = MembershipWrapper({ events.add("active") }, { events.add("inactive") })
        val first = String(charArrayOf('x'))
        val second = String(charArrayOf('x'))
        set.updateMembership(first, true)
        set.updateMembership(second, true)
        set.updateMembership(first, false)
        set.updateMembership(first, false)
        assertEquals(listOf("active"), events)
        set.updateMembership(second, false)
        assertEquals(listOf("active", "inactive"), events)
    }

    @Test
    fun b6_closeController() {
        val analytics = AnalyticsContext().apply { handler = AnalyticsHandler() }
        val wrapper = RoleWrapper(analytics)
        assertThrows(IllegalStateException::class.java) { wrapper.closeController() }
        analytics.handler.initialized = true
        wrapper.closeController()
        assertTrue(analytics.handler.worker.isShutdown)
    }

    @Test
    fun b7_moveItem() {
        val player = PlayerImpl(listOf("a", "b", "c", "d", "e"), Looper.getMainLooper())
        player.playbackState = PlaybackState(player.currentTimeline(), 1, 500L)
        player.moveItem(1, 9)
        assertEquals(listOf("a", "c", "d", "e", "b"), player.holders)
        assertEquals(listOf("a", "c", "d", "e", "b"), player.currentTimeline().items)
        assertEquals(4, player.playbackState.windowIndex)
        assertEquals(500L, player.playbackState.positionMs)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(player.holders, player.worker.items)
    }

    @Test
    fun b8_isViewVisible() {
        val fragment = Fragment().apply { rootView = View(context).apply { visibility = View.GONE } }
        assertTrue(RoleWrapper(FragmentOperation(fragment, Visibility.INVISIBLE)).isViewVisible())
        assertFalse(RoleWrapper(FragmentOperation(fragment, Visibility.VISIBLE)).isViewVisible())
    }

    @Test
    fun b9_enqueueKeepsTwenty() {
        val wrapper = RoleWrapper(3)
        repeat(25) { wrapper.enqueue {} }
        assertEquals(20, (wrapper.holder as ArrayDeque<*>).size)
    }

    @Test
    fun b10_emptyMapAndDefaultAccessors() {
        val wrapper = RoleWrapper(0)
        assertTrue(wrapper.emptyMap().isEmpty())
        assertThrows(NullPointerException::class.java) { wrapper.getContext() }
        assertThrows(NullPointerException::class.java) { wrapper.getLogger() }
        assertThrows(NullPointerException::class.java) { wrapper.getHandler() }
        assertThrows(NullPointerException::class.java) { wrapper.getAttachment() }
        assertThrows(NullPointerException::class.java) { wrapper.getRendering() }
    }
}
