/*
 * Runs one timed session for a connected device. The user sets a duration on a seek bar, starts or
 * stops the session with a button, and changes speed and intensity through a child device fragment
 * that calls back into this one. The remaining seconds are kept in shared preferences under
 * SP_REMAINS_TIME; the seek bar, the one-second countdown, the command writer and the history
 * record all read or write that value. setDeviceMode needs the view and context to exist. It stops
 * any running session, resets the timer, schedules a settings command and swaps in the device
 * fragment that matches the mode. Starting sends a mode command, starts the countdown and
 * schedules a settings write, and the first start after setDeviceMode also stores a history entry.
 */
package com.gartera.zx570.start

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatSeekBar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.gartera.zx570.Constants
import com.gartera.zx570.MainActivity
import com.gartera.zx570.R
import com.gartera.zx570.ZxApp
import com.gartera.zx570.entity.HistoryEntity
import com.gartera.zx570.interfaces.DeviceAdjustListener
import com.gartera.zx570.interfaces.ValueChangedListener
import com.gartera.zx570.start.devices.DeviceFragment0
import com.gartera.zx570.start.devices.DeviceFragment1
import com.gartera.zx570.start.devices.DeviceFragment2
import com.gartera.zx570.start.devices.DeviceFragment3
import com.gartera.zx570.utils.CMDHelper
import com.gartera.zx570.utils.SPUtils
import com.gartera.zx570.utils.StatusUtil
import com.gartera.zx570.utils.ToastUtil
import com.elvishew.xlog.XLog
import com.jakewharton.rxbinding2.view.RxView
import com.qmuiteam.qmui.widget.QMUITopBar
import io.objectbox.Box
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit

class StartFragment2 : Fragment(), DeviceAdjustListener {
    /**
     * Used only to build the day string stored in history entries; the pattern does not zero-pad,
     * so a date comes out like 2020-3-7.
     */
    var simpleDateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-M-d")
    private var workMode:Int = 0
    private var deviceType:Int = 0
    /**
     * While true, the speed and intensity adjusters act, the button means stop, and the seek bar
     * is locked.
     */
    private var ifWorking:Boolean = false

    /**
     * Set only in setDeviceMode, to the device fragment it shows; while it is null, value updates
     * are skipped but commands are still written.
     */
    private var valueChangedListener: ValueChangedListener? = null
    private fun setListener(l: ValueChangedListener) {
        valueChangedListener = l
    }

    /**
     * Does nothing unless a session is running. Speed is capped at 20; at 20 the value stays put,
     * but the new value is still shown and a write is still scheduled.
     */
    override fun speedUp() {
        if(!ifWorking){
            return
        }
        // The write goes through startWriteCount, so several quick presses send one command
        // carrying the final value.
        if(speed<20){
            speed ++
        }
        valueChangedListener?.setSpeedValue(speed)
        startWriteCount()
    }

    private fun showSpeed() {
        valueChangedListener?.setSpeedValue(speed)
    }

    private fun showIntensity() {
        valueChangedListener?.setIntensityValue(intensity)
    }

    /**
     * Same pattern as speedUp, with speed floored at 1.
     */
    override fun speedDown() {
        if(!ifWorking){
            return
        }
        XLog.e("Speed Down")
        if(speed>1){
            speed --
        }
        valueChangedListener?.setSpeedValue(speed)
        startWriteCount()
    }

    /**
     * Same pattern as speedUp, for intensity capped at 20.
     */
    override fun intensityUp() {
        if(!ifWorking){
            return
        }
        XLog.e("Intensity Up")
        if(intensity<20){
            intensity ++
        }
        valueChangedListener?.setIntensityValue(intensity)
        startWriteCount()
    }

