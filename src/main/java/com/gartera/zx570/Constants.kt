/*
 * Shared constants: Bluetooth service and characteristic UUID strings in the 16-bit base-UUID
 * form, Long event codes, and string keys. Being in a companion object of an interface, they are
 * read as Constants.NAME without an instance.
 */
package com.gartera.zx570

interface Constants {
  companion object {
    const val UUID_SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb"   // 特征服务-写
    const val UUID_SERVICE4 = "0000ffe0-0000-1000-8000-00805f9b34fb"   // 特征服务-写
    const val UUID_SERVICE_INDICATE = "00001801-0000-1000-8000-00805f9b34fb"   //特征服务-indicate

    const val UUID_WRITE = "0000fff5-0000-1000-8000-00805f9b34fb"     // 写特征
    const val UUID_NOTIFY = "0000fff4-0000-1000-8000-00805f9b34fb"    // 通知特征
    const val UUID_NOTIFY4 = "0000ffe1-0000-1000-8000-00805f9b34fb"    // 通知特征
    const val UUID_INDICATE = "00002a05-0000-1000-8000-00805f9b34fb"  // indicate特征

    /**
     * The event codes are Long values passed as MyEvent's first argument. HistoryActivity posts
     * EVENT_HISTORY when a history record is picked.
     */
    const val EVENT_SCAN = 0L
    const val EVENT_TOAST = 1L
    const val EVENT_HISTORY = 2L
    const val EVENT_LAST_HISTORY = 3L

    const val SP_S = "SPS"
    const val SP_NEED_CONFIRM = "SP_NEED_CONFIRM"
    const val SP_REMAINS_TIME = "SP_REMAINS_TIME"
  }}
