/*
 * Start-screen fragment whose five image buttons each report a fixed type code, 1 to 5, to the
 * listener set by its host. The layout is inflated in onCreateView and the click handlers are
 * bound in onViewCreated. The listener must be assigned before any button is tapped, since each
 * handler dereferences it with !!.
 */
package com.gartera.zx570.start

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.gartera.zx570.R

class StartFragment0 : Fragment() {

    companion object {
        /**
         * Created once, so every caller gets the same fragment object.
         */
        val instance = StartFragment0()
    }

    var listener: SF0Listener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_start0, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<ImageView>(R.id.btn_fit).setOnClickListener {
            listener!!.select(1)
        }
        this.view!!.findViewById<ImageView>(R.id.btn_fwa).setOnClickListener {
            listener!!.select(2)
        }
        this.view!!.findViewById<ImageView>(R.id.btn_rel).setOnClickListener {
            listener!!.select(3)
        }
        this.view!!.findViewById<ImageView>(R.id.btn_rwa).setOnClickListener {
            listener!!.select(4)
        }
        this.view!!.findViewById<ImageView>(R.id.btn_beauty).setOnClickListener {
            listener!!.select(5)
        }
    }


    interface SF0Listener {
        fun select(type: Int)
    }
}
