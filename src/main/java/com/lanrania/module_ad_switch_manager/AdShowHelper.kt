package com.lanrania.module_ad_switch_manager

import android.app.Activity
import android.view.ViewGroup
import adnetwork.AdNetwork
import com.blankj.utilcode.util.LogUtils

/**
 * Shows the ads at a position, only when the ad start ran and the config holds an id for that kind.
 */
object AdShowHelper {

    fun loadHalfInteractionAd(activity: Activity, position: String) {
        val slotId = AdSwitchManger.adConfig?.interactionId
        if (slotId.isNullOrEmpty()) return
        LogUtils.d("interstitial at $position")
        AdNetwork.loadInterstitial(activity, slotId) { it.show() }
    }

    fun loadBannerAd(activity: Activity, position: String, container: ViewGroup) {
        val slotId = AdSwitchManger.adConfig?.bannerId
        if (slotId.isNullOrEmpty()) return
        LogUtils.d("banner at $position")
        container.removeAllViews()
        container.addView(AdNetwork.loadBanner(activity, slotId))
    }
}
