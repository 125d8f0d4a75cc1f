/*
 * Stand-in for the MagicIndicator library (tab bars over a ViewPager), which no registry here serves.
 * Written from what MainActivity and MainTabAdapter call, with only those members.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

import android.content.Context

/** Gives CommonNavigator the number of tabs and a title view for each. */
abstract class CommonNavigatorAdapter {
    abstract fun getCount(): Int
    abstract fun getTitleView(context: Context, index: Int): IPagerTitleView
}
