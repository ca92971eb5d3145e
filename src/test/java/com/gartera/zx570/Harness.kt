/*
 * Base class for the job tests: it starts MainActivity under Robolectric, puts Rx computation and
 * new-thread work on one TestScheduler and main-thread work on the trampoline, and offers tap,
 * layout and Bluetooth helpers. Each test calls launch before touching activity, then moves Rx
 * time with advance and runs looper work with idle, which also follows every tap. connect builds
 * on bluetoothOn and advertise to open the scan dialog and answer as a device with the write and
 * indicate services. After each test the activity is torn down and the Rx hooks are reset.
 */
package com.gartera.zx570

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.le.ScanResult
import android.content.pm.PackageManager
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.gartera.zx570.custom.BottomNavigationViewEx
import com.gartera.zx570.entity.HistoryEntity
import com.gartera.zx570.fragment.StartFragment
import com.gartera.zx570.start.StartFragment0
import com.gartera.zx570.utils.SPUtils
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.security.Permission
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Runs the app as Robolectric starts it (ZxApp from the manifest, then MainActivity), with Rx time
 * under the test's control and Robolectric's Bluetooth shadows as the device.
 */
@RunWith(RobolectricTestRunner::class)
abstract class Harness {
    val app get() = RuntimeEnvironment.getApplication()
    /**
     * Shared by computation and new-thread work, so delays and intervals only fire when a test
     * calls advance.
     */
    val scheduler = TestScheduler()
    private var controller: ActivityController<MainActivity>? = null
    val activity get() = controller!!.get()
    val screen: View get() = activity.window.decorView
    val box get() = ZxApp.boxStore.boxFor(HistoryEntity::class.java)
    val start get() = StartFragment.instance
    val toast: String? get() = ShadowToast.getTextOfLatestToast()

    @Before
    fun rxUnderTestTime() {
        RxJavaPlugins.setComputationSchedulerHandler { scheduler }
        RxJavaPlugins.setNewThreadSchedulerHandler { scheduler }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        // deviceList is static state on MainActivity and outlives each activity, so it is emptied
        // before each test.
        MainActivity.deviceList.clear()
        // Off by default so a connection does not stop on the welcome and terms dialogs.
        SPUtils.set(app, "SP_NEED_CONFIRM", false)
    }

    @After
    fun closeApp() {
        // Walks the activity down through its lifecycle; skipped when the test never launched.
        controller?.pause()?.stop()?.destroy()
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    fun launch(): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        // Forgets activities started during launch, so nextStartedActivity only sees those a test
        // causes.
        shadowOf(app).clearNextStartedActivities()
        return activity
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Recreates MainActivity as a rotation does, its fragments restored from the saved state. */
    fun recreate() {
        controller!!.recreate()
        idle()
    }

    fun advance(millis: Long) {
        // Rx work due in that span runs on the test thread; idle then runs what it posted to the
        // main looper.
        scheduler.advanceTimeBy(millis, TimeUnit.MILLISECONDS)
        idle()
    }

    fun click(root: View?, id: Int) {
        root!!.findViewById<View>(id).performClick()
        idle()
    }

    fun text(root: View?, id: Int) = root!!.findViewById<TextView>(id).text.toString()

    /** The rows a RecyclerView shows, laid out as on a screen. */
    fun rows(rcv: RecyclerView): List<View> {
        // A RecyclerView creates its rows only in a layout pass, so it is measured and laid out at
        // 480 by 800; rows below that height are not returned.
        rcv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        rcv.layout(0, 0, 480, 800)
        return (0 until rcv.childCount).map { rcv.getChildAt(it) }
    }

    /** Opens the Start tab and taps a programme type. */
    fun pickType(button: Int) {
        // Setting currentItem selects the tab as a tap does, so the listener moves the pager to
        // Start.
        activity.findViewById<BottomNavigationViewEx>(R.id.bnv).currentItem = 1
        click(StartFragment0.instance.view, button)
    }

    fun bluetoothOn() {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        BluetoothAdapter.getDefaultAdapter().enable()
    }

    fun advertise(name: String?, mac: String): BluetoothDevice {
        val device = ShadowBluetoothDevice.newInstance(mac)
        shadowOf(device).setName(name)
        // Registers the device with the shadow scanner at -60 dBm; a null name gives a nameless
        // advertisement.
        shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner).addScanResult(ScanResult(device, null, -60, 0))
        return device
    }

    val dialogRows get() = rows(ShadowDialog.getLatestDialog().findViewById(R.id.rcv))

    /** Opens the connect dialog from Home, taps the device's row and lets it connect. */
    fun connect(name: String = "ZX570G01", mac: String = "00:11:22:33:44:55"): BluetoothGatt {
        bluetoothOn()
        val device = advertise(name, mac)
        click(screen, R.id.btn_connect)
        // Picks the first named row without a status, so a second connect skips devices already
        // connected.
        dialogRows.first { text(it, R.id.text_ssid).isNotEmpty() && text(it, R.id.text_status).isEmpty() }.performClick()
        // The gatt the app opened on that tap is the last one the shadow device holds.
        val gatt = shadowOf(device).bluetoothGatts.last()
        shadowOf(gatt).addDiscoverableService(service(Constants.UUID_SERVICE, Constants.UUID_WRITE))
        val indicate = service(Constants.UUID_SERVICE_INDICATE, Constants.UUID_INDICATE)
        shadowOf(gatt).addDiscoverableService(indicate)
        shadowOf(gatt).allowCharacteristicNotification(indicate.characteristics[0])
        // The services are added before the connection is reported, so discovery can find them.
        shadowOf(gatt).notifyConnection(mac)
        idle()
        return gatt
    }

    private fun service(service: String, characteristic: String): BluetoothGattService {
        val gattService = BluetoothGattService(UUID.fromString(service), BluetoothGattService.SERVICE_TYPE_PRIMARY)
        // Each characteristic carries the client configuration descriptor so the app can write its
        // enable value to it.
        val gattCharacteristic = BluetoothGattCharacteristic(UUID.fromString(characteristic), 0x3E, 0x11)
        gattCharacteristic.addDescriptor(BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE))
        gattService.addCharacteristic(gattCharacteristic)
        return gattService
    }

    fun written(gatt: BluetoothGatt) = shadowOf(gatt).latestWrittenBytes?.toList()

    /** Every frame written to the gatt from now on. */
    fun frames(gatt: BluetoothGatt): List<List<Byte>> {
        val frames = mutableListOf<List<Byte>>()
        val callback = shadowOf(gatt).gattCallback
        // The wrapper records each written value and forwards it to the callback installed before,
        // so the app's own write handling still runs; the returned list grows as writes happen.
        shadowOf(gatt).setGattCallback(object : BluetoothGattCallback() {
            override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
                frames.add(characteristic.value.toList())
                callback.onCharacteristicWrite(gatt, characteristic, status)
            }
        })
        return frames
    }

    /** Whether the block asks the JVM to exit; the exit itself is refused. */
    @Suppress("DEPRECATION")
    fun exits(block: () -> Unit): Boolean {
        var exited = false
        // checkPermission allows everything so the test goes on under this manager; checkExit
        // records the request and throws, so System.exit returns control here.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) {
                exited = true
                throw SecurityException("exit")
            }
        })
        try {
            block()
        } catch (e: SecurityException) {
        } finally {
            // Removed in every case so later code runs without the manager.
            System.setSecurityManager(null)
        }
        return exited
    }

    companion object {
        val CLIENT_CONFIG: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }
}
