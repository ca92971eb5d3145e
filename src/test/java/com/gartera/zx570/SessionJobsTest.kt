/*
 * Drives the Start tab from choosing a programme type to a running session, checking the pages of
 * StartFragment's pager, the device panel placed in R.id.fg and the frames written to the gatt.
 * The programme list, the session page and the panel are read through the fragments' shared
 * instances on each access, since the pages change as a test goes. Frames only appear after Rx
 * time moves on, so tests call advance before reading written or frames. SelectAreaActivity is
 * tested alone, built with the power extra it hands back.
 */
package com.gartera.zx570

import android.app.Activity
import android.bluetooth.BluetoothGatt
import android.content.Intent
import android.os.SystemClock
import android.support.v7.widget.AppCompatSeekBar
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gartera.zx570.fragment.StartFragment
import com.gartera.zx570.start.SelectAreaActivity
import com.gartera.zx570.start.StartFragment0
import com.gartera.zx570.start.StartFragment1
import com.gartera.zx570.start.StartFragment2
import com.gartera.zx570.start.devices.DeviceFragment0
import com.gartera.zx570.start.devices.DeviceFragment1
import com.gartera.zx570.start.devices.DeviceFragment2
import com.gartera.zx570.start.devices.DeviceFragment3
import com.gartera.zx570.utils.SPUtils
import com.gartera.zx570.utils.StatusUtil
import com.gartera.zx570.utils.WorkoutModes
import com.qmuiteam.qmui.widget.QMUITopBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SessionJobsTest : Harness() {

    private val list get() = StartFragment1.instance.view!!
    private val session get() = StartFragment2.getInstance().view!!
    /**
     * The panel is whichever child fragment the Start fragment holds in R.id.fg at that moment.
     */
    private val panel get() = start.childFragmentManager.findFragmentById(R.id.fg)!!
    private val seekbar get() = session.findViewById<AppCompatSeekBar>(R.id.seekbar)

    private fun title(root: View) = (root.findViewById<QMUITopBar>(R.id.topbar).getChildAt(0) as TextView).text.toString()
    private fun pick(row: Int) {
        rows(list.findViewById(R.id.rcv))[row].performClick()
        idle()
    }

    /** With a device connected, picks a Fit with attachment workout, which opens the session page. */
    private fun openSession(row: Int): BluetoothGatt {
        launch()
        val gatt = connect()
        // Fit with attachment goes straight to the session page, unlike Fit, which first asks for
        // an area.
        pickType(R.id.btn_fwa)
        pick(row)
        return gatt
    }

    private fun image(root: View, id: Int) = shadowOf(root.findViewById<ImageView>(id).drawable).createdFromResId

    @Test
    fun programmeShowsItsListsAndStoresTypeAndIndex() {
        launch()
        pickType(R.id.btn_rel)
        assertEquals(1, start.getCurrentPage())
        assertEquals("Relief", title(list))
        assertEquals(WorkoutModes.workoutsReliefM.map { it.name }, rows(list.findViewById(R.id.rcv)).map { text(it, R.id.text) })
        click(list, R.id.rb1)
        assertEquals(WorkoutModes.workoutsReliefF.map { it.name }, rows(list.findViewById(R.id.rcv)).map { text(it, R.id.text) })
        // Picking the type stores device type 3; row 2 of the second list then stores index 312.
        assertEquals(3, StatusUtil.getDeviceType(app))
        pick(2)
        assertEquals(312, StatusUtil.getDeviceIndex(app))
        // Relief rows open SelectAreaActivity for a result, passing the row's power.
        val area = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(SelectAreaActivity::class.java.name, area.component!!.className)
        assertEquals(WorkoutModes.workoutsReliefF[2].power, area.getIntExtra("power", 0))

        pickType(R.id.btn_beauty)
        // Beauty has no list or toggle; its buttons store the index directly, 502 for the third.
        assertEquals(View.GONE, list.findViewById<View>(R.id.rcv).visibility)
        assertEquals(View.GONE, list.findViewById<View>(R.id.rg).visibility)
        click(list, R.id.btn_bt2)
        assertEquals(502, StatusUtil.getDeviceIndex(app))

        // after a rotation the pager shows restored pages, and their buttons still work
        recreate()
        // A rotation restores new fragment objects, so the pages are found through the restored
        // fragment managers instead of the shared instances.
        val pages = activity.supportFragmentManager.fragments.filterIsInstance<StartFragment>().single().childFragmentManager.fragments
        click(pages.filterIsInstance<StartFragment0>().single().view, R.id.btn_fit)
        assertEquals("Fit", title(pages.filterIsInstance<StartFragment1>().single().view!!))
    }

    @Test
    fun eachPickStartsItsDeviceModePanelAndPower() {
        launch()
        connect()
        // Rows 1 and 2 of btn_fwa give DeviceFragment1 and DeviceFragment2, and rows 0 and 1 of
        // btn_rwa give the same two.
        val expected = listOf(
            Triple(R.id.btn_fwa, 1, DeviceFragment1::class.java), Triple(R.id.btn_fwa, 2, DeviceFragment2::class.java),
            Triple(R.id.btn_rwa, 0, DeviceFragment1::class.java), Triple(R.id.btn_rwa, 1, DeviceFragment2::class.java))
        for ((type, row, panelClass) in expected) {
            pickType(type)
            pick(row)
            assertEquals(2, start.getCurrentPage())
            assertEquals(panelClass, panel.javaClass)
        }
        // The last panel shows the picked row's power as its intensity.
        assertEquals(WorkoutModes.workoutsRWAM[1].power.toString(), text(panel.view, R.id.textIntensityValue))
        pickType(R.id.btn_beauty)
        click(list, R.id.btn_bt0)
        assertEquals(DeviceFragment3::class.java, panel.javaClass)
        assertEquals(500, StatusUtil.getDeviceIndex(app))
    }

    @Test
    fun massageAreaTurnsAndWrapsAndReturnsWorkModeAndPower() {
        val area = Robolectric.buildActivity(SelectAreaActivity::class.java, Intent().putExtra("power", 4)).setup().get()
        val root = area.window.decorView
        // Left and right turn the figure through its pictures: man_15 after one left, man_5 after
        // a right.
        click(root, R.id.btn_left)
        assertEquals(R.mipmap.man_15, image(root, R.id.img_man))
        click(root, R.id.btn_right)
        assertEquals(R.mipmap.man_5, image(root, R.id.img_man))
        val man = root.findViewById<View>(R.id.manview)
        val time = SystemClock.uptimeMillis()
        man.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10f, 100f, 0))
        // A drag wider than a third of the view turns the figure further, to man_20 with man_18
        // beside it.
        man.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 20f + man.width / 3, 100f, 0))
        assertEquals(R.mipmap.man_20, image(root, R.id.img_man))
        assertEquals(R.mipmap.man_18, image(root, R.id.img_s2))
        // Tapping that side picture ends the activity with work mode 7 and the power it was given.
        click(root, R.id.img_s2)
        assertEquals(Activity.RESULT_OK, shadowOf(area).resultCode)
        assertEquals(7, shadowOf(area).resultIntent.getIntExtra("workMode", 0))
        assertEquals(4, shadowOf(area).resultIntent.getIntExtra("power", 0))
        assertTrue(area.isFinishing)
    }

    @Test
    fun fitAreaChoiceOpensTheSessionInDeviceModeTwo() {
        launch()
        val gatt = connect()
        pickType(R.id.btn_fit)
        pick(0)
        val area = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(area, Activity.RESULT_OK, Intent().putExtra("workMode", 7).putExtra("power", 3))
        idle()
        assertEquals(2, start.getCurrentPage())
        assertEquals(DeviceFragment0::class.java, panel.javaClass)
        advance(100)
        // After the header: work mode 7, power 3, then 0, 0x20, 0 for the default twenty minutes
        // in BCD.
        assertEquals(listOf<Byte>(3, 1, 2, 7, 3, 0, 0x20, 0), written(gatt)!!.subList(0, 8))
    }

    @Test
    fun sessionPageNeedsADeviceAndStartsAtTwentyMinutes() {
        launch()
        pickType(R.id.btn_fwa)
        pick(0)
        // Without a connected device the list does not open the session.
        assertEquals("No Device Connected", toast)
        assertEquals(1, start.getCurrentPage())

        val gatt = connect()
        pickType(R.id.btn_fwa)
        pick(2)
        assertEquals(2, start.getCurrentPage())
        assertEquals("20:00", text(session, R.id.text_current_time))
        // The seekbar counts seconds: 20 minutes is 1200.
        assertEquals(1200, seekbar.progress)
        advance(100)
        val fwa = WorkoutModes.workoutsFWAM[2]
        assertEquals(listOf<Byte>(3, 1, 2, fwa.workModeByte.toByte(), fwa.power.toByte(), 0, 0x20, 0), written(gatt)!!.subList(0, 8))
    }

    private fun setDuration(seconds: Int) {
        // setProgress does not call onStopTrackingTouch, so the listener is called here as a
        // user's release would.
        seekbar.progress = seconds
        shadowOf(seekbar).onSeekBarChangeListener.onStopTrackingTouch(seekbar)
    }

    @Test
    fun runningASessionCountsDownAndKeepsOneHistoryEntry() {
        val gatt = openSession(0)
        setDuration(0)
        click(session, R.id.btn_start)
        assertEquals("please set duration", toast)

        setDuration(90)
        assertEquals("1:30", text(session, R.id.text_current_time))
        advance(500)
        val frames = frames(gatt)
        click(session, R.id.btn_start)
        // Start sends the mode frame 2,1,2,1,1,1; byte 4 becomes 0 on stop, as at the next tap.
        assertEquals(listOf<Byte>(2, 1, 2, 1, 1, 1), frames.last().subList(0, 6))
        assertEquals(R.mipmap.btn_stop, image(session, R.id.btn_start))
        assertFalse(seekbar.isEnabled)
        advance(80)
        // 80 ms later the session frame follows: work mode 6, power 2, then 0, 1, 0x30 for 1:30.
        assertEquals(listOf<Byte>(3, 1, 2, 6, 2, 0, 1, 0x30), frames.last().subList(0, 8))
        advance(920)
        // One second after start the countdown is at 89, saved under SP_REMAINS_TIME, and one
        // history entry holds the full 90 seconds.
        assertEquals(89, seekbar.progress)
        assertEquals("1:29", text(session, R.id.text_current_time))
        assertEquals(89, SPUtils.get(app, "SP_REMAINS_TIME", 0))
        val entry = box.all.single()
        assertEquals(listOf(90, 2, 6, 200, 1, 2), listOf(entry.duration, entry.deviceType, entry.workMode, entry.deviceIndex, entry.deviceMode, entry.power))

        click(session, R.id.btn_start)
        assertEquals(listOf<Byte>(2, 1, 2, 1, 0, 1), frames.last().subList(0, 6))
        assertTrue(seekbar.isEnabled)
        advance(500)
        click(session, R.id.btn_start)
        // Starting again adds no second entry.
        assertEquals(1, box.count())

        // the countdown reaching zero stops the session
        advance(89000)
        // 89 more seconds empty the countdown and the session stops as if tapped.
        assertEquals(listOf<Byte>(2, 1, 2, 1, 0, 1), frames.last().subList(0, 6))
        assertEquals(R.mipmap.play, image(session, R.id.btn_start))
        assertTrue(seekbar.isEnabled)
    }

    @Test
    fun speedAndIntensityStayWithinOneToTwentyWhileRunning() {
        val gatt = openSession(1)
        advance(100)
        val shown = text(panel.view, R.id.textSpeedValue)
        click(panel.view, R.id.btn_speed_up)
        // Before start, the buttons change nothing.
        assertEquals(shown, text(panel.view, R.id.textSpeedValue))

        click(session, R.id.btn_start)
        repeat(25) { click(panel.view, R.id.btn_speed_up) }
        repeat(25) { click(panel.view, R.id.btn_intensity_down) }
        // Twenty-five taps each way stop at the limits 20 and 1.
        assertEquals("20", text(panel.view, R.id.textSpeedValue))
        assertEquals("1", text(panel.view, R.id.textIntensityValue))
        repeat(25) { click(panel.view, R.id.btn_speed_down) }
        repeat(25) { click(panel.view, R.id.btn_intensity_up) }
        assertEquals("1", text(panel.view, R.id.textSpeedValue))
        assertEquals("20", text(panel.view, R.id.textIntensityValue))

        advance(80)
        val frames = frames(gatt)
        repeat(3) { click(panel.view, R.id.btn_speed_up) }
        click(panel.view, R.id.btn_intensity_down)
        advance(80)
        // Changes made within 80 ms go out as one frame: intensity 19 as BCD 0x19 in byte 4, the
        // twenty minutes, and speed 4 in byte 8.
        assertEquals(1, frames.size)
        assertEquals(listOf<Byte>(0x19, 0, 0x20, 0, 4), frames[0].subList(4, 9))
        assertEquals("4", text(panel.view, R.id.textSpeedValue))
    }

    @Test
    fun backStepsFromSessionToListToTypesThenExitsOnASecondPress() {
        val gatt = openSession(0)
        click(session, R.id.btn_start)
        (session.findViewById<QMUITopBar>(R.id.topbar).getChildAt(1)).performClick()
        assertEquals(1, start.getCurrentPage())
        assertEquals(listOf<Byte>(2, 1, 2, 1, 0, 1), written(gatt)!!.subList(0, 6))
        (list.findViewById<QMUITopBar>(R.id.topbar).getChildAt(1)).performClick()
        assertEquals(0, start.getCurrentPage())

        pickType(R.id.btn_fwa)
        pick(0)
        advance(500)
        click(session, R.id.btn_start)
        // Back also stops the session, shown by the play picture, as it leaves the session page.
        activity.onBackPressed()
        assertEquals(1, start.getCurrentPage())
        assertEquals(R.mipmap.play, image(session, R.id.btn_start))
        activity.onBackPressed()
        assertEquals(0, start.getCurrentPage())
        // On the types page the first back only toasts; a second press asks the JVM to exit.
        assertFalse(exits { activity.onBackPressed() })
        assertEquals("press back again to exit", toast)
        assertTrue(exits { activity.onBackPressed() })
    }
}
