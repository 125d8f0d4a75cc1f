/*
 * Stand-in for the MagicIndicator library (tab bars over a ViewPager), which no registry here serves.
 * Written from what MainActivity and MainTabAdapter call, with only those members.
 */
package net.lucode.hackware.magicindicator

import androidx.viewpager.widget.ViewPager

object ViewPagerHelper {

    /** Page changes of the pager reach the indicator's navigator. */
    @JvmStatic
    fun bind(magicIndicator: MagicIndicator, viewPager: ViewPager) {
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                magicIndicator.onPageSelected(position)
            }
        })
    }
}
