/*
 * Checks, under Robolectric, how MainActivity finds, connects to and talks with ZX570 devices,
 * from the bottom tabs and the location permission request to the scan dialog, connection
 * callbacks and the frames written to each gatt. Every test but the last calls launch from Harness
 * first, then drives the screen by taps and the shadow Bluetooth stack, moving Rx time with
 * advance. MainActivity.deviceList is static state that Harness empties before each test, so the
 * device counts asserted here start from zero. The last test builds command frames directly
 * through CMDHelper and BCDUtil.
 */
package com.gartera.zx570

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.support.v4.view.ViewPager
import android.view.View
import com.gartera.zx570.custom.BottomNavigationViewEx
import com.gartera.zx570.utils.BCDUtil
import com.gartera.zx570.utils.CMDHelper
import com.gartera.zx570.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.UUID

class DeviceJobsTest : Harness() {

    private val pager get() = activity.findViewById<ViewPager>(R.id.viewpager)
    private val bnv get() = activity.findViewById<BottomNavigationViewEx>(R.id.bnv)
    /**
     * Each dialog row becomes "name|status"; an empty status means the device is not connected
     * yet, as in "Fit Relief|".
     */
    private fun rowTexts() = dialogRows.map { text(it, R.id.text_ssid) + "|" + text(it, R.id.text_status) }

