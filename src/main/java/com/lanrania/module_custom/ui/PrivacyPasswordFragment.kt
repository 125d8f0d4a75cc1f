/*
 * Builds the privacy-password tab in code: a centered state label above a button that posts
 * Event(10001) on the default EventBus. changeUi reads PasswordConfig every time it runs, so
 * calling it again refreshes the label after the password changes.
 */
package com.lanrania.module_custom.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lanrania.lib_base.common.event.Event
import com.mingzhi.lib_base.R
import com.torsavel.module_privacy_album_manger.function.password.PasswordConfig
import org.greenrobot.eventbus.EventBus

/**
 * The privacy-password page: whether a vault password is set, and a button that asks for it.
 */
class PrivacyPasswordFragment : Fragment() {

    /**
     * Set only between onCreateView and onDestroyView. While it is null, changeUi does nothing, so
     * calling changeUi before the view exists or after it is destroyed is harmless.
     */
    private var stateView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val state = TextView(context).apply { gravity = Gravity.CENTER }
        stateView = state
        val button = Button(context).apply {
            setText(R.string.privacy_password_open)
            setOnClickListener { EventBus.getDefault().post(Event(10001)) }
        }
        // Runs after stateView is assigned, so the first label already shows the stored state.
        changeUi()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(state)
            addView(button)
        }
    }

    /**
     * Shows the current password state from PasswordConfig.
     */
    fun changeUi() {
        stateView?.setText(
            if (PasswordConfig.password.isEmpty()) R.string.privacy_password_not_set
            else R.string.privacy_password_set
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not keep the destroyed view's label alive while it waits on
        // the back stack.
        stateView = null
    }
}
