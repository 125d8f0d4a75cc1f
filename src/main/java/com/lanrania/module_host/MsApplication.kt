/*
 * Serves as the process Application. onCreate publishes the instance through the companion, then
 * gives the WebView a separate data directory in secondary processes and starts the dialog, MMKV,
 * constant, channel and toolkit helpers. The analytics SDK, user manager, attribution upload and
 * first-open timestamp are held back in initThirdSdk, which SplashActivity calls after privacy
 * consent. The memory callbacks forward to Glide.
 */
package com.lanrania.module_host

import android.app.Application
import android.os.Build
import android.webkit.WebView
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.kongzue.dialogx.DialogX
import com.lanrania.lib_base.channel.ChannelUtils
import com.lanrania.lib_base.mmkv.MMKVUtils
import com.lanrania.lib_base.upload.GuiYinUploadUtils
import com.lanrania.lib_base.utils.AppConstantUtils
import com.lanrania.module_custom.utils.ToolKitUtils
import com.rz.lib_user.UserInfoManger
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

class MsApplication : Application() {

    companion object {

        /**
         * The setter is private and the value is assigned in onCreate; it is null before that,
         * which is why callers use ?.
         */
        var context: MsApplication? = null
            private set

    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before init() so the companion is already set while initialization runs.
        context = this
        init()
    }

    private fun init() {
        // Must come first because setDataDirectorySuffix throws IllegalStateException once any
        // WebView has been used in the process.
        initWebView()
        DialogX.init(this)
        MMKV.initialize(this)
        AppConstantUtils.init(this)
        ChannelUtils.init(this)
        ToolKitUtils.init(this)
    }

    /**
     * SplashActivity calls this on every launch after consent, and nothing here guards against a
     * repeated call.
     */
    fun initThirdSdk() {
        //初始化友盟
        initUm()
        //初始化用户信息管理工具
        UserInfoManger.init()
        //初始化归因上传
        GuiYinUploadUtils.initOaidAction(this)
        val openTime = MMKVUtils.get("FIRST_OPEN_TIME", 0L)
        // 0L is the default for an absent key, so the time is written once and later launches keep
        // the first value.
        if (openTime == 0L) {
            //保存首次初始化时间
            MMKVUtils.save("FIRST_OPEN_TIME", System.currentTimeMillis())
        }
        LogUtils.d("同意隐私政策后初始化第三方sdk")
    }

    /**
     * 防止多进程在使用这个消息异常
     */
    private fun initWebView() {
        // Both setDataDirectorySuffix and Application.getProcessName exist only from API 28.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName: String = getProcessName()
            // The main process keeps the default directory. A process named with a ":remote"
            // suffix gets its own directory, since processes cannot share one.
            if (packageName != processName) {
                WebView.setDataDirectorySuffix(processName)
            }
        }
    }

    /**
     * 初始化友盟统计
     */
    private fun initUm() {
        val umKey = AppConstantUtils.getUmKey()
        val appChannel = ChannelUtils.getAppChannel()
        // preInit runs before init, with the same key and channel.
        UMConfigure.preInit(this, umKey, appChannel)
        UMConfigure.init(
            this,
            umKey,
            appChannel,
            UMConfigure.DEVICE_TYPE_PHONE,
            ""
        )
        //正式环境下关闭友盟日志
        UMConfigure.setLogEnabled(false)
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        // Reports consent as granted; this line is reached only through initThirdSdk, after the
        // user accepts.
        UMConfigure.submitPolicyGrantResult(this, true)
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Passes the level through so Glide trims its caches to match.
        Glide.get(this).trimMemory(level)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        Glide.get(this).onLowMemory()
    }

}
