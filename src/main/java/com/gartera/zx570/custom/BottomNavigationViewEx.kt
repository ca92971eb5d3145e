package com.gartera.zx570.custom

import android.content.Context
import android.support.design.bottomnavigation.LabelVisibilityMode
import android.support.design.widget.BottomNavigationView
import android.util.AttributeSet

/**
 * BottomNavigationView with switches named after what they turn off, each done through the design
 * library's own API. currentItem is the index of the selected menu item.
 */
class BottomNavigationViewEx : BottomNavigationView {

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    fun disableIconTint() {
        itemIconTintList = null
    }

    // Items slide sideways when one is selected; that move is the animation.
    fun enableAnimation(enable: Boolean) {
        isItemHorizontalTranslationEnabled = enable
    }

    fun enableShiftingMode(enable: Boolean) {
        labelVisibilityMode = if (enable) LabelVisibilityMode.LABEL_VISIBILITY_SELECTED else LabelVisibilityMode.LABEL_VISIBILITY_LABELED
    }

    fun enableItemShiftingMode(enable: Boolean) {
        isItemHorizontalTranslationEnabled = enable
    }

    fun setTextVisibility(visible: Boolean) {
        labelVisibilityMode = if (visible) LabelVisibilityMode.LABEL_VISIBILITY_LABELED else LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED
    }

    /**
     * Setting it selects that item as a tap does, so the selection listener runs.
     */
    var currentItem: Int
        get() = (0 until menu.size()).first { menu.getItem(it).itemId == selectedItemId }
        set(value) {
            selectedItemId = menu.getItem(value).itemId
        }
}
