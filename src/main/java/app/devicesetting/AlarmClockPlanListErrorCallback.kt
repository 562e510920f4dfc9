/*
 * Reports any thrown error to the alarm clock plan callback as code -1 with an empty list.
 */
package app.devicesetting

import com.jaltatia.tpdevicesettingexportmodule.bean.AudioAlarmClockPlanBean

class AlarmClockPlanListErrorCallback(private val callback: (Int, ArrayList<AudioAlarmClockPlanBean>) -> Unit) :
    (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        callback(-1, ArrayList())
    }

}
