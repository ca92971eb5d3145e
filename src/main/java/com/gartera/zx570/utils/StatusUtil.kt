/*
 * Gives named, typed access to five integer settings kept through SPUtils, each under its own key.
 * Every getter passes 0 as the default, so a setting that was never written reads as 0. Each
 * getter then casts the result of SPUtils.get to Int.
 */
package com.gartera.zx570.utils

import android.content.Context

class StatusUtil {
    companion object {
        /**
         * Keys in the shared preferences file; renaming one leaves values saved earlier under the
         * old key unread.
         */
        private val SP_DEVICE_TYPE = "SP_DEVICE_TYPE"
        private val SP_WORK_MODE = "SP_WORK_MODE"
        private val SP_DEVICE_INDEX = "SP_DEVICE_INDEX"
        private val SP_TENS_INTENSITY = "SP_TENS_INTENSITY"
        private val SP_TENS_SPEED = "SP_TENS_SPEED"

        fun setDeviceType(context: Context, i: Int) {
            SPUtils.set(context, SP_DEVICE_TYPE, i)
        }

        fun getDeviceType(context: Context): Int {
            // The Integer default makes SPUtils.get take the getInt branch, so the cast to Int
            // holds for the value it returns.
            return SPUtils.get(context, SP_DEVICE_TYPE, 0) as Int
        }

        fun setWorkMode(context: Context, i: Int) {
            SPUtils.set(context, SP_WORK_MODE, i)
        }

        fun getWorkMode(context: Context): Int {
            return SPUtils.get(context, SP_WORK_MODE, 0) as Int
        }

        fun setDeviceIndex(context: Context, i: Int) {
            SPUtils.set(context, SP_DEVICE_INDEX, i)
        }

        fun getDeviceIndex(context: Context): Int {
            return SPUtils.get(context, SP_DEVICE_INDEX, 0) as Int
        }

        fun setTensIntensity(context: Context, i: Int) {
            SPUtils.set(context, SP_TENS_INTENSITY, i)
        }

        fun getTensIntensity(context: Context): Int {
            return SPUtils.get(context, SP_TENS_INTENSITY, 0) as Int
        }

        fun setTensSpeed(context: Context, i: Int) {
            SPUtils.set(context, SP_TENS_SPEED, i)
        }

        fun getTensSpeed(context: Context): Int {
            return SPUtils.get(context, SP_TENS_SPEED, 0) as Int
        }

    }
}
