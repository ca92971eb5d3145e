/*
 * Binds a history row by showing the one icon among four that matches deviceType 0 to 3. Any other
 * type shows none of them, and hidden icons keep their layout space.
 */
package com.gartera.zx570.adapter

import com.gartera.zx570.R
import com.gartera.zx570.entity.HistoryEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class NewHistoryAdapter(data: List<HistoryEntity>?) : BaseQuickAdapter<HistoryEntity, BaseViewHolder>(R.layout.item_history_new, data) {
    override fun convert(helper: BaseViewHolder, item: HistoryEntity) {
        helper.setVisible(R.id.deviceImg0, item.deviceType == 0)
                .setVisible(R.id.deviceImg1, item.deviceType == 1)
                .setVisible(R.id.deviceImg2, item.deviceType == 2)
                .setVisible(R.id.deviceImg3, item.deviceType == 3)
    }

}
