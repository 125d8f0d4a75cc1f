/*
 * Hosts the main screen: a ViewPager with three fragments (home, privacy password, mine) linked to
 * a MagicIndicator tab bar, plus EventBus handling and ads. onCreate sets the content view,
 * registers with EventBus, builds the pager and then starts the upload action. onDestroy
 * unregisters from EventBus, pairing with that registration. Every onResume loads a half-screen
 * interstitial and a banner into the layout's ad container. Back presses go through AppExit, which
 * is given a toast callback asking for one more press.
 */
package com.lanrania.module_host

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.mingzhi.lib_base.R
import com.lanrania.lib_base.common.event.Event
import com.lanrania.lib_base.upload.GuiYinUploadUtils
import com.lanrania.lib_base.utils.AppExit
import com.lanrania.module_ad_switch_manager.AdShowHelper
import com.lanrania.module_custom.ui.HomeFragment
import com.lanrania.module_custom.ui.PrivacyPasswordFragment
import com.lanrania.module_host.adapter.DefaultViewPagerAdapter
import com.lanrania.module_host.adapter.MainTabAdapter
import com.lanrania.module_host.databinding.ActivityMainBinding
import com.lanrania.module_host.entity.TabInfoEntity
import com.rz.lib_user.ui.MineFragment
import com.torsavel.module_privacy_album_manger.base.VerifyBaseActivity
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : VerifyBaseActivity() {

    /**
     * Inflated on first access, which is setContentView in onCreate; later uses such as the banner
     * container in onResume share that same instance.
     */
    private val binding by lazy { ActivityMainBinding.inflate(layoutInflater) }

    /**
     * A field rather than a local, so events reach the same instance shown in the pager. After a
     * recreate the pager shows the restored fragment, so the field takes that one.
     */
    private val privacyPasswordFragment by lazy {
        // Resolved on first access inside initNavAdapter, after super.onCreate has restored
        // fragments, so firstOrNull can find a restored instance rather than creating a second
        // one.
        supportFragmentManager.fragments.filterIsInstance<PrivacyPasswordFragment>().firstOrNull() ?: PrivacyPasswordFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Registered in onCreate and removed in onDestroy, so events are still delivered while the
        // activity is paused or stopped.
        EventBus.getDefault().register(this)
        initView()
        initData()
    }

    fun initView() {
        ImmersionBar.with(this, false)
            .statusBarDarkFont(false)
            .init()
        initNavAdapter(binding)

    }

    fun initData() {
        GuiYinUploadUtils.openAction(this, this.application)
    }

    private fun initNavAdapter(viewBinding: ActivityMainBinding) {
        val fragmentList = ArrayList<Fragment>()
        fragmentList.add(HomeFragment())
        fragmentList.add(privacyPasswordFragment)
        fragmentList.add(MineFragment())
        val tabAdapter = MainTabAdapter(this, viewBinding.viewPager, TabInfoEntity.data)
        val navigator = CommonNavigator(this)
        navigator.adapter = tabAdapter
        navigator.isAdjustMode = true
        viewBinding.magicIndicator.navigator = navigator
        // With this behavior only the visible page's fragment reaches RESUMED, and the other pages
        // are held at STARTED.
        val adapter = DefaultViewPagerAdapter(supportFragmentManager, fragmentList, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        binding.viewPager.adapter = adapter
        // The limit equals the page count, which is 3. The farthest page is only 2 away, so no
        // page's view is ever torn down when switching tabs.
        binding.viewPager.offscreenPageLimit = fragmentList.size
        // Keeps the indicator's selection and scroll position in step with the pager in both
        // directions.
        ViewPagerHelper.bind(binding.magicIndicator, binding.viewPager)
        // The false argument selects the home page at index 0 without a scroll animation.
        binding.viewPager.setCurrentItem(0, false)
    }

    override fun onBackPressed() {
        AppExit.onBackPressed(this, {
            ToastUtils.showShort(getString(R.string.base_app_exit_one_more_press))
        })
    }

    companion object {

        /**
         * No intent flags are set, so MainActivity opens in the caller's task; SplashActivity
         * finishes itself right after calling this.
         */
        fun start(context: Activity) {
            val intent = Intent(context, MainActivity::class.java)
            context.startActivity(intent)
        }

    }

    /**
     * MAIN mode runs the handler on the main thread whatever thread posted, so it may touch
     * fragment UI. The two type checks are independent, and any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(event: Event) {
        if (event.type == 10001) {
            showPasswordIfNeed(true)
        }
        // Uses the field, so the change reaches the same fragment instance that the pager
        // displays.
        if (event.type == 10002) {
            //修改了密码样式
            privacyPasswordFragment.changeUi()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from another activity requests both ads again.
        AdShowHelper.loadHalfInteractionAd(this, "home_half_interaction")
        AdShowHelper.loadBannerAd(this, "home_banner_page", binding.adFrameLayout)
    }
}
