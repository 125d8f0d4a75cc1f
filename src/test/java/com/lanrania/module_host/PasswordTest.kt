/*
 * Drives the privacy-password page on the main screen's second tab through its digit keyboard and
 * checks what PasswordConfig stores. A password is set by two equal 4-digit entries, and a
 * mismatch starts over. A stored password is asked once per launch and then let through until the
 * next launch.
 */
package com.lanrania.module_host

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.lanrania.lib_base.common.event.Event
import com.lanrania.lib_base.mmkv.MMKVUtils
import com.lanrania.module_custom.ui.PrivacyPasswordFragment
import com.torsavel.module_privacy_album_manger.function.password.PasswordConfig
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.torsavel.module_privacy_album_manger.R as VaultR

@RunWith(RobolectricTestRunner::class)
class PasswordTest {

    @Before
    fun setUp() = MMKVUtils.save("FIRST_SHOW_PRIVACY", true)

    private fun launchMain(): MainActivity =
        TestApp.follow(TestApp.launch().get(), MainActivity::class.java).get()

    /** Opens the privacy-password page and taps its button. */
    private fun MainActivity.tapVault() {
        findViewById<ViewPager>(R.id.viewPager)!!.currentItem = 1
        // The page must show exactly one Button; single() fails otherwise.
        page().filterIsInstance<Button>().single().performClick()
    }

    /**
     * The fragment's visible views in layout order with its root first, so index 1 is the status
     * line the tests read.
     */
    private fun MainActivity.page() = TestApp.views(supportFragmentManager.fragments.single { it is PrivacyPasswordFragment }.requireView())

    /**
     * Null once no view with this id is in the activity, which the tests take as the password
     * screen having closed.
     */
    private fun MainActivity.tip(): String? = findViewById<TextView>(VaultR.id.tv_password_tip)?.text?.toString()

    private fun MainActivity.enter(digits: String) = digits.forEach {
        // Each id is found by reflection on the vault R class, so every character needs a
        // keyboard_key_ id: "12" clicks keyboard_key_1, then keyboard_key_2.
        findViewById<View>(VaultR.id::class.java.getField("keyboard_key_$it").getInt(null))!!.performClick()
    }

    @Test
    fun settingThePasswordStoresAndPassesIt() {
        val main = launchMain()
        assertEquals("Vault password: not set", (main.page()[1] as TextView).text.toString())
        main.tapVault()
        assertEquals("Set a new 4-digit vault password", main.tip())
        main.enter("12")
        // Two entered digits light two bubbles.
        assertEquals(2, TestApp.views(main.findViewById(VaultR.id.ll_bubbles)!!).count { it.isSelected })
        main.enter("34")
        assertEquals("Enter the new password again", main.tip())
        main.enter("1234")
        assertEquals("1234", PasswordConfig.password)
        assertTrue(PasswordConfig.secretCheckPass)
        assertNull(main.tip())
        assertEquals("Vault password: set", (main.page()[1] as TextView).text.toString())
    }

    @Test
    fun aRecreatedMainScreenStillShowsPasswordChanges() {
        // recreate() replaces the activity with a new instance, and the event must reach that one
        // to update its page text.
        val main = TestApp.follow(TestApp.launch().get(), MainActivity::class.java).recreate().get()
        PasswordConfig.password = "1234"
        EventBus.getDefault().post(Event(10002))
        assertEquals("Vault password: set", (main.page()[1] as TextView).text.toString())
    }

    @Test
    fun aMismatchStartsOver() {
        val main = launchMain()
        main.tapVault()
        main.enter("1234")
        main.enter("5678")
        assertEquals("Set a new 4-digit vault password", main.tip())
        // A mismatch stores nothing and leaves the check unpassed.
        assertEquals("", PasswordConfig.password)
        assertFalse(PasswordConfig.secretCheckPass)
        main.enter("5678")
        main.enter("5678")
        assertEquals("5678", PasswordConfig.password)
    }

    @Test
    fun aStoredPasswordIsAskedOncePerLaunch() {
        PasswordConfig.password = "1234"
        // Both are set before launch, yet the tap below still asks, so the launch clears
        // secretCheckPass.
        PasswordConfig.secretCheckPass = true
        val main = launchMain()
        main.tapVault()
        assertEquals("Enter the vault password", main.tip())
        main.enter("9999")
        assertEquals("Enter the vault password", main.tip())
        // A wrong entry clears the bubbles for a fresh try.
        assertEquals(0, TestApp.views(main.findViewById(VaultR.id.ll_bubbles)!!).count { it.isSelected })
        assertFalse(PasswordConfig.secretCheckPass)
        main.enter("1234")
        assertTrue(PasswordConfig.secretCheckPass)
        assertNull(main.tip())
        main.tapVault()
        // Once passed, a second tap opens without a prompt.
        assertNull(main.tip())
    }
}
