/*
 * On app start, initializes logging, opens the ObjectBox store into the static boxStore, and sets
 * up BleManager with a default scan rule.
 */
package com.gartera.zx570

import android.app.Application
import com.gartera.zx570.entity.MyObjectBox
import com.clj.fastble.BleManager
import com.clj.fastble.scan.BleScanRuleConfig
import com.elvishew.xlog.XLog
import io.objectbox.BoxStore

class ZxApp:Application(){
    companion object{
      /**
       * Activities read this directly, so it must be assigned in onCreate before any of them query
       * boxes.
       */
      lateinit var boxStore: BoxStore
    }
    override fun onCreate() {
        super.onCreate()
        XLog.init(Integer.MAX_VALUE)
      boxStore= MyObjectBox.builder().androidContext(this@ZxApp).build()
          BleManager.getInstance().init(this)

      val config = BleScanRuleConfig.Builder().build()
      BleManager.getInstance().initScanRule(config)
    }
}
