/*
 * Shows workout programs for one device type as two lists picked by a radio group, or a separate
 * beauty panel. The host must call setType after the view exists. setType loads the matching lists
 * from WorkoutModes, sets the title and shows either the list or the beauty panel. Tapping an item
 * saves a device index through StatusUtil, then either opens SelectAreaActivity for a result or
 * calls SF1Listener.start directly.
 */
package com.gartera.zx570.start

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.gartera.zx570.R
import com.gartera.zx570.WorkoutBean
import com.gartera.zx570.adapter.WorkoutAdapter
import com.gartera.zx570.utils.StatusUtil
import com.gartera.zx570.utils.WorkoutModes
import com.elvishew.xlog.XLog
import kotlinx.android.synthetic.main.activity_workout_select.*

class StartFragment1 : Fragment() {
    // Lists shown for rb0 and rb1. They start empty and are replaced by setType, except for type
    // 5, which keeps the lists loaded before.
    private lateinit var listM: List<WorkoutBean>
    private lateinit var listF: List<WorkoutBean>
    // 0 for rb0, 1 for rb1; it is the tens digit of the device index.
    private var selectSex: Int = 0
    // Device type 1 to 5 from setType; it is the hundreds digit of the device index and chooses
    // what an item click does.
    private var type: Int = 0

    var listener: SF1Listener? = null

    lateinit var adapter: WorkoutAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_workout_select, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()


    }

    private fun initView() {
        rcv.layoutManager = LinearLayoutManager(context)
        // The empty adapter and lists let the radio listener run before setType fills them.
        adapter = WorkoutAdapter(ArrayList())
        rcv.adapter = adapter


        listM = ArrayList()

        listF = ArrayList()

        topbar.addLeftBackImageButton().setOnClickListener {
            listener?.back()
        }

        // Switching sex only swaps the adapter between the two lists that are already loaded.
        rg.setOnCheckedChangeListener { _, checkedId ->
            // 获取用户选取的RadioButton id


            when (checkedId) {
                R.id.rb0 -> {
                    selectSex = 0
                    XLog.e("rb0" + listM.size)
                    adapter.setNewData(listM)
                }
                R.id.rb1 -> {
                    selectSex = 1
                    XLog.e("rb1" + listF.size)
                    adapter.setNewData(listF)
                }
            }
        }

        adapter.setOnItemClickListener { _, _, i ->
            // device index encodes type, sex and list position
            StatusUtil.setDeviceIndex(context!!, type * 100 + selectSex * 10 + i)
            // Types 1 and 3 pick an area first; the chosen mode arrives in onActivityResult.
            if (type == 1 || type == 3) {
                // selectArea
                val intent = Intent(context, SelectAreaActivity::class.java)
                val bean = adapter.getItem(i)
                intent.putExtra("power", bean!!.power)
                startActivityForResult(intent, 1)
            } else if (type == 2) {
                val bean = adapter.getItem(i)
                // The first two items start with deviceMode 1, later ones with 3.
                listener?.start(if (i >= 2) 3 else 1, bean!!.workModeByte, bean.power)
            } else if (type == 4) {
                val bean = adapter.getItem(i)
                // Only the first item uses deviceMode 1.
                listener?.start(if (i >= 1) 3 else 1, bean!!.workModeByte, bean.power)
            }
        }


        // Beauty buttons bypass the list: deviceMode 0, fixed work modes 21 to 23 and device
        // indexes 500 to 502.
        btn_bt0.setOnClickListener {
            listener?.start(0, 21, 1)
            StatusUtil.setDeviceIndex(context!!, 500)
        }
        btn_bt1.setOnClickListener {
            listener?.start(0, 22, 1)
            StatusUtil.setDeviceIndex(context!!, 501)
        }
        btn_bt2.setOnClickListener {
            listener?.start(0, 23, 1)
            StatusUtil.setDeviceIndex(context!!, 502)
        }

    }

    // 获取用户选取选项的Activity
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only request 1 from the item click. Missing extras default to 1, and the result
        // starts with deviceMode 2.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    val workMode = data.getIntExtra("workMode", 1)
                    val power = data.getIntExtra("power", 1)
                    listener?.start(2, workMode, power)
                }
            }
        }
    }


    // Reads rg and topbar, so it needs a created view. Checking rb0 may fire the radio listener
    // with the old list, so the final setNewData shows the new one.
    fun setType(type: Int) {
        this.type = type
        selectSex = 0
        rg.check(R.id.rb0)

        StatusUtil.setDeviceType(context!!, type)
        when (type) {
            1 -> {
                listM = WorkoutModes.workoutsFitM
                listF = WorkoutModes.workoutsFitF
                topbar.setTitle("Fit")
            }
            2 -> {
                listM = WorkoutModes.workoutsFWAM
                listF = WorkoutModes.workoutsFWAF
                topbar.setTitle("Fit with attachment")
            }
            3 -> {
                listM = WorkoutModes.workoutsReliefM
                listF = WorkoutModes.workoutsReliefF
                topbar.setTitle("Relief")
            }
            4 -> {
                listM = WorkoutModes.workoutsRWAM
                listF = WorkoutModes.workoutsRWAF
                topbar.setTitle("Relief with attachment")
            }
            5 -> {
                topbar.setTitle("Beauty")
            }
        }
        if (type == 5) {
            rcv.visibility = View.GONE
            rg.visibility = View.GONE
            container_beauty.visibility = View.VISIBLE
        } else {
            rcv.visibility = View.VISIBLE
            rg.visibility = View.VISIBLE
            container_beauty.visibility = View.GONE
        }
        adapter.setNewData(listM)

    }

    interface SF1Listener {
        fun back()

        fun start(deviceMode: Int, workMode: Int, power: Int)
    }

    companion object {
        /**
         * One shared fragment, so every caller gets the same type, lists and listener.
         */
        val instance = StartFragment1()
    }
}
