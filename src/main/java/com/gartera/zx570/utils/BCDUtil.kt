package com.gartera.zx570.utils

class BCDUtil {
    companion object {
        fun BCDToInt(b: Byte): Int {
            // treat the byte as unsigned so digits 8 and 9 in the high nibble decode correctly
            val v = b.toInt() and 0xFF
            // Example: 0x25 gives 2 * 10 + 5 = 25.
            return v / 16 * 10 + v % 16
        }

        fun IntToBCD(i: Int): Byte {
            // Example: 25 gives 2 * 16 + 5 = 0x25. Only 0..99 fit.
            return (i / 10 * 16 + i % 10).toByte()
        }
    }

}
