/*
 * An ImageView that draws a translucent black layer over its whole area after its normal
 * foreground, so the image looks dimmed.
 */
package com.gartera.zx570.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.ImageView

class GrayImageView :ImageView{

    private val paint=Paint()

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    override fun onDrawForeground(canvas: Canvas?) {
        super.onDrawForeground(canvas)

        paint.style=Paint.Style.FILL
        // The colour string is parsed again on every draw and gives a black with partial alpha.
        paint.color= Color.parseColor("#44000000")
        // The canvas is assumed non-null, and the rectangle covers the view's full size.
        canvas!!.drawRect(0f,0f,width.toFloat(),height.toFloat(),paint)
    }
}
