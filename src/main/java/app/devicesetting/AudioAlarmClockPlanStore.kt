/*
 * Holds a replaceable list of audio alarm clock plan beans, with a companion that builds instances
 * through constructInstance.
 */
package app.devicesetting

import com.jaltatia.manager.BaseSingletonCompanion
import com.jaltatia.tpdevicesettingexportmodule.bean.AudioAlarmClockPlanBean

import java.util.ArrayList

class AudioAlarmClockPlanStore {
    /**
     * Starts empty; callers can mutate it in place or replace it.
     */
    var plans = ArrayList<AudioAlarmClockPlanBean>()
    companion object : BaseSingletonCompanion<AudioAlarmClockPlanStore>(){
        override fun constructInstance(): AudioAlarmClockPlanStore = AudioAlarmClockPlanStore()
    }
}
