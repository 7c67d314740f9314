/*
 * Serves ViewPager2 pages straight from the given list: its size is the page count and each
 * position returns the fragment at that index.
 */
package com.ralrazo.ui.city

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Pages follow the given fragment manager and the activity's lifecycle.
 */
class CityPagerAdapter(activity: FragmentActivity, manager: FragmentManager, private val fragments: ArrayList<Fragment>) :
    FragmentStateAdapter(manager, activity.lifecycle) {

    override fun getItemCount() = fragments.size

    override fun createFragment(position: Int) = fragments[position]
}
