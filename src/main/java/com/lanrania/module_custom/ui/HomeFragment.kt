/*
 * Builds the home tab's page in code as one centered TextView showing the home tab title, with no
 * layout file inflated.
 */
package com.lanrania.module_custom.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.mingzhi.lib_base.R

/**
 * The home page.
 */
class HomeFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply {
            gravity = Gravity.CENTER
            setText(R.string.tab_home)
        }
}
