/*
 * Robolectric tests of the launch-to-main flow against a local AppServer started at the manifest's
 * server URL. They check that the ad switch config is fetched for the channel, that ads start and
 * show only when that config allows, and that the open-action upload reaches the server. Each test
 * clears the ad config and saves FIRST_SHOW_PRIVACY as true, and the server is stopped afterwards.
 */
package com.lanrania.module_host

import android.content.pm.PackageManager
import android.widget.FrameLayout
import android.widget.TextView
import adnetwork.AdNetwork
import appserver.AppServer
import com.google.gson.JsonParser
import com.lanrania.lib_base.channel.ChannelUtils
import com.lanrania.lib_base.mmkv.MMKVUtils
import com.lanrania.lib_base.utils.AppConstantUtils
import com.lanrania.module_ad_switch_manager.AdSwitchConfigUtils
import com.lanrania.module_ad_switch_manager.AdSwitchManger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AdTest {

    private var server: AppServer? = null

    @Before
    fun setUp() {
        // adConfig is a process-wide object field, so it is cleared to keep an earlier test's
        // config from counting.
        AdSwitchManger.adConfig = null
        MMKVUtils.save("FIRST_SHOW_PRIVACY", true)
    }

    @After
    fun tearDown() {
        // Uses a null check because serverDownStillOpensMain never starts a server.
        server?.stop()
    }

    private fun startServer() = AppServer.start(AppConstantUtils.getServerUrl()).also { server = it }

    private fun launchMain(): MainActivity = TestApp.follow(TestApp.launch().get(), MainActivity::class.java).get()

    private fun MainActivity.adFrame() = findViewById<FrameLayout>(R.id.adFrameLayout)

    @Test
    fun adsOnChannelStartsTheAdNetworkAndShowsAds() {
        startServer()
        val controller = TestApp.follow(TestApp.launch().get(), MainActivity::class.java)
        val main = controller.get()
        // The test expects the server's config for the default channel copied onto every AdConfig
        // field, with csjUseMediation left false.
        val config = AdSwitchManger.adConfig!!
        assertEquals("5400123", config.adAppId)
        assertEquals("888100001", config.splashId)
        assertEquals("952100002", config.interactionId)
        assertEquals("952100003", config.bannerId)
        assertEquals("952100004", config.rewardVideoId)
        assertEquals("952100005", config.fullScreenVideoId)
        assertEquals("952100006", config.informationFlowId)
        assertFalse(config.csjUseMediation)
        assertEquals("5400123", AdNetwork.appId)
        assertEquals(1, main.adFrame().childCount)
        assertEquals("Ad banner 952100003", (main.adFrame().getChildAt(0) as TextView).text)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // After pause and resume there is still one banner, because loadBannerAd empties the
        // container first, but a second dialog has been shown.
        controller.pause().resume()
        assertEquals(1, main.adFrame().childCount)
        assertEquals(2, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun statusZeroOpensMainWithoutAds() {
        startServer()
        val app = TestApp.app
        // Overrides NET_CHANNEL in the installed package's meta-data and runs ChannelUtils.init
        // again, because it caches the value. The asserts then expect status 0, no ad start and no
        // dialog.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo!!.metaData.putString("NET_CHANNEL", "1002")
        ChannelUtils.init(app)
        val main = launchMain()
        assertEquals(0, AdSwitchConfigUtils.getAdConfigEntity()!!.ad_config.status)
        assertNull(AdSwitchManger.adConfig)
        assertEquals(0, main.adFrame().childCount)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun serverDownStillOpensMain() {
        // No server is running, so the config request fails and the entity stays null, yet main
        // still opens with an empty ad frame.
        val main = launchMain()
        assertNull(AdSwitchConfigUtils.getAdConfigEntity())
        assertEquals(0, main.adFrame().childCount)
    }

    @Test
    fun unknownChannelLeavesNoConfigAndStillCallsBack() {
        startServer()
        var called = false
        AdSwitchConfigUtils.request("1001") {}
        // The first request fills the entity, so the null after the 9999 request shows that
        // request cleared it rather than never setting it.
        TestApp.waitUntil { AdSwitchConfigUtils.getAdConfigEntity() != null }
        AdSwitchConfigUtils.request("9999") { called = true }
        TestApp.waitUntil { called }
        assertNull(AdSwitchConfigUtils.getAdConfigEntity())
    }

    @Test
    fun openActionReachesTheServer() {
        val received = startServer().received
        launchMain()
        TestApp.waitUntil { received.isNotEmpty() }
        // single() also checks that exactly one upload arrived. Its fields must carry the test
        // device id and both manifest channels.
        val upload = JsonParser().parse(received.single()).asJsonObject
        assertEquals("open", upload["action"].asString)
        assertEquals(TestApp.DEVICE_ID, upload["oaid"].asString)
        assertEquals("official", upload["channel"].asString)
        assertEquals(1001, upload["net_channel"].asInt)
    }
}
