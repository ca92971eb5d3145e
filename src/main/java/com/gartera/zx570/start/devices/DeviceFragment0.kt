/*
 * Shows a speed value and an intensity value from the device0 layout, with four image buttons that
 * only forward taps to a DeviceAdjustListener. The owner pushes new numbers back through the
 * ValueChangedListener setters. Each setter updates the text if a view exists and always caches
 * the number in speedVal or intensityVal, so onViewCreated can display values that were set
 * earlier.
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

class DeviceFragment0 : Fragment() ,ValueChangedListener{

    companion object {
        /**
         * Created once together with the companion object; callers share this one fragment.
         */
        val instance = DeviceFragment0()
    }

    override fun setSpeedValue(value: Int) {
        // When there is no view, the text update is skipped and only the cached value changes.
        view?.findViewById<TextView?>(R.id.textSpeedValue)?.text = value.toString()
        speedVal = value
    }

    override fun setIntensityValue(value: Int) {
        view?.findViewById<TextView?>(R.id.textIntensityValue)?.text = value.toString()
        intensityVal = value
    }

    private var listener: DeviceAdjustListener? = null
    /**
     * Returns this so the call can be chained, as in instance.setListener(l).
     */
    fun setListener(l: DeviceAdjustListener): DeviceFragment0 {
        listener = l; return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.device0, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A tap only notifies the listener; the shown number changes only when setSpeedValue or
        // setIntensityValue is called.
        getView()!!.findViewById<ImageView>(R.id.btn_intensity_down).setOnClickListener { listener?.intensityDown() }
        getView()!!.findViewById<ImageView>(R.id.btn_intensity_up).setOnClickListener   { listener?.intensityUp()   }
        getView()!!.findViewById<ImageView>(R.id.btn_speed_up).setOnClickListener       { listener?.speedUp()      }
        getView()!!.findViewById<ImageView>(R.id.btn_speed_down).setOnClickListener     { listener?.speedDown()    }

        val speedTextView = getView()!!.findViewById<TextView>(R.id.textSpeedValue)
        val intensityTextView = getView()!!.findViewById<TextView>(R.id.textIntensityValue)

        // For example, calling setSpeedValue(5) before the view exists makes this line show 5.
        speedTextView.text=speedVal.toString()
        intensityTextView.text=intensityVal.toString()
    }
    /**
     * Both values show 1 until a setter runs.
     */
    private var speedVal:Int=1
    private var intensityVal:Int=1
}
