/*
 * Shows short messages through a single Toast that is created on the first call and reused after
 * that. A new message replaces the text and is shown at once. A repeat of the last message is
 * shown again only when time has passed since the previous call.
 */
package com.gartera.zx570.utils

import android.content.Context
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

object ToastUtil {
    private  var oldMsg: String? = null
    private  var toast: Toast? = null
    private var oneTime: Long = 0
    private  var twoTime: Long = 0

    fun getToast(): Toast? {
        return toast
    }

    /**
     * Passing null makes the next show call build a new toast.
     */
    fun setToast(toast: Toast?) {
        ToastUtil.toast = toast
    }
    fun  show(context : Context, s: String) {

        // Only the first call creates the toast. It keeps the application context of that call.
        if(toast == null) {
            toast = Toast.makeText(context.applicationContext, s, Toast.LENGTH_SHORT)
            try {
                var layout = toast!!.view as LinearLayout?
                layout!!.gravity = 4
            } catch (e: Exception) {
                // the toast root is not a LinearLayout on this platform, or there is none
                var layout = toast!!.view as? RelativeLayout
                layout?.gravity = 13
            }

            toast!!.show()
            oneTime = System.currentTimeMillis()
        } else {
            twoTime = System.currentTimeMillis()
            // oldMsg is set only in the else branch, so after the first call it is still null and
            // the next message always takes the text-change path.
            if (s == oldMsg) {
                // Example: with the previous call at 1000 ms, a repeat also at 1000 ms gives a
                // difference of 0 and is not shown again.
                if (twoTime - oneTime > 0) {
                    toast!!.show()
                }
            } else {
                oldMsg = s
                toast!!.setText(s)
                toast!!.show()
            }
        }
        oneTime = twoTime
    }
    fun  show(context : Context, resId : Int) {
        show(context, context.getString(resId))
    }
}
