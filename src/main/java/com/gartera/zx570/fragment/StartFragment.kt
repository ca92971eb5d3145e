/*
 * Runs a three-page ViewPager flow: page 0 picks a type, page 1 picks device mode, work mode and
 * power, and page 2 receives them and can be stopped. onViewCreated wires each page's listener so
 * the pages move the pager and pass values forward, and setHistory jumps straight to page 2 from a
 * stored record. fragment2 is lateinit and set only in onViewCreated, so onBackPress and
 * setHistory must not be called before that. Moving to page 2 is refused with a toast while
 * MainActivity.deviceList is empty.
 */
package com.gartera.zx570.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.gartera.zx570.MainActivity
import com.gartera.zx570.R
import com.gartera.zx570.entity.HistoryEntity
import com.gartera.zx570.start.StartFragment0
import com.gartera.zx570.start.StartFragment1
import com.gartera.zx570.start.StartFragment2
import com.gartera.zx570.utils.ToastUtil

import kotlinx.android.synthetic.main.fragment_start.*

class StartFragment : Fragment(){
    companion object {
        /**
         * One shared fragment object returned to every caller.
         */
        val instance = StartFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_start, container, false)
    }

    // Also used by onBackPress and setHistory, which rely on onViewCreated having assigned it.
    lateinit var fragment2: StartFragment2
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = MyAdapter(childFragmentManager)
        // With three pages, a limit of 3 keeps every page alive, so the listeners can call setType
        // and setDeviceMode on pages that are not showing.
        viewpager.offscreenPageLimit = 3
        viewpager.adapter = adapter
        // The pages restored from saved state, else getItem's shared instances, so listeners set
        // here land on the fragments the pager shows. The casts rely on positions 0 to 2 never
        // returning null.
        val fragment0 = (page(0) ?: adapter.getItem(0)) as StartFragment0
        val fragment1 = (page(1) ?: adapter.getItem(1)) as StartFragment1
        fragment2 = (page(2) ?: adapter.getItem(2)) as StartFragment2
        // Choosing a type on page 0 slides to page 1 and hands the type over.
        fragment0.listener = object : StartFragment0.SF0Listener {
            override fun select(type: Int) {
                viewpager.setCurrentItem(1, true)
                fragment1.setType(type)
            }
        }
        fragment1.listener = object : StartFragment1.SF1Listener {
            override fun start(deviceMode: Int, workMode: Int, power: Int) {
                // With no connected device the pager stays on page 1 and only the toast appears.
                if (MainActivity.deviceList.size != 0) {
                    fragment2.setDeviceMode(deviceMode, workMode, power)
                    viewpager.setCurrentItem(2, true)
                } else ToastUtil.show(context!!, "No Device Connected")
            }

            override fun back() {
                viewpager.setCurrentItem(0, true)
            }
        }
        fragment2.listener = object : StartFragment2.SF2Listener {
            override fun back() {
                // Stops page 2 before sliding back, the same order onBackPress uses.
                fragment2.stop()
                viewpager.setCurrentItem(1, true)
            }
        }
    }

    // The tag FragmentPagerAdapter gives the page at this position.
    private fun page(position: Int) = childFragmentManager.findFragmentByTag("android:switcher:" + viewpager.id + ":" + position)

    // Returns the index of the visible page, from 0 to 2.
    fun getCurrentPage(): Int {
        return viewpager.currentItem
    }

    fun onBackPress() {
        // On page 0 no branch matches and the call does nothing.
        when (viewpager.currentItem) {
            1 -> {
                viewpager.setCurrentItem(0, true)
            }
            2 -> {
                fragment2.stop()
                viewpager.setCurrentItem(1, true)
            }
        }
    }

    fun setItem0() {
        // false switches without the slide animation.
        viewpager.setCurrentItem(0, false)
    }

    fun setHistory(entity: HistoryEntity?) {
        if (entity == null)
            return
        if (MainActivity.deviceList.size != 0) {
            // Unlike the start listener, this also passes the stored duration.
            fragment2.setDeviceMode(entity.deviceMode, entity.workMode, entity.power, entity.duration)
            viewpager.setCurrentItem(2, true)
        } else ToastUtil.show(context!!, "No Device Connected")
    }

    private class MyAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment? {
            // Positions outside 0 to 2 return null, and getCount of 3 keeps the pager from asking
            // for them.
            var fragment: Fragment? = null
            when (position) {
                0 -> {
                    fragment = StartFragment0.instance
                }
                1 -> {
                    fragment = StartFragment1.instance
                }
                2 -> {
                    fragment = StartFragment2.getInstance()
                }
            }
            return fragment
        }

        override fun getCount(): Int {
            return 3
        }
    }
}
