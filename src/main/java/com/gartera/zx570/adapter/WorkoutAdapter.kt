/*
 * Binds a workout entry to a row by showing its name and icon.
 */
package com.gartera.zx570.adapter

import com.gartera.zx570.R
import com.gartera.zx570.WorkoutBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class WorkoutAdapter(data: List<WorkoutBean>) : BaseQuickAdapter<WorkoutBean, BaseViewHolder>(R.layout.item_workout, data) {
    override fun convert(helper: BaseViewHolder, item: WorkoutBean) {
        helper.setText(R.id.text, item.name)
                .setImageResource(R.id.img, item.res)

    }
}
