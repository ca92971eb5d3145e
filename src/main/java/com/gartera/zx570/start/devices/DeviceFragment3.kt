/*
 * Shows a device's current speed and intensity, and passes taps on its four adjust buttons to a
 * DeviceAdjustListener. Values pushed through the ValueChangedListener methods are cached in
 * fields and written to the text views whenever a view exists. onViewCreated writes the cached
 * values again, so values set before the layout is inflated still appear. The listener comes from
 * setListener and may be null; until it is set, button taps do nothing. The companion hands out
 * one shared instance.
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

class DeviceFragment3 : Fragment(), ValueChangedListener {
    private var listener: DeviceAdjustListener? = null
    /**
     * Cached display values. Both start at 1 and are shown as soon as the view is created.
     */
    private var speedVal = 1
    private var intensityVal = 1

    override fun setSpeedValue(value: Int) {
        // view is null before onCreateView and after the view is destroyed; then only the cached
        // field changes.
        view?.findViewById<TextView>(R.id.textSpeedValue)?.run {
            text = value.toString()
        }
        speedVal = value
    }

    override fun setIntensityValue(value: Int) {
        view?.findViewById<TextView>(R.id.textIntensityValue)?.run {
            text = value.toString()
        }
        intensityVal = value
    }

    /**
     * Returns this so the call can be chained after getInstance().
     */
    fun setListener(l: DeviceAdjustListener): DeviceFragment3 {
        this.listener = l
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.device3, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.btn_intensity_down).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                listener?.run { intensityDown() }
            }
        })

        view.findViewById<ImageView>(R.id.btn_intensity_up).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                listener?.run { intensityUp() }
            }
        })

        view.findViewById<ImageView>(R.id.btn_speed_up).setOnClickListener( object : View.OnClickListener {
            override fun onClick(view: View?) {
                listener?.run { speedUp() }
            }
        })

        view.findViewById<ImageView>(R.id.btn_speed_down).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                listener?.run { speedDown() }
            }
        })

        view.findViewById<TextView>(R.id.textSpeedValue).text = speedVal.toString()
        view.findViewById<TextView>(R.id.textIntensityValue).text = intensityVal.toString()
    }

    companion object {
        private val instance = DeviceFragment3()
        fun getInstance(): DeviceFragment3 {
            return instance
        }

    }


}
