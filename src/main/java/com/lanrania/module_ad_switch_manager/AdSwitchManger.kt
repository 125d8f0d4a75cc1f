package com.lanrania.module_ad_switch_manager

import android.app.Application
import com.lanrania.lib_base_ad.AdConfig
import adnetwork.AdNetwork

/**
 * Starts the ad network with the config the splash built, and keeps that config for AdShowHelper.
 */
object AdSwitchManger {

    /** Null until the ad start ran. */
    var adConfig: AdConfig? = null

    fun initAdSdkV3(
        application: Application,
        isDebug: Boolean,
        adType: Int,
        config: AdConfig,
        callback: () -> Unit
    ) {
        adConfig = config
        AdNetwork.start(application, config.adAppId, isDebug)
        callback()
    }
}
