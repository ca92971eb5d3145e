/*
 * Builds fixed 16-byte command frames. Byte 0 holds the command code, bytes 1 and 2 stay zero, and
 * the values follow from byte 3, each packed as two BCD digits by BCDUtil.IntToBCD.
 */
package com.gartera.zx570.utils

class CMDHelper {
    companion object {
        fun genTensByte(workMode: Int, workIntensity: Int, timeH: Int, timeM: Int, timeS: Int, speed: Int): ByteArray {
            val buf = ByteArray(16)
            buf[0] = (0x03).toByte()
            // Each value must be 0 to 99 to fit one BCD byte; for example, intensity 15 gives
            // 1*16+5 = 0x15.
            buf[3] = BCDUtil.IntToBCD(workMode)
            buf[4] = BCDUtil.IntToBCD(workIntensity)
            buf[5] = BCDUtil.IntToBCD(timeH)
            buf[6] = BCDUtil.IntToBCD(timeM)
            buf[7] = BCDUtil.IntToBCD(timeS)
            buf[8] = BCDUtil.IntToBCD(speed)
            return buf
        }

        fun genModeByte(ifPowerOn: Boolean, ifTensOn: Boolean, deviceType: Int): ByteArray {
            val buf = ByteArray(16)
            buf[0] = (0x02).toByte()
            buf[3] = if (ifPowerOn) (0x01).toByte() else (0x00).toByte()
            buf[4] = if (ifTensOn) (0x01).toByte() else (0x00).toByte()
            buf[5] =  BCDUtil.IntToBCD(deviceType)
            return buf
        }

        /**
         * Query frames carry only the code in byte 0; the rest stays zero.
         */
        fun genGetModeByte(): ByteArray {
            val buf = ByteArray(16)
            buf[0] = (0xC2.toByte())
            return buf
        }

        fun genGetTensByte(): ByteArray {
            val buf = ByteArray(16)
            buf[0] = (0xC3.toByte())
            return buf
        }

    }
}
