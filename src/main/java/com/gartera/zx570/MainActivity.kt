/*
 * Hosts a four-page ViewPager driven by a bottom navigation bar, and manages Bluetooth LE
 * scanning, connection and framing of commands to devices whose advertised name starts with
 * "ZX570G". An EventBus event starts a scan, which fills a dialog list; tapping a row connects,
 * and a connected device is stored in the shared companion deviceList and subscribed for
 * indications. Each indication is answered by a 16-byte frame sent through the companion write,
 * which stamps bytes 1, 2 and the byte-15 checksum before writing to every connected device. Other
 * events show toasts or open a stored HistoryEntity in the StartFragment at page 1.
 */
package com.gartera.zx570

import android.Manifest
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import cn.aigestudio.datepicker.bizs.themes.DPTManager
import cn.aigestudio.datepicker.bizs.themes.DPTheme

import com.gartera.zx570.adapter.PageAdapter
import com.gartera.zx570.custom.BottomNavigationViewEx
import com.gartera.zx570.entity.HistoryEntity
import com.gartera.zx570.fragment.StartFragment
import com.gartera.zx570.utils.MyEvent
import com.gartera.zx570.utils.SPUtils
import com.gartera.zx570.utils.ToastUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.callback.BleIndicateCallback
import com.clj.fastble.callback.BleReadCallback
import com.clj.fastble.callback.BleScanCallback
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.elvishew.xlog.XLog
import com.githang.statusbar.StatusBarCompat
import com.jakewharton.rxbinding2.view.RxView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

