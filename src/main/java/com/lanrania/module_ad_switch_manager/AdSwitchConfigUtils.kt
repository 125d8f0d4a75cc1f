package com.lanrania.module_ad_switch_manager

import android.os.Handler
import android.os.Looper
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.lanrania.lib_base.net.ServerClient

/**
 * Fetches the ad switch config of a channel from the app's server.
 */
object AdSwitchConfigUtils {

    private var adConfigEntity: AdSwitchConfigEntity? = null

    fun getAdConfigEntity(): AdSwitchConfigEntity? = adConfigEntity

    /**
     * Fetches off the main thread and calls back on it; a failed request leaves the entity null.
     */
    fun request(channel: String, callback: () -> Unit) {
        adConfigEntity = null
        val mainHandler = Handler(Looper.getMainLooper())
        Thread {
            val entity = try {
                Gson().fromJson(ServerClient.call("/ad/switch?channel=$channel"), AdSwitchConfigEntity::class.java)
            } catch (e: Exception) {
                LogUtils.e("ad switch config request failed", e)
                null
            }
            mainHandler.post {
                adConfigEntity = entity
                callback()
            }
        }.start()
    }
}
