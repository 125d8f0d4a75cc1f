/*
 * Controls startup. On first run it shows the privacy dialog: acceptance stores a flag and starts
 * the consent-gated SDKs, and refusal closes the activity. Next it fetches the remote ad switch
 * config, starts the ad SDK when ads are enabled, and moves to MainActivity. The canJump flag, set
 * by onResume and cleared by onPause, holds that move back while the activity is not in the
 * foreground, then replays it on the next resume.
 */
package com.lanrania.module_host

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lanrania.lib_base.channel.ChannelUtils
import com.lanrania.lib_base.mmkv.MMKVUtils
import com.lanrania.lib_base_ad.AdConfig
import com.lanrania.module_ad_switch_manager.AdSwitchConfigUtils
import com.lanrania.module_ad_switch_manager.AdSwitchManger
import com.lanrania.module_host.databinding.ActivitySplashLayoutBinding
import com.lanrania.module_host.dialog.PrivacyAgreementDialog
import com.torsavel.module_privacy_album_manger.function.password.PasswordConfig

class SplashActivity : AppCompatActivity() {

    internal val binding by lazy { ActivitySplashLayoutBinding.inflate(layoutInflater) }

    /**
     * Reads true only while resumed. A jump requested at any other time sets it to true and is
     * retried in the next onResume.
     */
    private var canJump: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // The flag is saved only on acceptance, so declining shows the dialog again on the next
        // launch.
        if (!MMKVUtils.get("FIRST_SHOW_PRIVACY", false)) {
            //弹出个人信息授权
            PrivacyAgreementDialog(this).setListener {
                if (it) {
                    //初始化三方sdk
                    MMKVUtils.save("FIRST_SHOW_PRIVACY", true)
                    MsApplication.context?.initThirdSdk()
                    initAdSdk()
                } else {
                    finish()
                }
            }.show()
        } else {
            MsApplication.context?.initThirdSdk()
            initAdSdk()
        }
    }

    private fun initAdSdk() {
        AdSwitchConfigUtils.request(ChannelUtils.getNetChannel().toString()) {
            AdSwitchConfigUtils.getAdConfigEntity()?.apply entity@{
                // Status 0 skips building the AdConfig and starting the SDK, and goes straight to
                // MainActivity.
                if (this.ad_config.status == 0) {
                    //默认关闭广告操作
                    jumpMainActivity()
                    // Returns from the request lambda, so nothing below runs for this response.
                    return@request
                }
                // Copies each placement id from the remote ad_config into the matching AdConfig
                // field.
                val config = AdConfig().apply {
                    this.adAppId = this@entity.ad_config.ad_app_id//穿山甲申请的appid
                    this.splashId = this@entity.ad_config.open_screen//启动页
                    this.interactionId = this@entity.ad_config.new_insert_half_screen//插屏广告
                    this.bannerId = this@entity.ad_config.banner//banner
                    this.rewardVideoId = this@entity.ad_config.incentive_video//激励视频
                    this.fullScreenVideoId = this@entity.ad_config.new_insert_full_screen//全屏视频
                    this.informationFlowId = this@entity.ad_config.information//信息流广告
                    this.csjUseMediation =
                        this@entity.ad_config.ad_channel == 2//是否穿山甲使用聚合广告
                }
                // The jump is made in the completion callback, so MainActivity opens only after
                // the SDK reports that initialization is done.
                AdSwitchManger.initAdSdkV3(
                    this@SplashActivity.application,
                    false,
                    1,
                    config
                ) {
                    jumpMainActivity()
                }
            } ?: jumpMainActivity()
        }
    }

    override fun onResume() {
        super.onResume()
        // On the first resume canJump is false, so there is no jump and it becomes true. If a jump
        // was deferred while paused, the flag is already true here, and the move happens now.
        if (canJump) {
            //跳转到主页
            jumpMainActivity()
        }
        canJump = true
    }

    override fun onPause() {
        super.onPause()
        canJump = false
    }

    internal fun jumpMainActivity() {
        // For example, if the callback fires while an ad or another app covers the screen, onPause
        // has set the flag to false. This call then only sets it to true, and onResume completes
        // the move.
        if (!canJump) {
            canJump = true
            return
        }
        // Reset to false every time, just before MainActivity starts.
        PasswordConfig.secretCheckPass = false
        MainActivity.start(this)
        finish()
    }

    /**
     * Empty and without a call to super, so back presses on the splash screen do nothing.
     */
    override fun onBackPressed() {

    }

}
