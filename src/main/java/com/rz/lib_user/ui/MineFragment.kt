/*
 * Shows the local user id in a centered TextView built in code. The id is read once, when the view
 * is created, so it shows empty if UserInfoManger.init has not run yet.
 */
package com.rz.lib_user.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.mingzhi.lib_base.R
import com.rz.lib_user.UserInfoManger

/**
 * The "mine" page: the local user's info.
 */
class MineFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply {
            gravity = Gravity.CENTER
            text = getString(R.string.mine_user_id, UserInfoManger.userId)
        }
}
