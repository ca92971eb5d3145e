/*
 * Covers history, the Mine tab, the shop link and replaying stored sessions, writing HistoryEntity
 * rows straight into the box through store. Some tests launch MainActivity and reach the History
 * tab by the bottom navigation; others build HistoryActivity, HistoryDetailActivity or
 * WorkoutSelectActivity alone with the extras they read. Entries are all stamped with today, so
 * the calendar and the list for today's date string find them. Replaying an entry needs a device
 * from connect, after which the session frame is checked on its gatt.
 */
package com.gartera.zx570

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.SystemClock
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.gartera.zx570.adapter.HistoryAdapter
import com.gartera.zx570.custom.BottomNavigationViewEx
import com.gartera.zx570.entity.HistoryEntity
import com.gartera.zx570.fragment.AboutFragment
import com.gartera.zx570.fragment.HistoryFragment
import com.gartera.zx570.start.StartFragment2
import com.gartera.zx570.start.WorkoutSelectActivity
import com.gartera.zx570.start.devices.DeviceFragment2
import com.gartera.zx570.utils.WorkoutModes
import com.qmuiteam.qmui.widget.QMUITopBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Calendar

class HistoryJobsTest : Harness() {

    private val today = Calendar.getInstance()
    /**
     * Month and day carry no leading zeros; HistoryActivity gets this string as its date extra and
     * shows it with slashes as its title.
     */
    private val date = SimpleDateFormat("yyyy-M-d").format(today.time)
    private val bnv get() = activity.findViewById<BottomNavigationViewEx>(R.id.bnv)
    private val pager get() = activity.findViewById<ViewPager>(R.id.viewpager)
    private val session get() = StartFragment2.getInstance().view!!

    /** Stores an entry as StartFragment2 writes it: work mode 5, device mode 3, power 5. */
    private fun store(type: Int, index: Int, duration: Int = 125) =
        HistoryEntity(null, today.timeInMillis + box.count(), duration, type, 5, date, index, 3, 5).also { box.put(it) }

    private fun title(root: View) = (root.findViewById<QMUITopBar>(R.id.topbar).getChildAt(0) as TextView).text.toString()

    /**
     * An id with no entry, as 99 below, makes the activity show an error dialog.
     */
    private fun detail(id: Long) = Robolectric.buildActivity(HistoryDetailActivity::class.java, Intent().putExtra("id", id)).setup().get()

    /**
     * Index 0 to 3 of the first visible device image, or -1 if none; the day list test finds it
     * equal to the entry's type.
     */
    private fun visibleDeviceImage(row: View) = listOf(R.id.deviceImg0, R.id.deviceImg1, R.id.deviceImg2, R.id.deviceImg3).indexOfFirst { row.findViewById<View>(it).visibility == View.VISIBLE }

