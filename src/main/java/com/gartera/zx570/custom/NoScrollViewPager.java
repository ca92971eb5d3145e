/*
 * A ViewPager whose swipe paging stays off until setScroll(true). The isScroll flag gates both
 * touch interception and touch handling, and the one-argument setCurrentItem always jumps without
 * animation.
 */
package com.gartera.zx570.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {
    /**
     * False by default, so a new pager ignores swipes until setScroll(true) is called.
     */
    private boolean isScroll;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollViewPager(Context context) {
        super(context);
    }


    @Override
    public void setCurrentItem(int item) {
        // This keeps page changes from code possible while swiping is off, and this overload never
        // animates.
        super.setCurrentItem(item, false);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isScroll) {
            return super.onInterceptTouchEvent(ev);
        }
        //不拦截此事件
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When paging is off, returning true consumes the touch here, so it never reaches
        // ViewPager's paging logic.
        if (isScroll) {
            return super.onTouchEvent(ev);
        }
        //直接消费事件。拿不到此事件
        return true;
    }

    public void setScroll(boolean isScroll) {
        this.isScroll = isScroll;
    }
}
