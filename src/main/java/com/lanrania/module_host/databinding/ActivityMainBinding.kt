/*
 * Inflates activity_main with no parent and looks up the pager, the tab indicator and the ad
 * container by id. It returns them together as typed fields.
 */
package com.lanrania.module_host.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import com.lanrania.module_host.R
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * The binding of activity_main, as view binding would generate it.
 */
class ActivityMainBinding private constructor(
    val root: View,
    val viewPager: ViewPager,
    val magicIndicator: MagicIndicator,
    val adFrameLayout: FrameLayout
) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityMainBinding {
            val root = inflater.inflate(R.layout.activity_main, null, false)
            // Each lookup is forced with !!, so a layout missing any of these ids fails here with
            // a NullPointerException instead of later at first use.
            return ActivityMainBinding(
                root,
                root.findViewById<ViewPager>(R.id.viewPager)!!,
                root.findViewById<MagicIndicator>(R.id.magicIndicator)!!,
                root.findViewById<FrameLayout>(R.id.adFrameLayout)!!
            )
        }
    }
}