    private fun tapDay(picker: View, day: Int) {
        val first = today.clone() as Calendar
        first.set(Calendar.DAY_OF_MONTH, 1)
        // Cells are counted from the grid's first cell, offset by the weekday the month starts on,
        // Sunday being 1.
        val index = first.get(Calendar.DAY_OF_WEEK) - 1 + day - 1
        val x = (index % 7 + 0.5f) * (picker.width / 7)
        // The picker is split into seven columns and eight row heights, day rows starting after
        // two; in a month starting on Wednesday, day 10 is index 3+9=12, column 5, row 1, so the
        // tap lands at 5.5 and 3.5 cells.
        val y = (index / 7 + 2.5f) * (picker.height / 8)
        val time = SystemClock.uptimeMillis()
        // Down and up share one time, so it reads as a tap.
        picker.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        picker.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun calendarDotsDaysWithEntriesAndOpensTheirList() {
        launch()
        bnv.currentItem = 2
        val history = HistoryFragment.instance.view!!
        assertEquals(View.VISIBLE, history.findViewById<View>(R.id.nullContainer).visibility)
        assertEquals(View.GONE, history.findViewById<View>(R.id.datePicker).visibility)

        store(1, 100)
        store(3, 110)
        bnv.currentItem = 0
        // The tab is left and reopened before the new entries show.
        bnv.currentItem = 2
        idle()
        val picker = history.findViewById<View>(R.id.datePicker)
        assertEquals(View.VISIBLE, picker.visibility)
        assertEquals(View.GONE, history.findViewById<View>(R.id.nullContainer).visibility)
        val canvas = Canvas(Bitmap.createBitmap(picker.width, picker.height, Bitmap.Config.ARGB_8888))
        picker.draw(canvas)
        // Both entries share today's date, so exactly one white dot is drawn.
        assertEquals(1, (0 until shadowOf(canvas).circlePaintHistoryCount).count { shadowOf(canvas).getDrawnCircle(it).paint.color == Color.WHITE })

        // A day without entries starts nothing; day 2 is used when today is the first.
        tapDay(picker, if (today.get(Calendar.DAY_OF_MONTH) == 1) 2 else 1)
        assertNull(shadowOf(app).nextStartedActivity)
        tapDay(picker, today.get(Calendar.DAY_OF_MONTH))
        val list = shadowOf(app).nextStartedActivity
        assertEquals(HistoryActivity::class.java.name, list.component!!.className)
        assertEquals(date, list.getStringExtra("date"))
    }

    @Test
    fun dayListIsNewestFirstAndOpensTheTappedEntry() {
        store(1, 100)
        val newest = store(3, 110)
        val list = Robolectric.buildActivity(HistoryActivity::class.java, Intent().putExtra("date", date)).setup().get()
        assertEquals(date.replace("-", "/"), title(list.window.decorView))
        val rows = rows(list.findViewById(R.id.rcv))
        // Types 3 then 1: the later store comes first.
        assertEquals(listOf(3, 1), rows.map { visibleDeviceImage(it) })
        rows[0].performClick()
        // The entry's id goes to a detail activity started for a result.
        assertEquals(newest.id, shadowOf(list).nextStartedActivityForResult.intent.getLongExtra("id", 0))
    }

    @Test
    fun detailShowsTheEntryAndItsStartReplaysItOnTheSessionPage() {
        launch()
        val gatt = connect()
        store(2, 213)
        val list = Robolectric.buildActivity(HistoryActivity::class.java, Intent().putExtra("date", date)).setup().get()
        rows(list.findViewById(R.id.rcv))[0].performClick()
        val opened = shadowOf(list).nextStartedActivityForResult.intent
        val detail = Robolectric.buildActivity(HistoryDetailActivity::class.java, opened).setup().get()
        val root = detail.window.decorView
        // Type 2 with index 213 is named Arm Fit; 125 seconds shows as 2:05.
        assertEquals("Treatment: Arm Fit", text(root, R.id.treatmentType))
        assertEquals("Date: " + SimpleDateFormat("yy/MM/dd HH:mm").format(today.time), text(root, R.id.textDate))
        assertEquals("Duration: 2:05", text(root, R.id.textDur))
        assertEquals("Power: 5", text(root, R.id.textSpeed))
        assertEquals(SimpleDateFormat("yy/MM/dd").format(today.time), title(root))
        assertEquals(R.mipmap.history2, shadowOf(root.findViewById<ImageView>(R.id.img_device).drawable).createdFromResId)

        click(root, R.id.btnStart)
        // Start sets RESULT_OK; handed to the list, it makes the list finish, and after 100 ms of
        // Rx time the Start tab shows the session page with the entry's duration.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).resultCode)
        shadowOf(list).receiveResult(opened, Activity.RESULT_OK, null)
        assertTrue(list.isFinishing)
        advance(100)
        assertEquals(1, pager.currentItem)
        assertEquals(2, start.getCurrentPage())
        assertEquals("2:05", text(session, R.id.text_current_time))
        assertEquals(DeviceFragment2::class.java, start.childFragmentManager.findFragmentById(R.id.fg)!!.javaClass)
        advance(100)
        // After another 100 ms the gatt gets the entry's work mode 5 and power 5, then 0, 2, 5:
        // the 2:05 duration in BCD.
        assertEquals(listOf<Byte>(3, 1, 2, 5, 5, 0, 2, 5), written(gatt)!!.subList(0, 8))
    }

    @Test
    fun detailNamesTreatmentsFromTypeGenderAndIndex() {
        // Each pair is a type and an index; the name depends on both.
        val names = listOf(1 to 105, 3 to 312, 4 to 414, 5 to 501, 2 to 200).map { (type, index) ->
            text(detail(store(type, index).id!!).window.decorView, R.id.treatmentType)
        }
        assertEquals(listOf("Recovery", "Extended recovery", "Menstrual relief", "Surface toning", "Abs Fit").map { "Treatment: $it" }, names)

        detail(99)
        val error = ShadowDialog.getLatestDialog()
        assertEquals("History Data Error", error.findViewById<TextView>(android.R.id.message).text)
    }

    @Test
    fun lastReplaysTheNewestEntryAndDoesNothingWithoutHistory() {
        launch()
        connect()
        // With no history yet, Last leaves the pager on Home.
        click(screen, R.id.btn_last)
        advance(100)
        assertEquals(0, pager.currentItem)

        store(1, 100, duration = 60)
        store(2, 212, duration = 300)
        // Rx time moves a second on before Last is tapped again.
        advance(1000)
        click(screen, R.id.btn_last)
        advance(100)
        assertEquals(1, pager.currentItem)
        assertEquals(2, start.getCurrentPage())
        // The newer entry, 300 seconds, is replayed, not the 60-second one.
        assertEquals("5:00", text(session, R.id.text_current_time))
    }

    @Test
    fun buyOpensTheShop() {
        launch()
        click(screen, R.id.button_buy)
        val shop = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, shop.action)
        assertEquals("http://www.shop.example", shop.dataString)
    }

