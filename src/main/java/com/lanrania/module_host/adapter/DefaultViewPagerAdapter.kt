/*
 * Serves pages from a fixed fragment list to FragmentPagerAdapter. The position indexes the list
 * directly, and the behavior flag passes straight to the superclass.
 */
package com.lanrania.module_host.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * A pager adapter over a fixed list of fragments.
 */
class DefaultViewPagerAdapter(
    fragmentManager: FragmentManager,
    private val fragments: List<Fragment>,
    behavior: Int
) : FragmentPagerAdapter(fragmentManager, behavior) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
