/*
 * Overlays a keypad on the activity's content view and collects digits until four are typed. Each
 * full entry is checked at once and the buffer is cleared. Setting a password takes two matching
 * entries, with the first held in firstEntry between them. A pass clears the overlay fields and
 * sets PasswordConfig.secretCheckPass, which keeps the keypad from showing again in the same
 * launch.
 */
package com.torsavel.module_privacy_album_manger.base

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.lanrania.lib_base.common.event.Event
import com.torsavel.module_privacy_album_manger.R
import com.torsavel.module_privacy_album_manger.function.password.PasswordConfig
import org.greenrobot.eventbus.EventBus

/**
 * An activity that can ask for the vault password with a keypad over its screen. With no stored
 * password the keypad sets one (entered twice); otherwise it checks the entry against it.
 */
open class VerifyBaseActivity : AppCompatActivity() {

    /**
     * Non-null exactly while the keypad is attached, which stops showPasswordIfNeed from adding a
     * second overlay.
     */
    private var passwordView: View? = null
    private var tipView: TextView? = null
    private var bubbles: LinearLayout? = null
    private val input = StringBuilder()
    /**
     * Holds the first of two set-up entries. It is null when no set-up is under way, after a
     * mismatch, and after a pass.
     */
    private var firstEntry: String? = null

    /**
     * Shows the keypad when asked and this launch has not passed the password yet.
     */
    fun showPasswordIfNeed(show: Boolean) {
        if (!show || PasswordConfig.secretCheckPass || passwordView != null) return
        val view = layoutInflater.inflate(R.layout.secret_vault_password_layout, null)
        val bubbleRow = view.findViewById<LinearLayout>(R.id.ll_bubbles)
        // Adds one bubble per digit, so updateBubbles can light the row's children by index.
        repeat(PASSWORD_LENGTH) { layoutInflater.inflate(R.layout.view_password_bubble, bubbleRow, true) }
        val keyboard = view.findViewById<View>(R.id.keyboard_view)
        // The index in KEY_IDS is the digit itself, so keyboard_key_7 at index 7 appends 7.
        KEY_IDS.forEachIndexed { digit, id ->
            keyboard.findViewById<View>(id).setOnClickListener { onDigit(digit) }
        }
        keyboard.findViewById<View>(R.id.keyboard_key_del).setOnClickListener {
            if (input.isNotEmpty()) input.deleteCharAt(input.length - 1)
            updateBubbles()
        }
        passwordView = view
        tipView = view.findViewById(R.id.tv_password_tip)
        bubbles = bubbleRow
        tipView?.setText(
            if (PasswordConfig.password.isEmpty()) R.string.album_select_secret_vault_new_password_tip
            else R.string.album_select_secret_vault_password_tip
        )
        updateBubbles()
        // Added last and at match-parent size, so the keypad covers the activity's own views.
        findViewById<ViewGroup>(android.R.id.content).addView(
            view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    private fun onDigit(digit: Int) {
        if (input.length >= PASSWORD_LENGTH) return
        input.append(digit)
        updateBubbles()
        if (input.length == PASSWORD_LENGTH) {
            val entered = input.toString()
            // Cleared before the check so the bubbles empty for the next try whether it passed or
            // failed. After pass(), bubbles is null and updateBubbles returns early.
            input.clear()
            checkEntry(entered)
            updateBubbles()
        }
    }

    private fun checkEntry(entered: String) {
        val stored = PasswordConfig.password
        val first = firstEntry
        // With no stored password: 1234 is kept and a confirm tip shows; 1234 again saves it and
        // passes; 1235 instead drops the first entry and starts over with a red tip. With a stored
        // password, only an exact match passes.
        when {
            stored.isNotEmpty() && entered == stored -> pass()
            stored.isNotEmpty() -> showTip(R.string.album_select_secret_vault_password_tip, true)
            first == null -> {
                firstEntry = entered
                showTip(R.string.album_select_secret_vault_comfirm_password_tip, false)
            }
            first == entered -> {
                PasswordConfig.password = entered
                pass()
                // Posted after the password is saved, so a receiver that reads PasswordConfig sees
                // the new value.
                EventBus.getDefault().post(Event(10002))
            }
            else -> {
                firstEntry = null
                showTip(R.string.album_select_secret_vault_new_password_tip, true)
            }
        }
    }

    /** A wrong entry shows the tip in red; a step forward in the normal colour. */
    private fun showTip(text: Int, wrong: Boolean) {
        tipView?.setText(text)
        tipView?.setTextColor(if (wrong) WRONG_COLOR else NORMAL_COLOR)
    }

    private fun pass() {
        PasswordConfig.secretCheckPass = true
        firstEntry = null
        (passwordView?.parent as? ViewGroup)?.removeView(passwordView)
        passwordView = null
        tipView = null
        bubbles = null
    }

    private fun updateBubbles() {
        val row = bubbles ?: return
        for (i in 0 until row.childCount) {
            // Bubble i is selected while i is below the typed count, so after two digits bubbles 0
            // and 1 are lit.
            row.getChildAt(i).findViewById<View>(R.id.bubble).isSelected = i < input.length
        }
    }

    companion object {
        private const val PASSWORD_LENGTH = 4
        private const val NORMAL_COLOR = 0xFF212121.toInt()
        private const val WRONG_COLOR = 0xFFD32F2F.toInt()
        private val KEY_IDS = intArrayOf(
            R.id.keyboard_key_0, R.id.keyboard_key_1, R.id.keyboard_key_2, R.id.keyboard_key_3,
            R.id.keyboard_key_4, R.id.keyboard_key_5, R.id.keyboard_key_6, R.id.keyboard_key_7,
            R.id.keyboard_key_8, R.id.keyboard_key_9
        )
    }
}
