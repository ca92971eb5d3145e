/*
 * Four no-argument callbacks that step speed or intensity up or down.
 */
package com.gartera.zx570.interfaces

interface DeviceAdjustListener {

    fun speedUp()
    fun speedDown()
    fun intensityUp()
    fun intensityDown()
}
