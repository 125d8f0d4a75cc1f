package com.lanrania.lib_base.upload

import android.app.Activity
import android.app.Application
import android.provider.Settings
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.lanrania.lib_base.channel.ChannelUtils
import com.lanrania.lib_base.net.ServerClient

/**
 * Attribution uploads: reports the app's actions, with the device id and the channel, to the
 * app's server.
 */
object GuiYinUploadUtils {

    private var oaid: String? = null

    /**
     * The OAID SDK is not served, so the device id is ANDROID_ID.
     */
    fun initOaidAction(app: Application) {
        oaid = Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID)
    }

    fun openAction(activity: Activity, app: Application) {
        val body = Gson().toJson(
            mapOf(
                "action" to "open",
                "oaid" to oaid,
                "channel" to ChannelUtils.getAppChannel(),
                "net_channel" to ChannelUtils.getNetChannel()
            )
        )
        Thread {
            try {
                ServerClient.call("/upload/action", body)
            } catch (e: Exception) {
                LogUtils.e("open action upload failed", e)
            }
        }.start()
    }
}
