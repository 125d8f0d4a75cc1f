package com.lanrania.lib_base.channel

import android.content.Context
import com.lanrania.lib_base.utils.AppConstantUtils

/**
 * The channel the app was published on (for statistics) and the channel number the app's server
 * knows it by.
 */
object ChannelUtils {

    private var appChannel = ""
    private var netChannel = 0

    fun init(context: Context) {
        appChannel = AppConstantUtils.getMetaData(context, "APP_CHANNEL")
        netChannel = AppConstantUtils.getMetaData(context, "NET_CHANNEL").toIntOrNull() ?: 0
    }

    fun getAppChannel(): String = appChannel

    fun getNetChannel(): Int = netChannel
}
