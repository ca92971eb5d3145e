/*
 * Feeds the main pager four fixed pages in order: home, start, history and about. Each page is a
 * shared instance held by its fragment class rather than a new fragment.
 */
package com.gartera.zx570.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.gartera.zx570.fragment.AboutFragment
import com.gartera.zx570.fragment.HistoryFragment
import com.gartera.zx570.fragment.HomeFragment
import com.gartera.zx570.fragment.StartFragment

class PageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment? {
        return when (position) {
            0 -> HomeFragment.instance
            1 -> StartFragment.instance
            2 -> HistoryFragment.instance
            3 -> AboutFragment.instance
            else -> null
        }
    }

    /**
     * Keeps the pager's positions in 0 to 3, so the null branch in getItem is never asked for.
     */
    override fun getCount() = 4

}
