/*
 * Loads one HistoryEntity by the "id" extra and fills the detail views. These are a device image
 * picked by deviceType, a treatment name looked up from deviceType and deviceIndex, the date, the
 * duration as m:ss, and the power. A missing record shows a non-cancelable dialog that closes the
 * screen. The start button returns RESULT_OK, which HistoryActivity reacts to.
 */
package com.gartera.zx570

import android.app.Activity
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView
import android.widget.TextView
import com.gartera.zx570.entity.HistoryEntity
import com.gartera.zx570.utils.WorkoutModes
import com.qmuiteam.qmui.alpha.QMUIAlphaButton
import com.qmuiteam.qmui.widget.QMUITopBar
import java.text.SimpleDateFormat

class HistoryDetailActivity : AppCompatActivity() {
  private val list5=listOf("Deep toning", "Surface toning", "Collagen boosting")

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_history_detail)
    findViewById<QMUITopBar>(R.id.topbar).addLeftBackImageButton().setOnClickListener { finish() }
    val sdfDetail= SimpleDateFormat("yy/MM/dd HH:mm")
    val sdf= SimpleDateFormat("yy/MM/dd")
    val id= intent.getLongExtra("id",0)
    val data= ZxApp.boxStore.boxFor(HistoryEntity::class.java).get(id)
    if(data==null){
      AlertDialog.Builder(this).setMessage("History Data Error").setPositiveButton("OK"){_,_->
        finish()
      }
          .setCancelable(false)
          .create()
          .show()
    }else{
      val imageResId=when(data.deviceType){
        0 -> R.mipmap.device3
        1 -> R.mipmap.history1
        2 -> R.mipmap.history2
        3 -> R.mipmap.history0
        else ->0
      }
      findViewById<ImageView>(R.id.img_device).setImageResource(imageResId)
      val type=data.deviceType
      val index=data.deviceIndex
      // The tens digit of deviceIndex picks the M or F list. For index 12, 12%100/10 is 1, which
      // gives false and the F list. For index 3, it is 0, which gives true and the M list.
      val gender=index%100/10==0
      var treatmentName=""
      when(type){
        1,3 ->{
          if(type==1){
            // The units digit indexes the list. Index 12 gives entry 2, which must exist in that
            // list.
            treatmentName=if(gender) WorkoutModes.workoutsFitM[index.rem(10)].name
            else WorkoutModes.workoutsFitF[index.rem(10)].name
          }else {
            treatmentName=if(gender)WorkoutModes.workoutsReliefM[index.rem(10)].name
            else WorkoutModes.workoutsReliefF[index.rem(10)].name
          }
        }
        5->{
          treatmentName=list5[index.rem(10)]
        }
        2->{
          treatmentName=if(gender)WorkoutModes.workoutsFWAM[index.rem(10)].name
          else WorkoutModes.workoutsFWAF[index.rem(10)].name
        }
        4->{
          treatmentName=if(gender) WorkoutModes.workoutsRWAM[index.rem(10)].name
          else WorkoutModes.workoutsRWAF[index.rem(10)].name
        }
      }
      // The text is appended to the label already set in the layout, rather than replacing it.
      findViewById<TextView>(R.id.treatmentType).text="${findViewById<TextView>(R.id.treatmentType).text} $treatmentName"
      findViewById<TextView>(R.id.textDate).text="${findViewById<TextView>(R.id.textDate).text} ${sdfDetail.format(data.time)}"
      findViewById<QMUITopBar>(R.id.topbar).setTitle(sdf.format(data.time))
      // The seconds are zero-padded. A duration of 125 gives 125%60=5 → "05" and 125/60=2, so the
      // result is "2:05".
      var second=(data.duration%60).toString()
      if(second.length==1){
        second="0${second}"
      }
      findViewById<TextView>(R.id.textDur).text="${findViewById<TextView>(R.id.textDur).text} ${data.duration/60}:${second}"
      findViewById<TextView>(R.id.textSpeed).text="${findViewById<TextView>(R.id.textSpeed).text} ${data.power}"
    }

    findViewById<QMUIAlphaButton>(R.id.btnStart).setOnClickListener {
      // This is set even after the error dialog, so HistoryActivity still finishes and posts its
      // selectedId.
      setResult(Activity.RESULT_OK)
      finish()
    }
  }
}
