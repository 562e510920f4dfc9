package app.devicesetting

import app.push.listener.BaseApi
import callbacks.ResponseHandler
import com.jaltatia.tpdevicesettingimplmodule.bean.SettingAlarmTimeBean
import kotlinx.coroutines.CoroutineScope

/**
 * Alarm schedules are addressed by device, channel and sensor type. Setters report an Int result
 * code, and devReqGetWeatherForecastPlan returns the list through a ResponseHandler.
 */
internal interface AlarmTimeSetter : BaseApi{
    fun devReqSetWeatherForecastPlan(scope: CoroutineScope, devId: String, channelId: Int, sensorType: Int, alarmTimeList: ArrayList<SettingAlarmTimeBean>, alarmMode: Int, callback: (Int) -> Unit)

    fun devReqSetWeatherForecastInfo(scope: CoroutineScope, devId: String, channelId: Int, sensorType: Int, enabled: Boolean, nonce: String, callback: (Int) -> Unit)

    fun devReqGetWeatherForecastPlan(devId: String, channelId: Int, sensorType: Int, callback: ResponseHandler<ArrayList<SettingAlarmTimeBean>>)
}
