/*
 * Supplies the Mine tab's page, a fragment that only inflates the about layout and keeps one
 * shared instance.
 */
package com.gartera.zx570.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.gartera.zx570.R

class AboutFragment : Fragment() {

    companion object {
        /**
         * One shared instance, returned to every caller.
         */
        val instance = AboutFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Passing false leaves attaching the view to the fragment machinery.
        return inflater.inflate(R.layout.fragment_about, container, false)
    }
}
