/*
 * Supplies the tab indicator with one title view per TabInfoEntity, coloured from tab_normal and
 * tab_selected. A click on a title moves the ViewPager to that title's index. The list order must
 * match the pager's page order, because the tab index is used as the page index.
 */
package com.lanrania.module_host.adapter

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.lanrania.module_host.R
import com.lanrania.module_host.entity.TabInfoEntity
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * The main screen's tab bar: a title for each tab; a click shows that page.
 */
class MainTabAdapter(
    context: Context,
    private val viewPager: ViewPager,
    private val data: List<TabInfoEntity>
) : CommonNavigatorAdapter() {

    override fun getCount(): Int = data.size

    override fun getTitleView(context: Context, index: Int): IPagerTitleView =
        SimplePagerTitleView(context).apply {
            setText(data[index].title)
            normalColor = ContextCompat.getColor(context, R.color.tab_normal)
            selectedColor = ContextCompat.getColor(context, R.color.tab_selected)
            // Each title view captures its own index, so tapping the third title sets the pager to
            // page 2.
            setOnClickListener { viewPager.currentItem = index }
        }
}
