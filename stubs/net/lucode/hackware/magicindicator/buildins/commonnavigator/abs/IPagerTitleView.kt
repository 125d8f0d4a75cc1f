/*
 * Stand-in for the MagicIndicator library (tab bars over a ViewPager), which no registry here serves.
 * Written from what MainActivity and MainTabAdapter call, with only those members.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

interface IPagerTitleView {
    fun onSelected(index: Int, totalCount: Int)
    fun onDeselected(index: Int, totalCount: Int)
}
