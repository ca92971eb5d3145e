/*
 * Reserves gaps between RecyclerView items and draws dividers into them from one Drawable.
 * getItemOffsets gives each item except the first a gap sized by the drawable's intrinsic height
 * above it in VERTICAL mode, or its intrinsic width to its left in HORIZONTAL mode. onDrawOver
 * then paints the drawable for each visible child. With a null drawable, both methods do nothing.
 */
package com.gartera.zx570.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable dividerDrawable;
    /**
     * Vertical by default. Only VERTICAL and HORIZONTAL set an offset; any other value leaves
     * outRect unchanged.
     */
    private int orientation = LinearLayoutManager.VERTICAL;

    public GridItemDecoration(Context context, int resourcesId) {
        dividerDrawable = context.getResources().getDrawable(resourcesId);
    }

    public GridItemDecoration(Context context, int resourcesId, int orientation) {
        dividerDrawable = context.getResources().getDrawable(resourcesId);
        this.orientation = orientation;
    }

    public GridItemDecoration(Drawable drawable) {
        dividerDrawable = drawable;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        if (dividerDrawable == null) {
            //没有设置分割线
            return;
        }
        // 是否是第一个item
        int position = parent.getChildLayoutPosition(view);
        // position < 1 covers both position 0 and RecyclerView.NO_POSITION (-1), so neither gets a
        // gap.
        if (position < 1) {
            //是第一条，不设置
            return;
        }
        // 设置目前item 上，下，左，右 的间距
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.top = dividerDrawable.getIntrinsicHeight();
        } else if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.left = dividerDrawable.getIntrinsicWidth();
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (dividerDrawable == null) {
            //没有设置分割线
            return;
        }
        int childCount = parent.getChildCount();
        int right = parent.getWidth();
        // Each child gets two draws whatever the orientation: a vertical strip to its left, and a
        // horizontal strip above it that runs from the left padding to the full parent width. For
        // example, with a 2px-high drawable and a child whose top is 100 with topMargin 0, the
        // horizontal strip covers y 98 to 100.
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            RecyclerView.LayoutParams params =
                    (RecyclerView.LayoutParams) view.getLayoutParams();
            int left = parent.getPaddingLeft() + view.getPaddingLeft();
            int dividerBottom = view.getTop() - params.topMargin;
            int top = dividerBottom - dividerDrawable.getIntrinsicHeight();
            // The variable bottom is the top edge of the vertical strip. That strip runs from the
            // child's top plus topMargin down to its bottom plus bottomMargin, and ends at its
            // left minus leftMargin.
            int bottom = view.getTop() + params.topMargin;
            int rightBottom = view.getBottom() + params.bottomMargin;
            int rightRight = view.getLeft() - params.leftMargin;
            int rightLeft = rightRight - dividerDrawable.getIntrinsicWidth();

            //左右上下
            dividerDrawable.setBounds(rightLeft, bottom, rightRight, rightBottom);
            // Because this runs in onDrawOver, the dividers are painted over the items, not behind
            // them.
            dividerDrawable.draw(c);

            //水平
            dividerDrawable.setBounds(left, top, right, dividerBottom);
            dividerDrawable.draw(c);
        }
    }

}
