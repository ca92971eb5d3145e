/*
 * Lets the user pick a workout from one of four categories, chosen by the integer "type" intent
 * extra, with a radio group switching between two WorkoutBean lists for that category. onCreate
 * first runs initView, which builds the RecyclerView around an empty WorkoutAdapter and wires the
 * back button and the radio group. It then runs initData, which picks the list pair and top bar
 * title for the type and loads listM into the adapter. The radio listener and initData share the
 * adapter and both lists, so both depend on initView having created the adapter.
 */
package com.gartera.zx570.start

import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RadioGroup
import com.gartera.zx570.R
import com.gartera.zx570.WorkoutBean
import com.gartera.zx570.adapter.WorkoutAdapter
import com.gartera.zx570.utils.WorkoutModes
import com.elvishew.xlog.XLog
import com.githang.statusbar.StatusBarCompat
import com.qmuiteam.qmui.widget.QMUITopBar

class WorkoutSelectActivity : AppCompatActivity() {
    /**
     * Null until initView creates it; every later use unwraps it with !!.
     */
    private var adapter: WorkoutAdapter? = null
    /**
     * Both lists are assigned only in initData and read afterwards by the radio listener whenever
     * the selection changes.
     */
    private lateinit var listM: List<WorkoutBean>
    private lateinit var listF: List<WorkoutBean>
    private var type: Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_workout_select)
        StatusBarCompat.setStatusBarColor(this, Color.WHITE, true)
        // Must come before initData, which calls setNewData on the adapter created in initView.
        initView()
        initData()
    }

    private fun initView() {
        val rcv = findViewById<RecyclerView>(R.id.rcv)
        rcv.layoutManager = LinearLayoutManager(this)
        // Starts empty; rows appear once initData passes listM to setNewData.
        adapter = WorkoutAdapter(ArrayList())
        rcv.adapter = adapter
        val topBar = findViewById<QMUITopBar>(R.id.topbar)
        topBar.addLeftBackImageButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })

        val radios = findViewById<RadioGroup>(R.id.rg)
        radios.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, id: Int) {
                // rb0 shows listM and rb1 shows listF; any other id leaves the current list in
                // place.
                when(id){
                    R.id.rb0->{
                        XLog.e("rb0"+listM.size)
                        adapter!!.setNewData(listM)
                    }
                    R.id.rb1->{
                        XLog.e("rb1"+listF.size)
                        adapter!!.setNewData(listF)
                    }
                }
            }
        })

        adapter!!.setOnItemClickListener { baseAdapter, view, i ->
            baseAdapter.getItem(i)
        }
    }

    private fun initData() {
        type = intent.getIntExtra("type", 0)
        // Types 1 to 4 each assign a matching WorkoutModes pair and set the title; for example,
        // type 3 loads the Relief lists and titles the bar "Relief".
        when (type) {
            1-> {
                listM= WorkoutModes.workoutsFitM
                listF= WorkoutModes.workoutsFitF
                findViewById<QMUITopBar>(R.id.topbar).setTitle("Fit")
            }

            2-> {
                listM= WorkoutModes.workoutsFWAM
                listF= WorkoutModes.workoutsFWAF
                findViewById<QMUITopBar>(R.id.topbar).setTitle("Fit with attachment")

            }

            3-> {
            listM= WorkoutModes.workoutsReliefM
                listF= WorkoutModes.workoutsReliefF
                findViewById<QMUITopBar>(R.id.topbar).setTitle("Relief")

            }

            4-> {
                listM= WorkoutModes.workoutsRWAM
                listF= WorkoutModes.workoutsRWAF
                findViewById<QMUITopBar>(R.id.topbar).setTitle("Relief with attachment")
            }

        }
        // listM stays on screen until the radio group reports a change.
        adapter!!.setNewData(listM)

    }

}
