/*
 * Binds each workout history record into a list row, choosing the mode icon and name from the
 * record's device type and a code in deviceIndex. The code's units digit indexes the mode list,
 * and its tens digit picks the male or female list. Types 1 and 3 also show a figure image picked
 * by workMode, and type 5 hides the mode icon and takes its name from a local list. Every row also
 * shows the duration as minutes and seconds, and the start time.
 */
package com.gartera.zx570.adapter

import com.gartera.zx570.R
import com.gartera.zx570.entity.HistoryEntity
import com.gartera.zx570.utils.WorkoutModes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import java.text.SimpleDateFormat

class HistoryAdapter(data: List<HistoryEntity>?) : BaseQuickAdapter<HistoryEntity, BaseViewHolder>(R.layout.item_history, data) {
    public val manOriRes = listOf(
            R.mipmap.man_1, R.mipmap.man_2,
            R.mipmap.man_3, R.mipmap.man_4,
            R.mipmap.man_16,
            R.mipmap.man_17,
            R.mipmap.man_18,
            R.mipmap.man_19,
            R.mipmap.man_6, R.mipmap.man_7,
            R.mipmap.man_8, R.mipmap.man_9,
            R.mipmap.man_11, R.mipmap.man_12,
            R.mipmap.man_13, R.mipmap.man_14
    )
    private val list5 = listOf("Deep toning", "Surface toning", "Collagen boosting")
    private val simpleDateFormat = SimpleDateFormat("yy/MM/dd HH:mm")
    override fun convert(helper: BaseViewHolder, item: HistoryEntity) {
        val deviceType = item.deviceType
        val deviceIndex = item.deviceIndex
        val workMode = item.workMode
        // The tens digit of deviceIndex picks the male or female list. For example, 105 gives 105
        // % 100 / 10 = 0, so male, and 115 gives 1, so female.
        val isMale = deviceIndex % 100 / 10 == 0

        when (deviceType) {
            1, 3 -> {
                // In this helper, setGone's flag is the visible state, so true shows the figure.
                // workMode is 1-based, so it must be 1 to 16 to index the 16 images.
                helper.setGone(R.id.manImg, true).setImageResource(R.id.manImg, manOriRes[workMode - 1])
                if (deviceType == 1) {
                    // deviceIndex % 10 is the units digit, used as the position in the chosen
                    // workout list. It must be below that list's size.
                    helper.setImageResource(R.id.modeImg, if (isMale) WorkoutModes.workoutsFitM[deviceIndex % 10].res else WorkoutModes.workoutsFitF[deviceIndex % 10].res)
                            .setText(R.id.textModeName, if (isMale) WorkoutModes.workoutsFitM[deviceIndex % 10].name else WorkoutModes.workoutsFitF[deviceIndex % 10].name)
                } else {
                    helper.setImageResource(R.id.modeImg, if (isMale) WorkoutModes.workoutsReliefM[deviceIndex % 10].res else WorkoutModes.workoutsReliefF[deviceIndex % 10].res)
                            .setText(R.id.textModeName, if (isMale) WorkoutModes.workoutsReliefM[deviceIndex % 10].name else WorkoutModes.workoutsReliefF[deviceIndex % 10].name)

                }
            }
            else -> {
                // For types 2, 4 and 5 the figure is removed from the layout.
                helper.setGone(R.id.manImg, false)
                if (deviceType == 2) {
                    helper.setImageResource(R.id.modeImg, if (isMale) WorkoutModes.workoutsFWAM[deviceIndex % 10].res else WorkoutModes.workoutsFWAF[deviceIndex % 10].res)
                            .setText(R.id.textModeName, if (isMale) WorkoutModes.workoutsFWAM[deviceIndex % 10].name else WorkoutModes.workoutsFWAF[deviceIndex % 10].name)
                } else if (deviceType == 4) {
                    helper.setImageResource(R.id.modeImg, if (isMale) WorkoutModes.workoutsRWAM[deviceIndex % 10].res else WorkoutModes.workoutsRWAF[deviceIndex % 10].res)
                            .setText(R.id.textModeName, if (isMale) WorkoutModes.workoutsRWAM[deviceIndex % 10].name else WorkoutModes.workoutsRWAF[deviceIndex % 10].name)
                }
            }
        }

        // duration is in seconds. For example, 125 gives "2:05": 125 / 60 = 2 minutes, and 125 %
        // 60 = 5 is padded to "05".
        val s = (item.duration % 60).toString()
        helper.setGone(R.id.modeImg, deviceType!=5)
                .setText(R.id.textTime, "${item.duration / 60}:${if (s.length == 1) "0" + s else s}")
                .setText(R.id.textStartTime, simpleDateFormat.format(item.time))
        // This runs after the when block, so it sets the name for type 5, which no branch above
        // names. The units digit must be 0 to 2 for list5.
        if (deviceType == 5) {
            helper.setText(R.id.textModeName, list5[deviceIndex % 10])
        }
    }
}
