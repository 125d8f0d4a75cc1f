/*
 * Launches SplashActivity from the launcher intent against the local AppServer and checks the
 * first-run privacy dialog. Agreeing stores the flag, hands key and channel to UMConfigure,
 * records a first open time and leads to MainActivity with the ad config fetched. Refusing
 * finishes the activity, and the next launch asks again.
 */
package com.lanrania.module_host

import android.view.View
import appserver.AppServer
import com.lanrania.lib_base.mmkv.MMKVUtils
import com.lanrania.lib_base.utils.AppConstantUtils
import com.lanrania.module_ad_switch_manager.AdSwitchManger
import com.torsavel.module_privacy_album_manger.function.password.PasswordConfig
import com.umeng.commonsdk.UMConfigure
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SplashTest {

    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = AppServer.start(AppConstantUtils.getServerUrl())
        // Cleared so each test sees the config fetched again from the server.
        AdSwitchManger.adConfig = null
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Null when no dialog has been shown.
     */
    private fun privacyDialog() = ShadowDialog.getLatestDialog()

    @Test
    fun agreeingSavesTheFlagStartsThirdSdksAndAds() {
        val splash = TestApp.launch().get()
        assertTrue(privacyDialog().isShowing)
        privacyDialog().findViewById<View>(R.id.btn_agree).performClick()

        assertFalse(privacyDialog().isShowing)
        assertTrue(MMKVUtils.get("FIRST_SHOW_PRIVACY", false))
        assertEquals(AppConstantUtils.getUmKey(), UMConfigure.appKey)
        assertEquals("official", UMConfigure.channel)
        assertTrue(UMConfigure.isInit && UMConfigure.policyGranted)
        val openTime = MMKVUtils.get("FIRST_OPEN_TIME", 0L)
        assertTrue(openTime > 0L)
        TestApp.follow(splash, MainActivity::class.java)
        assertNotNull(AdSwitchManger.adConfig)
        assertTrue(splash.isFinishing)

        // The 5 ms wait makes the clock move, so a second initThirdSdk that rewrote the first open
        // time would store a different value.
        Thread.sleep(5)
        TestApp.app.initThirdSdk()
        assertEquals(openTime, MMKVUtils.get("FIRST_OPEN_TIME", 0L))
    }

    @Test
    fun refusingFinishesAndTheNextLaunchAsksAgain() {
        val splash = TestApp.launch().get()
        privacyDialog().findViewById<View>(R.id.btn_disagree).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(MMKVUtils.get("FIRST_SHOW_PRIVACY", false))
        assertEquals(0L, MMKVUtils.get("FIRST_OPEN_TIME", 0L))

        // FIRST_SHOW_PRIVACY stayed false, so the dialog comes back.
        TestApp.launch()
        assertTrue(privacyDialog().isShowing)
    }

    @Test
    fun theDialogCannotBeSkipped() {
        TestApp.launch()
        val dialog = privacyDialog()
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
        // Neither back nor a touch outside closes the dialog, so only its buttons can.
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside)
    }

    @Test
    fun laterLaunchSkipsTheDialog() {
        MMKVUtils.save("FIRST_SHOW_PRIVACY", true)
        val splash = TestApp.launch().get()
        assertNull(privacyDialog())
        TestApp.follow(splash, MainActivity::class.java)
        assertTrue(MMKVUtils.get("FIRST_OPEN_TIME", 0L) > 0L)
        assertNotNull(AdSwitchManger.adConfig)
    }

    @Test
    fun jumpWhilePausedWaitsForResumeAndBackIsSwallowed() {
        PasswordConfig.secretCheckPass = true
        val controller = TestApp.launch()
        val splash = controller.get()
        // Back on the splash screen is swallowed and does not finish it.
        splash.onBackPressed()
        assertFalse(splash.isFinishing)

        controller.pause()
        // A jump while paused starts nothing; the start waits until resume.
        splash.jumpMainActivity()
        assertNull(shadowOf(splash).nextStartedActivity)
        controller.resume()
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
        // Leaving the splash resets the vault check, so the password is asked again.
        assertFalse(PasswordConfig.secretCheckPass)
    }
}
