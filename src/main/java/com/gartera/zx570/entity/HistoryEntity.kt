/*
 * Holds one history record as an ObjectBox entity: session time and duration, device and mode
 * values, power, and a date string that the history calendar marks and queries by.
 */
package com.gartera.zx570.entity

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
class HistoryEntity(@Id var id: Long?, val time: Long, val duration: Int, val deviceType: Int, val workMode: Int, val date: String, val deviceIndex: Int, val deviceMode: Int, val power: Int) {
    override fun toString(): String {
        return "HistoryEntity(id=$id, time=$time, duration=$duration, deviceType=$deviceType, workMode=$workMode, date='$date', deviceIndex=$deviceIndex, deviceMode=$deviceMode, power=$power)"
    }
}
