/*
 * Stand-in for Umeng's analytics start (com.umeng.commonsdk.UMConfigure). The analytics service is
 * not rebuilt here, and the served jar fails the JVM's verifier under Robolectric. This plain
 * stand-in only keeps what the app hands it: the key, the channel, the policy grant and whether
 * init ran.
 */
package com.umeng.commonsdk

import android.content.Context

object UMConfigure {

    const val DEVICE_TYPE_PHONE = 1

    var appKey: String? = null
        private set
    var channel: String? = null
        private set
    var isInit = false
        private set
    var policyGranted = false
        private set

    @JvmStatic
    fun preInit(context: Context, appKey: String?, channel: String?) {
        this.appKey = appKey
        this.channel = channel
    }

    @JvmStatic
    fun init(context: Context, appKey: String?, channel: String?, deviceType: Int, pushSecret: String?) {
        this.appKey = appKey
        this.channel = channel
        isInit = true
    }

    @JvmStatic
    fun setLogEnabled(enabled: Boolean) {
    }

    @JvmStatic
    fun submitPolicyGrantResult(context: Context, granted: Boolean) {
        policyGranted = granted
    }
}
