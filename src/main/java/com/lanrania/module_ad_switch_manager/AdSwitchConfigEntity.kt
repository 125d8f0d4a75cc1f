package com.lanrania.module_ad_switch_manager

/**
 * The ad switch config that the app's server gives for a channel.
 */
data class AdSwitchConfigEntity(val ad_config: AdSwitchConfig = AdSwitchConfig())

data class AdSwitchConfig(
    val status: Int = 0,
    val ad_app_id: String = "",
    val open_screen: String = "",
    val new_insert_half_screen: String = "",
    val banner: String = "",
    val incentive_video: String = "",
    val new_insert_full_screen: String = "",
    val information: String = "",
    val ad_channel: Int = 0
)
