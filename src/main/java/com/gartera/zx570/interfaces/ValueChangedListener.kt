/*
 * Callbacks that pass a new integer speed or intensity value.
 */
package com.gartera.zx570.interfaces

interface ValueChangedListener {
    fun setSpeedValue(value: Int)
    fun setIntensityValue(value: Int)
}
