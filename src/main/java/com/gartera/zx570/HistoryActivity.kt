/*
 * Lists the stored HistoryEntity records for one date, which arrives as the "date" intent extra,
 * in a RecyclerView. Tapping a row opens HistoryDetailActivity for that record's id. If the detail
 * screen returns RESULT_OK, the record id is broadcast over EventBus and this screen closes as
 * well. The tapped id lives in selectedId between the click and the result callback.
 */
package com.gartera.zx570

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.gartera.zx570.adapter.NewHistoryAdapter
import com.gartera.zx570.entity.HistoryEntity
import com.gartera.zx570.entity.HistoryEntity_
import com.gartera.zx570.utils.MyEvent
import com.elvishew.xlog.XLog
import com.qmuiteam.qmui.widget.QMUITopBar
import org.greenrobot.eventbus.EventBus

class HistoryActivity : AppCompatActivity() {
  var selectedId:Long = 0
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_history)
    // The id is restored after the activity is recreated, because onActivityResult may arrive on a
    // new instance that never saw the click.
    selectedId = savedInstanceState?.getLong("selectedId") ?: 0
    val date=intent.getStringExtra("date")
    
    // This is an exact string match on the date field, so the extra must use the same format the
    // records were stored with.
    val rawsData= ZxApp.boxStore.boxFor(HistoryEntity::class.java).query()
        .equal(HistoryEntity_.date,date)
        .build()
        .find()
    val topBar = findViewById<QMUITopBar>(R.id.topbar)
    topBar.setTitle(date.replace("-","/"))
    // The list is reversed in place, and the click handler indexes this same reversed list, so
    // each row position still maps to the record it shows.
    rawsData.reverse()
    findViewById<QMUITopBar>(R.id.topbar).addLeftBackImageButton().setOnClickListener {
      finish()
    }

    rawsData.forEach { XLog.e(it.toString()) }
    val adapter=NewHistoryAdapter(rawsData)
    findViewById<RecyclerView>(R.id.rcv).layoutManager=LinearLayoutManager(this)
    findViewById<RecyclerView>(R.id.rcv).adapter=adapter
    adapter.setOnItemClickListener{_, _, position ->
      val currentData=rawsData[position]
      val intent= Intent(this,HistoryDetailActivity::class.java)
      // The id is stored before launching because the result callback only receives the request
      // code, not which record was opened.
      selectedId=currentData.id!!
      intent.putExtra("id",currentData.id!!)
      startActivityForResult(intent,0)
    }

  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putLong("selectedId", selectedId)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if(resultCode==Activity.RESULT_OK){
      // The id is sent as a string in the event payload, and finish() then closes the list too.
      EventBus.getDefault().post(MyEvent(Constants.EVENT_HISTORY,selectedId.toString()))
      finish()
    }
  }
}