    /**
     * Same pattern, with intensity floored at 1.
     */
    override fun intensityDown() {
        if(!ifWorking){
            return
        }
        XLog.e("Intensity Down")
        if(intensity>1){
            intensity--
        }
        valueChangedListener?.setIntensityValue(intensity)
        startWriteCount()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_sf2, container, false)
    }

    /**
     * Splits the stored seconds into minutes and seconds for the command, for example 1250 becomes
     * 20 and 50. The stored value must be an Int, and a detached fragment throws here.
     */
    private fun writeTens(){
        val remains = SPUtils.get(context!!,Constants.SP_REMAINS_TIME,0) as Int
        MainActivity.write(CMDHelper.genTensByte(workMode, intensity, 0,
                remains / 60, remains % 60,
                speed))
    }

    /**
     * Runs once per second on the main thread and returns quietly if the fragment has no context.
     */
    private fun timeFade(){
        context?: return
        var remains = SPUtils.get(context!!,Constants.SP_REMAINS_TIME,0) as Int
        remains--
        if(remains<=0){
            stop()
        }
        SPUtils.set(context!!,Constants.SP_REMAINS_TIME,remains)
        val seekbar = view!!.findViewById<AppCompatSeekBar >(R.id.seekbar)
        seekbar.progress = remains
        // Pads the seconds to two digits, so 65 is shown as 1:05.
        val seconds = remains % 60
        var secondsS = seconds.toString()
        if(secondsS.length == 1){
            secondsS = "0"+ secondsS
        }
        val textCurrentTime = view!!.findViewById<TextView> (R.id.text_current_time)
        textCurrentTime.text = (remains / 60).toString() + ":" + secondsS
    }

    /**
     * Holds only the countdown subscription.
     */
    private val compositeDisposable = CompositeDisposable()
    private fun startCountDown(){
        // Clears any earlier countdown so that only one ticks at a time.
        stopCountDown()
        // Fires first after one second and then every second. Ticks move to the main thread
        // because timeFade changes views.
        compositeDisposable.add(Flowable.interval(1000, 1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    timeFade()
                },
                        { it.printStackTrace() }))
    }

    private fun stopCountDown(){
        compositeDisposable.clear()
    }

    /**
     * Kept apart from the countdown container so that cancelling a pending write never stops the
     * countdown.
     */
    private val startComposite = CompositeDisposable()
    /**
     * Each call cancels any pending write and schedules a new one 80 ms later.
     */
    private fun startWriteCount() {
        startComposite.clear()
        startComposite.add(Flowable.timer(80, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    writeTens()
                }, {
                    it.printStackTrace()
                }))
    }

    /**
     * Implemented by the host to handle the top bar's back button.
     */
    interface SF2Listener{
        fun back()
    }

    var listener:SF2Listener? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<QMUITopBar>(R.id.topbar).addLeftBackImageButton()
                .setOnClickListener {
                    listener?.back()
                }
        // box is lateinit and must be assigned here before writeHistory runs.
        box = ZxApp.boxStore.boxFor(HistoryEntity::class.java)
        //SeekBar setting
        this.view!!.findViewById<AppCompatSeekBar >(R.id.seekbar)
                .setOnSeekBarChangeListener(object:SeekBar.OnSeekBarChangeListener{
                    // Runs for every progress change, including those set in code by timeFade and
                    // setDeviceMode, so the label always matches the bar.
                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                        val seconds = progress % 60
                        var secondsS = seconds.toString()
                        if(secondsS.length == 1){
                            secondsS = "0"+ secondsS
                        }
                        val textCurrentTime = this@StartFragment2.view!!.findViewById<TextView> (R.id.text_current_time)
                        textCurrentTime.text = (progress / 60).toString() + ":" + secondsS
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    }

                    // The duration is saved only when a drag ends; during the drag the preference
                    // keeps its old value.
                    override fun onStopTrackingTouch(seekBar: SeekBar?) {
                        SPUtils.set(context!!,Constants.SP_REMAINS_TIME,seekBar!!.progress)
                    }
                })
        RxView.clicks(this.view!!.findViewById<ImageView>(R.id.btn_start))
                .throttleFirst(500,TimeUnit.MILLISECONDS)// 防止手速过快
                .subscribe {
                    if(!ifWorking){
                        val remains = SPUtils.get(context!!,Constants.SP_REMAINS_TIME,0) as Int
                        // A zero duration does not start a session; a toast asks for one instead.
                        if(remains == 0){
                            ToastUtil.show(context!!,"please set duration")
                        }else{
                            // ifWorking is set before initView because initView chooses the icon
                            // and the seek bar lock from it.
                            MainActivity.write(CMDHelper.genModeByte(true,true,deviceType))
                            ifWorking = true
                            initView()
                            startCountDown()
                            startWriteCount()
                            // writeHistory clears firstTimeIn, so a pause and restart does not add
                            // another record until setDeviceMode runs again.
                            if (firstTimeIn){
                                writeHistory()
                            }
                        }
                    }else{
                        stop()
                    }
                }
    }

    /**
     * Sends the mode command with its second flag false. A write already scheduled by
     * startWriteCount is not cancelled.
     */
    fun stop() {
        ifWorking = false
        initView()
        stopCountDown()
        MainActivity.write(CMDHelper.genModeByte(true,false,deviceType))
    }

    lateinit var box: Box<HistoryEntity>
    private var firstTimeIn: Boolean = false
    private fun writeHistory() {
        val timestamp =System.currentTimeMillis()
        // Records whatever duration is stored at the first start, including any seek bar change
        // made after setDeviceMode.
        val duration = SPUtils.get(context!!,Constants.SP_REMAINS_TIME,0) as Int
        val historyEntity = HistoryEntity(
                null,
                timestamp,
                duration,
                StatusUtil.getDeviceType(context!!),
                workMode,
                simpleDateFormat.format(timestamp),
                StatusUtil.getDeviceIndex(context!!),
                deviceType,
                intensity
        )
        box.put(historyEntity)
        firstTimeIn = false
        XLog.e("write history")
    }

    /**
     * The adjusters keep speed and intensity between 1 and 20. setDeviceMode does not reset speed,
     * so it carries over between modes.
     */
    private var speed = 1
    private var intensity = 1
    private var defaultPower = 1
    /**
     * JvmOverloads adds a Java overload without time, which defaults to 1200 seconds, that is
     * 20:00.
     */
    @JvmOverloads
    fun setDeviceMode(deviceMode: Int , workMode:Int, power: Int,time:Int = 20*60) {
        // Sends the stop command even when no session is running.
        stop()
        firstTimeIn = true
        this.workMode = workMode
        deviceType = deviceMode
        // Intensity is taken from power without clamping; the 1 to 20 limits apply only in the
        // adjusters.
        intensity = power
        defaultPower = power
        SPUtils.set(context!!,Constants.SP_REMAINS_TIME,time)
        view!!.findViewById<AppCompatSeekBar >(R.id.seekbar).progress = time
        ifWorking = false
        initView()
        val seconds = time % 60
        var secondsS = seconds.toString()
        if(secondsS.length == 1){
            secondsS = "0"+ secondsS
        }
        val textCurrentTime = view!!.findViewById<TextView> (R.id.text_current_time)
        textCurrentTime.text = (time / 60).toString() + ":" + secondsS
        // This one-off write is not held in either container, so clearing them does not cancel it.
        Flowable.timer(100,TimeUnit.MILLISECONDS,Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    writeTens()
                }
        // Mode 0 shows DeviceFragment3, 1 shows DeviceFragment1, 2 shows DeviceFragment0 and 3
        // shows DeviceFragment2. Any other value keeps the previous child fragment and listener.
        when(deviceMode){
            0->{
                val transaction = fragmentManager!!.beginTransaction()
                val df3 = DeviceFragment3.getInstance().setListener(this)
                setListener(df3)
                transaction.replace(R.id.fg, df3)
                transaction.commit()
            }
            1->{
                val transaction = fragmentManager!!.beginTransaction()
                val df1 = DeviceFragment1.instance.setListener(this)
                setListener(df1)
                transaction.replace(R.id.fg, df1)
                transaction.commit()
            }
            2->{
                val transaction = fragmentManager!!.beginTransaction()
                val df0 = DeviceFragment0.instance.setListener(this)
                setListener(df0)
                transaction.replace(R.id.fg, df0)
                transaction.commit()
            }
            3->{
                val transaction = fragmentManager!!.beginTransaction()
                val df2 = DeviceFragment2.instance.setListener(this)
                setListener(df2)
                transaction.replace(R.id.fg, df2)
                transaction.commit()
            }
        }
        // Pushes the current values to the listener chosen just above.
        showSpeed()
        showIntensity()
    }

    /**
     * Keeps the button icon and the seek bar lock in step with ifWorking; while a session runs,
     * only the countdown moves the bar.
     */
    private fun initView(){
        view!!.findViewById<ImageView >(R.id.btn_start)
                .setImageResource(if (ifWorking) R.mipmap.btn_stop else R.mipmap.play)
        view!!.findViewById<AppCompatSeekBar>(R.id.seekbar).isEnabled = !ifWorking
    }

    companion object {
        /**
         * One fragment is created with the companion object, and every caller of getInstance gets
         * that same fragment.
         */
        private val instance = StartFragment2()
        fun getInstance():StartFragment2{ return instance}
    }
}
