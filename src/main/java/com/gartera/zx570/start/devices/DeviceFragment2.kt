/*
 * Works like DeviceFragment0 and DeviceFragment1 with the device2 layout. Button taps call
 * speedUp, speedDown, intensityUp or intensityDown on the listener, and the results are expected
 * back through the two ValueChangedListener setters. Because the setters cache each number before
 * or without a view, a fragment whose view is created later still opens showing the latest speed
 * and intensity.
 */
package com.gartera.zx570.start.devices

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.gartera.zx570.R
import com.gartera.zx570.interfaces.DeviceAdjustListener
import com.gartera.zx570.interfaces.ValueChangedListener

class DeviceFragment2 : Fragment(), ValueChangedListener {

    /**
     * The companion object holds the single shared fragment that callers reuse.
     */
    companion object { val instance = DeviceFragment2() }

    override fun setSpeedValue(value: Int) {
        // Skipped while the view is absent; the cached speedVal still records the number.
        view?.findViewById<TextView?>(R.id.textSpeedValue)?.text = value.toString()
        speedVal = value
    }

    override fun setIntensityValue(value: Int) {
        view?.findViewById<TextView?>(R.id.textIntensityValue)?.text = value.toString()
        intensityVal = value
    }

    private var listener: DeviceAdjustListener? = null
    /**
     * Returns the fragment itself, so the listener can be attached in the same expression that
     * fetches instance.
     */
    fun setListener(l: DeviceAdjustListener): DeviceFragment2 { listener = l; return this }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.device2, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each button forwards exactly one call, and nothing happens if no listener has been set.
        getView()!!.findViewById<ImageView>(R.id.btn_intensity_down).setOnClickListener { listener?.intensityDown() }
        getView()!!.findViewById<ImageView>(R.id.btn_intensity_up).setOnClickListener   { listener?.intensityUp()   }
        getView()!!.findViewById<ImageView>(R.id.btn_speed_up).setOnClickListener       { listener?.speedUp()      }
        getView()!!.findViewById<ImageView>(R.id.btn_speed_down).setOnClickListener     { listener?.speedDown()    }

        val speedTextView = getView()!!.findViewById<TextView>(R.id.textSpeedValue)
        val intensityTextView = getView()!!.findViewById<TextView>(R.id.textIntensityValue)

        // If setIntensityValue(3) ran earlier, the intensity text starts at 3 instead of the
        // default 1.
        speedTextView.text=speedVal.toString()
        intensityTextView.text=intensityVal.toString()
    }
    private var speedVal:Int=1
    private var intensityVal:Int=1
}
