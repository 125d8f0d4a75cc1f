/*
 * Checks the main screen's three-page pager and tab bar, the two-press back exit, and that the
 * application's memory callbacks reach Glide's bitmap pool. Each test stores the privacy flag
 * first, so TestApp.follow can take the MainActivity the splash starts.
 */
package com.lanrania.module_host

import android.content.ComponentCallbacks2
import android.graphics.Bitmap
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.lanrania.lib_base.mmkv.MMKVUtils
import net.lucode.hackware.magicindicator.MagicIndicator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        // Without this flag the splash would show the privacy dialog and never start MainActivity,
        // so follow would time out.
        MMKVUtils.save("FIRST_SHOW_PRIVACY", true)
        main = TestApp.follow(TestApp.launch().get(), MainActivity::class.java).get()
    }

    private val pager get() = main.findViewById<ViewPager>(R.id.viewPager)

    private fun tabs(): List<TextView> = TestApp.views(main.findViewById<MagicIndicator>(R.id.magicIndicator)!!).filterIsInstance<TextView>()

    /**
     * True for each tab whose text color equals tab_selected, which is how the tests tell the
     * selected one.
     */
    private fun selectedTabs() = tabs().map { it.currentTextColor == ContextCompat.getColor(main, R.color.tab_selected) }

    @Test
    fun opensOnTheFirstOfThreePages() {
        assertEquals(0, pager.currentItem)
        assertEquals(3, pager.adapter!!.count)
        assertEquals(listOf("Home", "Password", "Mine"), tabs().map { it.text.toString() })
        assertEquals(listOf(true, false, false), selectedTabs())
    }

    @Test
    fun tabClickAndSwipeChangeThePageAndTheSelectedTab() {
        tabs()[1].performClick()
        assertEquals(1, pager.currentItem)
        assertEquals(listOf(false, true, false), selectedTabs())
        // Setting currentItem in code fires the pager's page-change listeners as a swipe does, so
        // the selected tab must follow.
        pager.currentItem = 2
        assertEquals(listOf(false, false, true), selectedTabs())
        val adapter = pager.adapter as FragmentPagerAdapter
        assertTrue((0..2).all { adapter.getItem(it).isAdded && adapter.getItem(it).view != null })
    }

    @Test
    fun backTwiceWithinTwoSecondsLeaves() {
        main.onBackPressed()
        // The toast is posted to the main looper and exists only after idling.
        shadowOf(main.mainLooper).idle()
        val toast = TestApp.views(ShadowToast.getLatestToast().view!!).filterIsInstance<TextView>()
        assertEquals("Press back again to exit", toast.single().text.toString())
        assertFalse(main.isFinishing)
        // Three seconds pass the two-second window, so the next press counts as a first press
        // again and only the one after it finishes.
        shadowOf(main.mainLooper).idleFor(Duration.ofSeconds(3))
        main.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun memoryCallbacksReachGlide() {
        val pool = Glide.get(main).bitmapPool
        // A pool of size zero would drop every put, and the checks below would pass for nothing.
        assertTrue(pool.maxSize > 0)
        val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        pool.put(bitmap)
        TestApp.app.onLowMemory()
        // Glide's get hands back a new bitmap when nothing fits, so a different instance shows
        // onLowMemory emptied the pool.
        assertNotSame(bitmap, pool.get(8, 8, Bitmap.Config.ARGB_8888))
        val other = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        pool.put(other)
        TestApp.app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW)
        // RUNNING_LOW is expected to keep the pooled bitmap, while COMPLETE below must clear it.
        assertSame(other, pool.get(8, 8, Bitmap.Config.ARGB_8888))
        pool.put(other)
        TestApp.app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE)
        assertNotSame(other, pool.get(8, 8, Bitmap.Config.ARGB_8888))
    }
}