import io.objectbox.Box
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.Arrays
import java.util.UUID
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The activity registers with EventBus in onCreate and unregisters in onDestroy, so events are
 * handled only between those two calls.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Refresh button inside the scan dialog; hidden while a scan runs and shown again when it
     * finishes or a row is tapped.
     */
    private lateinit var btnRefresh: QMUIAlphaImageButton
    /**
     * Scan dialog built once in initScan; startScan shows it, and dismissing it clears the list
     * and stops scanning.
     */
    private lateinit var dialog: QMUIDialog
    private lateinit var rcv: RecyclerView
    /**
     * Declared lateinit, so initScan must run before startScan or any list change, or access
     * throws.
     */
    private lateinit var adapter: DevicesAdapter
    /**
     * Time of the last back press in epoch milliseconds.
     */
    private var lastBackPress: Long = 0
    /**
     * Scan results shown in the dialog; it is passed as the adapter's data, so clearing it and
     * calling notifyDataSetChanged empties the visible rows.
     */
    private val list: MutableList<BleDevice> = mutableListOf()
    /**
     * HistoryEntity store, opened in onCreate from ZxApp.boxStore and read by the history events.
     */
    lateinit var box: Box<HistoryEntity>

    /**
     * ThreadMode.MAIN delivers every event on the UI thread, so the handlers below may touch views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMassageEvent(event: MyEvent) {
        when (event.id) {
            Constants.EVENT_SCAN -> {
                startScan()
            }
            Constants.EVENT_TOAST -> ToastUtil.show(this, event.msg)
            Constants.EVENT_HISTORY -> {
                // The event message carries the entity id as text, which must parse as a Long or
                // toLong throws.
                val id = event.msg.toLong()
                val entity = box.get(id)
                findViewById<BottomNavigationViewEx>(R.id.bnv).currentItem = 1
                // The page switch and setHistory run 100 ms later on the main thread, after the
                // navigation item has been selected.
                Flowable.timer(100, TimeUnit.MILLISECONDS, Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<Long> {
                        override fun accept(t: Long?) {
                            viewpager.setCurrentItem(1, true)
                            // instantiateItem hands back the fragment the adapter holds for page
                            // 1, which stays alive because of the offscreen limit set in initView.
                            val fragment = viewpager.adapter?.instantiateItem(viewpager, 1) as StartFragment
                            fragment.setHistory(entity)
                        }
                    })
            }
            Constants.EVENT_LAST_HISTORY -> {
                // When the box is empty nothing happens; otherwise the last element of the list
                // box.all returns is opened.
                val all = box.all
                if (all.size > 0) {
                    findViewById<BottomNavigationViewEx>(R.id.bnv).currentItem = 1
                    Flowable.timer(100, TimeUnit.MILLISECONDS, Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Consumer<Long> {
                            override fun accept(t: Long?) {
                                viewpager.setCurrentItem(1, true)
                                val fragment = viewpager.adapter?.instantiateItem(viewpager, 1) as StartFragment
                                fragment.setHistory(all[all.size - 1])
                            }
                        })
                }
            }
        }
    }

    /**
     * Order matters: the box must exist before any history event arrives, and initScan must create
     * the dialog and adapter before a scan event calls startScan.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Only asks for the permission here; the answer arrives later in
        // onRequestPermissionsResult.
        checkPermission()
        box = ZxApp.boxStore.boxFor(HistoryEntity::class.java)
        EventBus.getDefault().register(this)
        initView()
        initScan()
        initCalendar()
    }

    /**
     * Installs a global theme for the date picker library, so every calendar it draws afterwards
     * uses these colours.
     */
    private fun initCalendar() {
        val bgCircle = resources.getColor(R.color.colorPrimary)
        // An eight-digit colour string is parsed as #AARRGGBB, so this colour carries its own
        // alpha.
        val blue = Color.parseColor("#626ee9ff")
        val theme = object : DPTheme() {
            override fun colorWeekend(): Int {
                return Color.WHITE
            }

            override fun colorToday(): Int {
                return Color.GRAY
            }

            override fun colorHoliday(): Int {
                return Color.WHITE
            }

            override fun colorG(): Int {
                return Color.WHITE
            }

            override fun colorF(): Int {
                return Color.WHITE
            }

            override fun colorBG(): Int {
                return Color.TRANSPARENT
            }

            override fun colorBGCircle(): Int {
                return blue
            }

            override fun colorTitle(): Int {
                return Color.WHITE
            }

            override fun colorTitleBG(): Int {
                return Color.TRANSPARENT
            }
        }
        DPTManager.getInstance().initCalendar(theme)
    }

    /**
     * From Android 6 (API 23), BLE scan results need a location permission at run time; older
     * versions grant it at install.
     */
    private fun checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 is the value onRequestPermissionsResult checks.
                requestPermissions(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), 1)
            }
        }
    }

    /**
     * Configures the bottom bar, attaches PageAdapter to the pager and links each menu item to one
     * page index.
     */
    private fun initView() {
        StatusBarCompat.setStatusBarColor(this, Color.GRAY, false)
        findViewById<BottomNavigationViewEx>(R.id.bnv).disableIconTint()
        findViewById<BottomNavigationViewEx>(R.id.bnv).enableAnimation(false)
        findViewById<BottomNavigationViewEx>(R.id.bnv).enableShiftingMode(false)
        findViewById<BottomNavigationViewEx>(R.id.bnv).enableItemShiftingMode(false)
        findViewById<BottomNavigationViewEx>(R.id.bnv).setTextVisibility(false)
        viewpager.adapter = PageAdapter(supportFragmentManager)
        // Each of the four known ids selects pages 0 to 3 and sets the status bar colour; an
        // unknown id returns false, so the bar does not mark it selected.
        findViewById<BottomNavigationViewEx>(R.id.bnv).setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                var select = false
                when (item.itemId) {
                    R.id.action_home -> {
                        viewpager.setCurrentItem(0)
                        select = true
                        StatusBarCompat.setStatusBarColor(this@MainActivity, ResourcesCompat.getColor(resources, R.color.grayStatus, null), false)
                    }

                    R.id.action_start -> {
                        select = true
                        viewpager.setCurrentItem(1)
                        // Page 1 is the only page with a white status bar and the only one passing
                        // true as the last flag.
                        StatusBarCompat.setStatusBarColor(this@MainActivity, Color.WHITE, true)
                    }
                    R.id.action_history -> {
                        viewpager.setCurrentItem(2)
                        select = true
                        StatusBarCompat.setStatusBarColor(this@MainActivity, ResourcesCompat.getColor(resources, R.color.grayStatus, null), false)
                    }
                    R.id.action_mine -> {
                        viewpager.setCurrentItem(3)
                        select = true
                        StatusBarCompat.setStatusBarColor(this@MainActivity, ResourcesCompat.getColor(resources, R.color.grayStatus, null), false)
                    }
                }
                return select
            }
        })
        // With a limit of 4, pages on either side of the current one are kept, so all pages
        // reached from the bar stay alive.
        viewpager.offscreenPageLimit = 4

    }

    /**
     * Runs after each successful connection until the user confirms once; the stored flag defaults
     * to true, so a fresh install shows the dialogs.
     */
    private fun checkFirstTime() {
        val needConfirm = SPUtils.get(this, Constants.SP_NEED_CONFIRM, true) as Boolean
        if (needConfirm) {
            val builder = AlertDialog.Builder(this)
            val view = layoutInflater.inflate(R.layout.layout_welcome_dialog, null)
            // The dialog cannot be cancelled, so the user must tap yes or no.
            builder.setView(view).setCancelable(false)
            val dialog = builder.create()
            dialog.show()
            RxView.clicks(view.findViewById<View>(R.id.btn_yes)).subscribe(object : Consumer<Any> {
                override fun accept(t: Any?) {
                    dialog.dismiss()
                    // Yes leads to a second, equally uncancellable confirmation dialog; this inner
                    // dialog shadows the outer one.
                    val builder = AlertDialog.Builder(this@MainActivity)
                    val view = layoutInflater.inflate(R.layout.layout_confirm_dialog, null)
                    builder.setView(view).setCancelable(false)
                    val dialog = builder.create()
                    dialog.show()
                    RxView.clicks(view.findViewById<View>(R.id.btn_confirm)).subscribe(object : Consumer<Any> {
                        override fun accept(t: Any?) {
                            // Saving false here is the only thing that stops the dialogs from
                            // coming back on later connections.
                            SPUtils.set(this@MainActivity, Constants.SP_NEED_CONFIRM, false)
                            dialog.dismiss()
                        }
                    })
                }
            })
            RxView.clicks(view.findViewById<View>(R.id.btn_no)).subscribe(object : Consumer<Any> {
                override fun accept(t: Any?) {
                    // Tapping no ends the whole process, not just the activity.
                    System.exit(0)
                }
            })
        }
    }

    /**
     * Opens the scan dialog and starts a BLE scan whose results feed the adapter.
     */
    private fun startScan() {
        if (!BleManager.getInstance().isSupportBle) {
            ToastUtil.show(this, "bluetooth not enabled")
            return
        }
        // When Bluetooth is off, it is turned on but no scan starts; a later scan event must call
        // this method again.
        if (!BleManager.getInstance().isBlueEnable) {
            BleManager.getInstance().enableBluetooth()
            return
        }
        dialog.show()
        BleManager.getInstance().scan(object : BleScanCallback() {
            override fun onScanning(result: BleDevice?) {
                if (result != null && result.name != null) {
                    val name = result.name
                    // Only names starting with "ZX570G" are listed; a device with no name is
                    // skipped.
                    if (name.startsWith("ZX570G")) {
                        // The adapter's addData replaces an entry with the same MAC, so repeated
                        // results update one row instead of adding duplicates.
                        adapter.addData(result)
                    }
                }
            }

            // Devices that are already connected are added too, so they stay in the list even if
            // they do not show up in scan results.
            override fun onScanStarted(success: Boolean) {
                btnRefresh.visibility = View.GONE
                deviceList.forEach {
                    adapter.addData(it.device)
                }
            }

            override fun onScanFinished(scanResultList: List<BleDevice>) {
                btnRefresh.visibility = View.VISIBLE
            }

        })
    }

    /**
     * Builds the scan dialog and wires its list, refresh button and close handling; called once
     * from onCreate.
     */
    private fun initScan() {
        dialog = QMUIDialog.CustomDialogBuilder(this).setLayout(R.layout.layout_dialog_connect).create()
        rcv = dialog.findViewById(R.id.rcv)
        btnRefresh = dialog.findViewById(R.id.btn_refresh)
        val title = dialog.findViewById<TextView>(R.id.text_title)
        adapter = DevicesAdapter(list)
        rcv.adapter = adapter
        rcv.layoutManager = LinearLayoutManager(this)
        // Cancelling and dismissing both clear the list and stop the scan; a cancel is followed by
        // a dismiss, so both handlers may run.
        dialog.setOnCancelListener(object : DialogInterface.OnCancelListener {
            override fun onCancel(dialog: DialogInterface?) {
                XLog.e("dialog cancel")
                list.clear()
                adapter.notifyDataSetChanged()
                BleManager.getInstance().cancelScan()
            }
        })
        dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                XLog.e("dialog dismiss")
                list.clear()
                adapter.notifyDataSetChanged()
                BleManager.getInstance().cancelScan()
            }
        })
        // position indexes list directly, which works because list is the adapter's data.
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                BleManager.getInstance().cancelScan()
                btnRefresh.visibility = View.VISIBLE
                connect(list[position])
            }
        })
        // Refresh restarts from an empty list; startScan calls show on a dialog that is already
        // visible.
        btnRefresh.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                BleManager.getInstance().cancelScan()
                list.clear()
                adapter.notifyDataSetChanged()
                startScan()
            }
        })

    }

    /**
     * Connects one device with a non-cancellable loading tip that opens in onStartConnect and
     * closes on success or failure.
     */
    private fun connect(device: BleDevice) {
        val tipDialog = QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord("connecting").create()
        tipDialog.setCancelable(false)
        BleManager.getInstance().connect(device, object : BleGattCallback() {
            override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {
                ToastUtil.show(this@MainActivity, "Error")
                tipDialog.dismiss()
            }

            override fun onConnectSuccess(result: BleDevice?, gatt: BluetoothGatt?, status: Int) {
                ToastUtil.show(this@MainActivity, "Connect Success")
                tipDialog.dismiss()
                // Dismissing the scan dialog triggers its dismiss listener, which clears the list
                // and cancels any scan.
                dialog.dismiss()
                // Uses the device passed to connect, then stores it and subscribes to its
                // indications.
                addDevice(device)
                checkFirstTime()
            }

            // Removes the device from deviceList, returns the pager to page 0 and calls setItem0
            // on the StartFragment at page 1; the device parameter here shadows the one passed to
            // connect and must be non-null.
            override fun onDisConnected(isActiveDisConnected: Boolean, device: BleDevice?, gatt: BluetoothGatt?, status: Int) {
                XLog.e("onDisConnected")
                removeDevice(device!!)
                ToastUtil.show(this@MainActivity, "Device Disconnected")
                viewpager.setCurrentItem(0)
                val fragment = viewpager.adapter?.instantiateItem(viewpager, 1) as StartFragment
                fragment.setItem0()
            }

            // Each device already in deviceList is passed to addDevice, which returns early for
            // keys it already holds.
            override fun onStartConnect() {
                XLog.e("onStartConnect")
                tipDialog.show()
                deviceList.forEach {
                    addDevice(it.device)
                }
            }

        })
    }

    /**
     * Adds a device to deviceList only when its key is new, then subscribes to its indications so
     * incoming data reaches receiveData.
     */
    private fun addDevice(device: BleDevice) {
        deviceList.forEach {
            if (it.device.key == device.key) {
                return
            }
        }
        // The number shown for a device is its name without the prefix; for example "ZX570G12"
        // becomes "12".
        val dev = Device(device.name.replace("ZX570G", ""), device)
        deviceList.add(dev)
        BleManager.getInstance().indicate(device, Constants.UUID_SERVICE_INDICATE, Constants.UUID_INDICATE, object : BleIndicateCallback() {
            override fun onIndicateSuccess() {
                XLog.e("onIndicateSuccess")
            }

            override fun onCharacteristicChanged(data: ByteArray?) {
                XLog.e("indicate onCharacteristicChanged")
                receiveData(data)
            }

            override fun onIndicateFailure(exception: BleException?) {
                XLog.e("onIndicateFailure")
            }

        })
    }

    /**
     * Answers each indication with a 16-byte frame built from it; a null indication is logged and
     * nothing is sent.
     */
    private fun receiveData(data: ByteArray?) {
        if (data != null) {
            // send the first 16 bytes back with byte 0 set to 0x80
            val cmd = Arrays.copyOfRange(data, 0, 16)
            cmd[0] = 0x80.toByte()
            write(cmd)
        }
        if (data == null) {
            XLog.e("null data")
            return
        }
        val sb = StringBuilder()
        for (b in data) {
            val temp = Integer.toString(b.toInt() and 0xFF, 16)
            sb.append(temp)
            sb.append(" ")
        }
    }

    /**
     * Removes the first entry with the same key and stops; a key that is not present changes
     * nothing.
     */
    private fun removeDevice(device: BleDevice) {
        for (i in 0 until deviceList.size) {
            if (deviceList[i].device.key == device.key) {
                deviceList.removeAt(i)
                return
            }
        }
    }

    /**
     * Pairs a connected BleDevice with the number taken from its name.
     */
    class Device(val num: String, val device: BleDevice)

    /**
     * Nested, not inner, class: it reaches deviceList through the companion object and has no
     * reference to the activity.
     */
    private class DevicesAdapter(data: MutableList<BleDevice>?) : BaseQuickAdapter<BleDevice, BaseViewHolder>(R.layout.item_device, data) {
        /**
         * A MAC already in the list is replaced at its index and only that row refreshes;
         * returning at once keeps the loop from going on over the changed list. A new MAC goes to
         * position 0, so the latest device shows on top.
         */
        override fun addData(newData: BleDevice) {
            for ((index, value) in this.mData.withIndex()) {
                if (value.mac == newData.mac) {
                    mData.removeAt(index)
                    mData.add(index, newData)
                    notifyItemChanged(index)
                    return
                }
            }
            addData(0, newData)
        }

        override fun convert(helper: BaseViewHolder, item: BleDevice) {
            // A device without a name shows its MAC; any named device shows the fixed label
            // instead of its name.
            val content = if (item.name == null || item.name.length == 0) item.mac else "Fit Relief"
            helper.setText(R.id.text_ssid, content)
            var isConnected = false
            // A row is marked connected when its key matches an entry of the shared deviceList.
            for (device in deviceList) {
                XLog.e("compare: " + device.device.key + " , " + item.key)
                if (device.device.key == item.key) {
                    isConnected = true
                    break
                }
            }
            helper.setText(R.id.text_status, if (isConnected) "connected" else "")
        }
    }

    /**
     * Balances the registration in onCreate so events stop reaching a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * On page 1 the StartFragment handles back first while its own page is not 0; only then does
     * the double-press exit apply.
     */
    override fun onBackPressed() {
        if (viewpager.currentItem == 1) {
            val fragment = viewpager.adapter?.instantiateItem(viewpager, 1) as StartFragment
            if (fragment.getCurrentPage() != 0) {
                return fragment.onBackPress()
            }
        }
        // lastBackPress starts at 0, so the first press always shows the hint. A second press
        // within 1000 ms ends the process.
        if (System.currentTimeMillis() - lastBackPress < 1000) {
            System.exit(0)
        }else {
            lastBackPress = System.currentTimeMillis()
            ToastUtil.show(this, "press back again to exit")
        }
    }

    /**
     * Handles the answer to the request made with code 1 in checkPermission.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1 && grantResults.isNotEmpty()) {
            if (grantResults.get(0) == PackageManager.PERMISSION_GRANTED) {
                // Once location is granted, Bluetooth is turned on.
                BleManager.getInstance().enableBluetooth()
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    // A denial asks again, until location is granted or the user asks not to be
                    // asked again.
                    requestPermissions(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), 1)
                }
            }
        }
    }

    /**
     * Static state and helpers shared by every activity instance and by code outside the activity.
     */
    companion object {
        /**
         * Connected devices, filled by addDevice and emptied by removeDevice; it lives as long as
         * the process, not as long as the activity.
         */
        val deviceList: MutableList<Device> = mutableListOf()
        /**
         * Sends cmd to every device in deviceList with a no-response GATT write; with an empty
         * list nothing is sent. cmd must hold at least 16 bytes and is changed in place.
         */
        fun write(cmd: ByteArray) {
            deviceList.forEach {
                // An array shorter than 3 bytes fails here; the error is reported as a toast event
                // and no device receives anything.
                try {
                    cmd[1] = 0x01.toByte()
                    cmd[2] = 0x02.toByte()
                } catch (e: Exception) {
                    // The event goes through EventBus, so the activity's MAIN-thread handler shows
                    // it as a toast.
                    EventBus.getDefault().post(MyEvent(Constants.EVENT_TOAST, "DATA ERROR"))
                    return
                }
                // byte 15 is set to the sum of bytes 0..14 of this frame
                cmd[15] = 0
                // cmd.indices - 15 is every index except 15. Example: bytes 80 01 02 and zeros
                // give 0x80, then 0x81, then 0x83; masking with 0xff keeps the sum within one
                // byte, and toByte stores it as a signed value.
                for (i in cmd.indices - 15) {
                    cmd[15] = (cmd[15] + cmd[i] and 0xff).toByte()
                    XLog.e("" + i + "  " + cmd[i] + "   " + cmd[15])
                }
                // Writes to the raw BluetoothGatt of the device, bypassing the BleManager write
                // queue and callbacks.
                val gatt = BleManager.getInstance().getBluetoothGatt(it.device)
                val service = gatt.getService(UUID.fromString(Constants.UUID_SERVICE))
                val characteristic = service.getCharacteristic(UUID.fromString(Constants.UUID_WRITE))
                // No-response writes get no acknowledgement from the device; writeCharacteristic
                // only reports whether the write was started.
                characteristic.writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                characteristic.value = cmd
                val b = gatt.writeCharacteristic(characteristic)
                XLog.e("sendCmd " + cmd + " write " + b)
                logByteArray(cmd)
            }
        }

        /**
         * Builds the same frame as write but sends it through BleManager with a callback; each
         * successful write then starts a read.
         */
        fun writeWithResp(cmd: ByteArray) {
            deviceList.forEach {
                try {
                    cmd[1] = 0x01.toByte()
                    cmd[2] = 0x02.toByte()
                } catch (e: Exception) {
                    EventBus.getDefault().post(MyEvent(Constants.EVENT_TOAST, "DATA ERROR"))
                    return
                }
                // byte 15 is set to the sum of bytes 0..14 of this frame
                cmd[15] = 0
                for (i in cmd.indices - 15) {
                    cmd[15] = (cmd[15] + cmd[i] and 0xff).toByte()
                }
                BleManager.getInstance().write(it.device, Constants.UUID_SERVICE, Constants.UUID_WRITE, cmd, object : BleWriteCallback() {
                    override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {
                        XLog.e("write Success")
                        // read walks the whole deviceList, so with two devices each successful
                        // write starts two reads.
                        read()
                    }

                    override fun onWriteFailure(exception: BleException?) {
                        XLog.e("write Failed " + exception)
                    }

                })
                logByteArray(cmd)
            }
        }

        /**
         * Reads the write characteristic of every connected device and only logs the result.
         */
        fun read() {
            deviceList.forEach {
                BleManager.getInstance().read(it.device, Constants.UUID_SERVICE, Constants.UUID_WRITE, object : BleReadCallback() {
                    override fun onReadSuccess(data: ByteArray?) {
                        XLog.e("onReadSuccess")
                        logByteArray(data)
                    }

                    override fun onReadFailure(exception: BleException?) {
                        XLog.e("onReadFailure " + exception)
                    }

                })
            }
        }

        /**
         * Logs bytes as unpadded hex separated by spaces, so 0x05 appears as "5" and 0x80 as "80".
         */
        fun logByteArray(data: ByteArray?) {
            if (data == null) {
                XLog.e("null data")
                return
            }
            val sb = StringBuilder()
            for (b in data) {
                // Masking with 0xFF turns a negative byte into 0 to 255, so -128 prints "80"
                // rather than "ffffff80".
                val temp = Integer.toHexString(b.toInt() and 0xFF)
                sb.append(temp)
                sb.append(" ")
            }
            XLog.e("byteArray: $sb")
        }

        /**
         * Builds the same hex text as logByteArray but shows it to the user as a toast event
         * instead of logging it.
         */
        private fun toastByteArray(data: ByteArray?) {
            if (data == null) {
                XLog.e("null data")
                return
            }
            val sb = StringBuilder()
            for (b in data) {
                val temp = Integer.toHexString(b.toInt() and 0xFF)
                sb.append(temp)
                sb.append(" ")
            }
            EventBus.getDefault().post(MyEvent(Constants.EVENT_TOAST, sb.toString()))
        }
    }
}
