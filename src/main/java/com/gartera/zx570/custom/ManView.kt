/*
 * A layout that turns horizontal drags into left or right callbacks. ACTION_DOWN records the start
 * point. During ACTION_MOVE, a mostly horizontal move longer than a third of the width fires one
 * callback and makes the current point the new start, so a long drag can fire again.
 */
package com.gartera.zx570.custom

import android.content.Context
import android.graphics.Canvas
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.MotionEvent
import kotlin.math.abs

class ManView : ConstraintLayout {

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The listener must be set before the first qualifying swipe, or reading this lateinit
     * property throws.
     */
    private lateinit var listener:OriListener
    var downX = 0f
    var downY = 0f

    interface OriListener {
        fun left()
        fun right()
    }

    public fun setOriListener(l: OriListener) {
        listener = l
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
            }

            MotionEvent.ACTION_MOVE -> {
                // width / 3 is integer division. For example, with width 300 the drag must pass
                // 100 px sideways while drifting under 100 px vertically.
                if (abs(event.x - downX) > width / 3 && abs(event.y - downY) < width / 3){
                    if (event.x> downX)listener.right()
                    else listener.left()

                    // Resetting the origin means each further third of the width fires another
                    // callback instead of one per frame.
                    downX = event.x
                    downY = event.y
                }
            }
        }
        // Returning true for every event, including ACTION_DOWN, keeps the later move events
        // coming to this view.
        return true
    }


    override fun onDraw(canvas: Canvas?) {

        super.onDraw(canvas)
    }
}
