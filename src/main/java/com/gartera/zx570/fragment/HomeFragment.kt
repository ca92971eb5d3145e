/*
 * Home screen whose three buttons either post scan and last-history events on the default EventBus
 * or open a shop page. The click streams are wired in onViewCreated, after the layout from
 * onCreateView exists, because the synthetic button references need it.
 */
package com.gartera.zx570.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.gartera.zx570.Constants
import com.gartera.zx570.R
import com.gartera.zx570.utils.MyEvent
import com.jakewharton.rxbinding2.view.RxView

import kotlinx.android.synthetic.main.fragment_home.*

import org.greenrobot.eventbus.EventBus

import java.util.concurrent.TimeUnit

class HomeFragment: Fragment(){

    companion object {
        /**
         * One shared fragment object returned to every caller.
         */
        val instance = HomeFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // throttleFirst keeps the first click and drops any others within one second, so a double
        // tap posts a single event.
        RxView.clicks(btn_connect).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe {
            // This fragment only posts the event; whichever subscriber is registered for MyEvent
            // on the default bus acts on it.
            EventBus.getDefault().post(MyEvent(Constants.EVENT_SCAN))
        }
        RxView.clicks(btn_last).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe {
            EventBus.getDefault().post(MyEvent(Constants.EVENT_LAST_HISTORY))
        }
        RxView.clicks(button_buy).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe {
            val uri = Uri.parse("http://www.shop.example")
            // ACTION_VIEW with an http Uri lets the system pick an app that can show the page.
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        }
    }
}