    @Test
    fun startShowsTabsOverThePagerAndAsksForLocation() {
        launch()
        assertEquals(listOf("Home", "Start", "History", "Mine"), (0 until 4).map { bnv.menu.getItem(it).title.toString() })
        assertEquals(0, pager.currentItem)
        // Tapping the Start tab moves the pager to page 1 and turns the status bar white; History
        // on page 2 uses grayStatus.
        bnv.findViewById<View>(R.id.action_start).performClick()
        assertEquals(1, pager.currentItem)
        assertEquals(Color.WHITE, activity.window.statusBarColor)
        bnv.findViewById<View>(R.id.action_history).performClick()
        assertEquals(2, pager.currentItem)
        assertEquals(activity.resources.getColor(R.color.grayStatus), activity.window.statusBarColor)

        // launch has already asked for ACCESS_COARSE_LOCATION; each answer below decides whether a
        // new request follows.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, request.requestedPermissions[0])
        // With a rationale to show, a denial makes the activity ask again, so the last request
        // changes.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, true)
        answerPermission(PackageManager.PERMISSION_DENIED)
        val again = shadowOf(activity).lastRequestedPermission
        assertNotSame(request, again)
        // denied with "don't ask again": no rationale, and no new request
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, false)
        answerPermission(PackageManager.PERMISSION_DENIED)
        assertSame(again, shadowOf(activity).lastRequestedPermission)
        // Bluetooth stays off until the grant, which switches the adapter on.
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled)
        answerPermission(PackageManager.PERMISSION_GRANTED)
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled)
    }

    /**
     * Delivers a permission answer the way Activity receives one for its own requests: through the
     * activity-result path with the requestPermissions prefix and request code 1.
     */
    private fun answerPermission(result: Int) {
        val data = Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION))
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, intArrayOf(result))
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", 1, Activity.RESULT_OK, data)
    }

    @Test
    fun scanListsOnlyZx570DevicesOncePerMacAndCancelEmptiesTheList() {
        launch()
        bluetoothOn()
        // Of the three advertisements only ZX570G01 becomes a row, and its second, stronger result
        // below adds no other row.
        val device = advertise("ZX570G01", "00:11:22:33:44:55")
        advertise("Other", "00:11:22:33:44:66")
        advertise(null, "00:11:22:33:44:77")
        shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner).addScanResult(android.bluetooth.le.ScanResult(device, null, -40, 1))
        click(screen, R.id.btn_connect)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(listOf("Fit Relief|"), rowTexts())
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.btn_refresh).visibility)

        val scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner)
        // Refreshing scans again but still leaves exactly one active scan and one row per MAC.
        dialog.findViewById<View>(R.id.btn_refresh).performClick()
        idle()
        assertEquals(listOf("Fit Relief|"), rowTexts())
        assertEquals(1, scanner.activeScans.size)

        dialog.cancel()
        idle()
        assertTrue(dialogRows.isEmpty())
        assertEquals(0, scanner.activeScans.size)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.btn_refresh).visibility)
    }

    @Test
    fun scanWithoutBleToastsAndWithBluetoothOffSwitchesItOn() {
        launch()
        click(screen, R.id.btn_connect)
        assertEquals("bluetooth not enabled", toast)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        // Rx time moves a second on before the button is tapped again, as before every second tap
        // of the same button in these tests.
        advance(1000)
        click(screen, R.id.btn_connect)
        // With BLE present but the adapter off, the tap turns Bluetooth on and opens no dialog.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun connectKeepsTheDeviceSubscribesAndAsksOnceForTheTerms() {
        launch()
        // Turned on here so the connection shows the welcome and terms dialogs, which Harness
        // keeps off for the other tests.
        SPUtils.set(app, "SP_NEED_CONFIRM", true)
        val gatt = connect()
        assertEquals("Connect Success", toast)
        assertEquals(listOf("01"), MainActivity.deviceList.map { it.num })
        // The latest write is the descriptor value that turns on indications.
        assertEquals(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE.toList(), written(gatt))
        val welcome = ShadowDialog.getLatestDialog()
        // Refusing the welcome dialog asks the JVM to exit; exits blocks the exit and reports it.
        assertTrue(exits { click(welcome.window!!.decorView, R.id.btn_no) })
        click(welcome.window!!.decorView, R.id.btn_yes)
        assertFalse(welcome.isShowing)
        click(ShadowDialog.getLatestDialog().window!!.decorView, R.id.btn_confirm)
        assertEquals(false, SPUtils.get(app, "SP_NEED_CONFIRM", true))

        advance(1000)
        click(screen, R.id.btn_connect)
        assertEquals(listOf("Fit Relief|connected"), rowTexts())
    }

    @Test
    fun disconnectRemovesTheDeviceAndGoesHome() {
        launch()
        val gatt = connect()
        pickType(R.id.btn_fwa)
        assertEquals(1, start.getCurrentPage())
        // A disconnect for that MAC resets both the main pager and the Start pager to page 0.
        shadowOf(gatt).notifyDisconnection("00:11:22:33:44:55")
        idle()
        assertTrue(MainActivity.deviceList.isEmpty())
        assertEquals("Device Disconnected", toast)
        assertEquals(0, pager.currentItem)
        assertEquals(0, start.getCurrentPage())
    }

    @Test
    fun failedConnectionToastsError() {
        launch()
        bluetoothOn()
        val device = advertise("ZX570G02", "00:11:22:33:44:88")
        click(screen, R.id.btn_connect)
        dialogRows[0].performClick()
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_FAILURE, BluetoothProfile.STATE_DISCONNECTED)
        idle()
        assertEquals("Error", toast)
        assertTrue(MainActivity.deviceList.isEmpty())
    }

    @Test
    fun framesGetHeaderAndSumAndIndicationsAreEchoed() {
        launch()
        val gatt = connect()
        advance(1000)
        val second = connect("ZX570G02", "00:11:22:33:44:66")
        assertEquals(2, MainActivity.deviceList.size)
        // One write goes to every connected gatt; bytes 1 and 2 become 1 and 2, where CMDHelper
        // leaves them 0, as the last test shows.
        MainActivity.write(CMDHelper.genTensByte(12, 5, 0, 20, 0, 3))
        val frame = written(gatt)!!
        assertEquals(listOf<Byte>(3, 1, 2, 0x12, 5, 0, 0x20, 0, 3), frame.subList(0, 9))
        // Byte 15 is the sum of the bytes before it, cut to a byte: 3+1+2+18+5+32+3 = 64.
        assertEquals((3 + 1 + 2 + 0x12 + 5 + 0x20 + 3).toByte(), frame[15])
        assertEquals(frame, written(second))

        val characteristic = gatt.getService(UUID.fromString(Constants.UUID_SERVICE_INDICATE)).getCharacteristic(UUID.fromString(Constants.UUID_INDICATE))
        // An indication whose fourth byte is 7 is answered with a frame starting 0x80, 1, 2, 7, 0,
        // summed the same way.
        characteristic.value = byteArrayOf(0x05, 9, 9, 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x55)
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, characteristic)
        idle()
        assertEquals(listOf<Byte>(0x80.toByte(), 1, 2, 7, 0), written(gatt)!!.subList(0, 5))
        assertEquals((0x80 + 1 + 2 + 7).toByte(), written(gatt)!![15])

        // A two-byte frame is refused with a toast and nothing reaches the gatt, so the last write
        // is still the echo.
        MainActivity.write(byteArrayOf(1, 2))
        idle()
        assertEquals("DATA ERROR", toast)
        assertEquals(0x80.toByte(), written(gatt)!![0])

        // genModeByte(true, true, 2) is 2,0,0,1,1,2; with the header it sums to 9 in byte 15 on
        // both gatts.
        MainActivity.writeWithResp(CMDHelper.genModeByte(true, true, 2))
        idle()
        assertEquals(listOf<Byte>(2, 1, 2, 1, 1, 2), shadowOf(gatt).latestReadBytes.toList().subList(0, 6))
        assertEquals((2 + 1 + 2 + 1 + 1 + 2).toByte(), shadowOf(second).latestReadBytes[15])
    }

    @Test
    fun cmdHelperBuildsBcdFrames() {
        // Each number is written as BCD, two decimal digits per byte, so 16 becomes 0x16 and 59
        // becomes 0x59; bytes 1 and 2 stay 0 here.
        assertEquals(listOf<Byte>(3, 0, 0, 0x16, 0x20, 0, 0x19, 0x59, 0x07), CMDHelper.genTensByte(16, 20, 0, 19, 59, 7).toList().subList(0, 9))
        assertEquals(listOf<Byte>(2, 0, 0, 1, 0, 3), CMDHelper.genModeByte(true, false, 3).toList().subList(0, 6))
        assertEquals(16, CMDHelper.genGetModeByte().size)
        assertEquals(0xC3.toByte(), CMDHelper.genGetTensByte()[0])
        assertEquals(0x99.toByte(), BCDUtil.IntToBCD(99))
        assertEquals(99, BCDUtil.BCDToInt(0x99.toByte()))
        assertEquals(45, BCDUtil.BCDToInt(BCDUtil.IntToBCD(45)))
    }
}
