/*
 * Screen that lets the user pick one of sixteen work modes by turning a figure through four
 * orientations and tapping one of four zones. Orientation callbacks from manview and the two arrow
 * buttons all go through addOri, which wraps currentOri into 0..3 and redraws the images via
 * setOri. A zone tap encodes currentOri * 4 plus the zone's 1..4 index. It returns that value as
 * workMode, with the incoming power, in the result Intent and closes with the OK animation.
 */
package com.gartera.zx570.start

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.gartera.zx570.R
import com.gartera.zx570.custom.ManView
import com.elvishew.xlog.XLog
import com.githang.statusbar.StatusBarCompat
import kotlinx.android.synthetic.main.activity_select_area.*

class SelectAreaActivity : AppCompatActivity() {

    // Read from the launching Intent's "power" extra, 0 if absent, and passed back unchanged in
    // the result.
    private var power = 0
    // Orientation index, kept in 0..3 by addOri; it selects both the image set and the workMode
    // offset.
    private var currentOri = 0
    // Set only by select, so the OK close animation is used only after a result has been set.
    private var isOkFinish = false

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun finish() {
        super.finish()
        // A back press or top-bar close leaves isOkFinish false and gets activity_close.
        overridePendingTransition(0, if (isOkFinish)R.anim.activity_close_ok else R.anim.activity_close)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarCompat.setStatusBarColor(this, Color.WHITE, true)
        setContentView(R.layout.activity_select_area)
        power = intent.getIntExtra("power", 0)
        topbar.setTitle("Massage area")
        topbar.addLeftBackImageButton().setOnClickListener {
            finish()
        }

        manview.setOriListener(object : ManView.OriListener {
            override fun left() {
                XLog.e("left")
                addOri(-1)
            }

            override fun right() {
                XLog.e("right")
                addOri(1)
            }

        })


        btn_left.setOnClickListener {
            addOri(-1)
        }
        btn_right.setOnClickListener {
            addOri(1)
        }
        img_s0.setOnClickListener {
            // For example, orientation 2 and the third zone give 2 * 4 + 3 = 11, so the four
            // orientations cover modes 1..16.
            select(currentOri * 4 + 1)
        }
        img_s1.setOnClickListener {
            select(currentOri * 4 + 2)
        }
        img_s2.setOnClickListener {
            select(currentOri * 4 + 3)
        }
        img_s3.setOnClickListener {
            select(currentOri * 4 + 4)
        }

    }

    // isOkFinish must be set before finish(), because finish reads it to choose the exit
    // animation.
    private fun select(part: Int) {
        val result = Intent()
        result.putExtra("workMode", part)
        result.putExtra("power", power)
        setResult(Activity.RESULT_OK, result)
        isOkFinish = true
        finish()
    }

    // A single correction step is enough only because every caller passes ±1; for example, 3 + 1 =
    // 4 wraps to 0 and 0 - 1 = -1 wraps to 3.
    private fun addOri(o: Int) {
        currentOri += o
        // keep the orientation within 0..3
        if (currentOri < 0) {
            currentOri += 4
        } else if (currentOri >= 4) {
            currentOri -= 4
        }
        setOri()
    }

    // Orientation index and image numbering differ: index 1 uses man_16..20 and index 2 uses
    // man_6..10.
    private fun setOri() {
        when (currentOri) {
            0 -> {
                img_s0.setImageResource(R.mipmap.man_1)
                img_s1.setImageResource(R.mipmap.man_2)
                img_s2.setImageResource(R.mipmap.man_3)
                img_s3.setImageResource(R.mipmap.man_4)
                img_man.setImageResource(R.mipmap.man_5)
            }
            1 -> {
                img_s0.setImageResource(R.mipmap.man_16)
                img_s1.setImageResource(R.mipmap.man_17)
                img_s2.setImageResource(R.mipmap.man_18)
                img_s3.setImageResource(R.mipmap.man_19)
                img_man.setImageResource(R.mipmap.man_20)
            }
            2 -> {
                img_s0.setImageResource(R.mipmap.man_6)
                img_s1.setImageResource(R.mipmap.man_7)
                img_s2.setImageResource(R.mipmap.man_8)
                img_s3.setImageResource(R.mipmap.man_9)
                img_man.setImageResource(R.mipmap.man_10)
            }
            3 -> {
                img_s0.setImageResource(R.mipmap.man_11)
                img_s1.setImageResource(R.mipmap.man_12)
                img_s2.setImageResource(R.mipmap.man_13)
                img_s3.setImageResource(R.mipmap.man_14)
                img_man.setImageResource(R.mipmap.man_15)
            }

        }
    }
}
