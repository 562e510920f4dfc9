/*
 * Keeps a single AlarmTimeState, which only the companion's constructInstance can create because
 * the constructor is private, holding a mutable list of alarm times and weather info that starts
 * out false.
 */
package app.devicesetting

import com.jaltatia.manager.BaseSingletonCompanion
import com.jaltatia.tpdevicesettingimplmodule.bean.SettingAlarmTimeBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.WeatherInfoBean

class AlarmTimeState private constructor() {
    var alarmTimes = arrayListOf<SettingAlarmTimeBean>()
    var weatherInfo = WeatherInfoBean(false, "")

    companion object : BaseSingletonCompanion<AlarmTimeState>(){
        override fun constructInstance(): AlarmTimeState {
            return AlarmTimeState()
        }
    }
}
