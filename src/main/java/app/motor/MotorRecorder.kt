/*
 * Tracks one motor-control interaction as a statistics event. The constructor begins the event and
 * keeps its id, and updateStage and onActionUp record timestamps. report ends or cancels the
 * event, giving durations from startTime. It runs at once on stage 5, or three seconds after
 * onActionUp on a Timer thread, hence the synchronized methods. report ends with reset, which sets
 * the id to -1 so later reports do nothing.
 */
package app.motor

import app.motor.MotorDirection.MOTOR_DIRECTION_UNKNOWN
import app.motor.MotorRecordMode.MOTOR_PREVIEW_MODE
import app.motor.MotorType.MOTOR_TYPE_UNKNOWN
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.util.TPTimeUtils
import java.util.Date
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

class MotorRecorder(motorRecordMode: MotorRecordMode) {
    private var recordId: Int = -1
    private var timer: Timer? = null
    var cloudIp: String = ""
    var deviceModel: String = ""
    var motorType: MotorType = MOTOR_TYPE_UNKNOWN
    var direction: MotorDirection = MOTOR_DIRECTION_UNKNOWN
    var stage: Int = 0
    private var expectedStage: Int = 0
    var parent: MotorRecorder? = null
    private var startTime: Date? = null
    private var actionUpTime: Date? = null
    private var releaseTime: Date? = null
    private var rotateStartTime: Date? = null
    private val params = HashMap<String, String>()

    init {
        // reset must run before beginTrackEvent because it sets recordId to -1.
        reset()
        recordId = DataRecordUtils.beginTrackEvent(
                if (motorRecordMode == MOTOR_PREVIEW_MODE) "Kernel.PTZ.preview" else "Kernel.PTZ.rocker"
        )
    }

    @Synchronized
    fun report() {
        if (!this.isActive()) {
            return
        }
        params.clear()
        if (0 < cloudIp.length)
            params["cloudIP"] = cloudIp
        // With stage 0 the event ends only if all four timestamps exist. For example, start 0 ms,
        // rotation 800 ms and release 2000 ms give startRotateTime 800 and duration 2000;
        // otherwise the event is cancelled.
        if (0 == stage) {
            if (null != rotateStartTime && null != releaseTime && null != startTime && null != actionUpTime) {
                params["deviceModel"] = deviceModel
                params["rotateMode"] = motorType.label
                params["startRotateTime"] = (rotateStartTime!!.time - startTime!!.time).toString()
                params["actionUpTime"] = (actionUpTime!!.time - startTime!!.time).toString()
                params["direction"] = direction.label
                DataRecordUtils.endTrackEvent(
                        recordId,
                        stage,
                        params,
                        releaseTime!!.time - startTime!!.time
                )
            } else {
                DataRecordUtils.cancelTrackEvents(recordId)
            }

        } else {
            DataRecordUtils.endTrackEvent(recordId, stage, params)
        }
        reset()
    }

    /**
     * delay is in seconds, so 3 becomes 3000 ms; each call makes a new Timer that cancels itself
     * after reporting.
     */
    fun scheduleReport(delay: Int) {
        if (delay > 0) {
            timer = Timer()
            timer?.let {
                it.schedule(object : TimerTask() {
                    override fun run() {
                        report()
                        it.cancel()
                    }
                }, delay * 1000.toLong())
            }
        } else {
            report()
        }
    }

    fun reset() {
        recordId = -1
        cloudIp = ""
        motorType = MOTOR_TYPE_UNKNOWN
        expectedStage = 5
        parent = null
        rotateStartTime = null
        releaseTime = null
        startTime = TPTimeUtils.getCalendarInGMTByTimeZone().time//时间需要获取设备-时区
        actionUpTime = null

        params.clear()
    }

    fun isActive(): Boolean {
        return recordId > 0;
    }

    @Synchronized
    fun updateStage(s: Int) {
        // expectedStage starts at 5 and holds the last stage seen; a repeat only goes to parent,
        // so 4 then 5 records both times, but a first 5 alone records nothing.
        if (s == expectedStage) {
            parent?.updateStage(s)
        } else {
            when (s) {
                4 -> rotateStartTime = TPTimeUtils.getCalendarInGMTByTimeZone().time
                5 -> {
                    releaseTime = TPTimeUtils.getCalendarInGMTByTimeZone().time
                    scheduleReport(0)
                }
            }
            expectedStage = s
        }
    }

    fun onActionUp(recorderType: MotorType) {
        // A repeated action up cancels the previous pending Timer before a new 3-second report is
        // scheduled.
        if (actionUpTime != null) {
            timer?.cancel()
        }
        actionUpTime = TPTimeUtils.getCalendarInGMTByTimeZone().time
        motorType = recorderType
        scheduleReport(3)
    }
}
