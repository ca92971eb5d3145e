/*
 * Shows a calendar that marks days holding stored history and opens HistoryActivity for a picked
 * day that has records. onViewCreated gets the Box, sets the DatePicker to the current month with
 * a white-dot decoration, attaches the pick listener and then calls initData. initData switches
 * between the empty placeholder and the calendar, and hands the distinct record dates to
 * DPCManager as the days to decorate. The inited flag lets setUserVisibleHint refresh the data
 * only after that first initData, because box and the views only exist once onViewCreated has run.
 */
package com.gartera.zx570.fragment

import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.aigestudio.datepicker.bizs.calendars.DPCManager
import cn.aigestudio.datepicker.bizs.decors.DPDecor
import cn.aigestudio.datepicker.cons.DPMode
import cn.aigestudio.datepicker.views.DatePicker

import com.gartera.zx570.HistoryActivity
import com.gartera.zx570.R
import com.gartera.zx570.ZxApp
import com.gartera.zx570.entity.HistoryEntity
import com.gartera.zx570.entity.HistoryEntity_

import io.objectbox.Box

import kotlinx.android.synthetic.main.fragment_history.*

import java.util.Calendar

class HistoryFragment : Fragment(){

    /**
     * Stays false until initData first runs; reading the lateinit box before onViewCreated would
     * throw, so visibility changes before then are ignored.
     */
    private var inited = false

    companion object {
        /**
         * One shared fragment object, created on first access to the companion and returned to
         * every caller.
         */
        val instance = HistoryFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_history, container, false)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && inited) {
            initData()
        }
    }

    private fun initData() {
        inited = true
        // The placeholder shows only when the store holds no records; otherwise the calendar
        // shows.
        if (box.all.size == 0) {
            nullContainer?.visibility = View.VISIBLE
            datePicker?.visibility = View.GONE
        } else {
            nullContainer?.visibility = View.GONE
            datePicker?.visibility = View.VISIBLE
        }
        val strings = ArrayList<String>()
        val entities = box.all
        if (entities != null && entities.size != 0) {
            for (entity in entities) {
                // Keeps the list distinct: three records dated X and one dated Y give [X, Y].
                if (!strings.contains(entity.date))
                    strings.add(entity.date)
            }
            DPCManager.getInstance().setDecorBG(strings)
        } else
            DPCManager.getInstance().setDecorBG(strings)
    }

    lateinit var box: Box<HistoryEntity>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        box = ZxApp.boxStore.boxFor(HistoryEntity::class.java)
        val cld = Calendar.getInstance()
        val yearN = cld.get(Calendar.YEAR)
        // Calendar.MONTH counts from zero, so March gives 2 and the picker receives 3.
        val monthOfYear = cld.get(Calendar.MONTH) + 1

        view.findViewById<DatePicker>(R.id.datePicker).setDate(yearN, monthOfYear)
        view.findViewById<DatePicker>(R.id.datePicker).setFestivalDisplay(false)
        view.findViewById<DatePicker>(R.id.datePicker).setTodayDisplay(false)
        view.findViewById<DatePicker>(R.id.datePicker).setHolidayDisplay(false)
        view.findViewById<DatePicker>(R.id.datePicker).setDeferredDisplay(false)
        view.findViewById<DatePicker>(R.id.datePicker).setMode(DPMode.SINGLE)
        view.findViewById<DatePicker>(R.id.datePicker).setDPDecor(object : DPDecor() {
            override fun drawDecorTR(canvas: Canvas, rect: Rect, paint: Paint, data: String?) {
                super.drawDecorTR(canvas, rect, paint, data)
            }

            // White dot below days that have history entries
            override fun drawDecorBG(canvas: Canvas, rect: Rect, paint: Paint) {
                paint.color = Color.WHITE
                // For a 48 px cell the dot sits 16 px below the cell centre with a 3 px radius.
                canvas.drawCircle(rect.centerX().toFloat(), (rect.centerY() + rect.width() / 3).toFloat(), rect.width() / 16f, paint)
            }

            override fun drawDecorTR(canvas: Canvas?, rect: Rect?, paint: Paint?) {
                super.drawDecorTR(canvas, rect, paint)
            }
        })
        view.findViewById<DatePicker>(R.id.datePicker).setOnDatePickedListener {
            // The picked string is compared directly with the stored date, so both must use the
            // same format for a match.
            val query = box.query().equal(HistoryEntity_.date, it).build()
            val find = query.find()
            query.close()
            // A day without records opens nothing.
            if (find.size > 0) {
                val intent = Intent(context, HistoryActivity::class.java)
                intent.putExtra("date", it)
                startActivity(intent)
            }
        }
        initData()
    }
}