    @Test
    fun mineTabShowsAbout() {
        launch()
        bnv.currentItem = 3
        assertEquals(3, pager.currentItem)
        assertEquals(AboutFragment::class.java, pager.adapter!!.instantiateItem(pager, 3).javaClass)
        // Page 3 holds AboutFragment, whose first child shows the app name.
        assertEquals(app.getString(R.string.app_name), ((AboutFragment.instance.view as ViewGroup).getChildAt(0) as TextView).text)
    }

    @Test
    fun historyAdapterShowsModeAreaDurationAndStart() {
        // The fit entry has type 1, index 102 and 125 seconds; index 102 picks element 2 of
        // workoutsFitM for its mode image.
        val fit = HistoryEntity(null, today.timeInMillis, 125, 1, 5, date, 102, 2, 3)
        val beauty = HistoryEntity(null, today.timeInMillis, 60, 5, 21, date, 502, 0, 1)
        val rcv = RecyclerView(app)
        rcv.layoutManager = LinearLayoutManager(app)
        rcv.adapter = HistoryAdapter(listOf(fit, beauty))
        val (fitRow, beautyRow) = rows(rcv)
        assertEquals("Resistance", text(fitRow, R.id.textModeName))
        assertEquals(WorkoutModes.workoutsFitM[2].res, shadowOf(fitRow.findViewById<ImageView>(R.id.modeImg).drawable).createdFromResId)
        assertEquals(R.mipmap.man_16, shadowOf(fitRow.findViewById<ImageView>(R.id.manImg).drawable).createdFromResId)
        assertEquals("2:05", text(fitRow, R.id.textTime))
        assertEquals(SimpleDateFormat("yy/MM/dd HH:mm").format(today.time), text(fitRow, R.id.textStartTime))
        assertEquals("Collagen boosting", text(beautyRow, R.id.textModeName))
        // A type 5 row hides both images and keeps name, duration and start time.
        assertEquals(View.GONE, beautyRow.findViewById<View>(R.id.manImg).visibility)
        assertEquals(View.GONE, beautyRow.findViewById<View>(R.id.modeImg).visibility)
        assertEquals("1:00", text(beautyRow, R.id.textTime))
    }

    @Test
    fun workoutSelectShowsTheTypesListsWithTheToggle() {
        // Type 4 opens with workoutsRWAM; rb1 switches the list to workoutsRWAF.
        val select = Robolectric.buildActivity(WorkoutSelectActivity::class.java, Intent().putExtra("type", 4)).setup().get()
        val root = select.window.decorView
        assertEquals("Relief with attachment", title(root))
        assertEquals(WorkoutModes.workoutsRWAM.map { it.name }, rows(root.findViewById(R.id.rcv)).map { text(it, R.id.text) })
        click(root, R.id.rb1)
        assertEquals(WorkoutModes.workoutsRWAF.map { it.name }, rows(root.findViewById(R.id.rcv)).map { text(it, R.id.text) })
    }
}
