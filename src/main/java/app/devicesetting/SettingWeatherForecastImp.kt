/*
 * Sends weather-forecast settings and plan requests to a device and reports the device's error
 * code back to the caller. Both setters build nested request beans and send them with
 * TPDeviceInfoStorageContext.sendDeviceRequest on an IO coroutine in the caller's scope. They then
 * switch to Main to call the callback with the response error. The getter passes sending to
 * RequestExecutor, parses the response JSON into a WeatherForecastListBean and converts it with
 * transTo into SettingAlarmTimeBean entries. No state is kept between calls.
 */
package app.devicesetting

import callbacks.RequestExecutor
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.text.string.encodeFromUTF8
import com.jaltatia.tpdevicesettingimplmodule.bean.SettingAlarmTimeBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DoWeatherForecastPlan
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DoWeatherForecastPlans
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqDoWeatherForecastPlan
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqGetWeatherForecastPlan
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqSetWeatherForecastInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.WeatherForecast
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.WeatherForecastInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.WeatherForecastListBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.WeatherForecastPlanInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object SettingWeatherForecastImp : AlarmTimeSetter {

    override fun devReqSetWeatherForecastPlan(scope: CoroutineScope, devID:String, devChannelId:Int, elementId:Int, alarmTimeBeans:ArrayList<SettingAlarmTimeBean>, planIndex:Int,callback: (Int) -> Unit) {
        // The device request runs on IO; the result is delivered on the main thread
        scope.launch(Dispatchers.IO) {
            // Each bean becomes one plan entry. isAlarm maps to "on" or "off". The time field is
            // alarmHour and alarmMinute followed by a comma and repeatDays, passed through
            // encodeFromUTF8. isReportToday true maps to "0" and false maps to "1".
            val req = ReqDoWeatherForecastPlan(
                DoWeatherForecastPlan(
                    DoWeatherForecastPlans(
                        alarmTimeBeans.map { WeatherForecastPlanInfo(if (it.isAlarm) {
                            "on"
                        } else {
                            "off"
                        }, (it.alarmHour + it.alarmMinute+","+it.repeatDays).encodeFromUTF8(), if (it.isReportToday) { "0" } else { "1" }) }.toCollection(ArrayList())
                    )
                )
            )

            // This blocking send runs on the IO dispatcher launched above, so it does not hold the
            // main thread.
            val devResponse = TPDeviceInfoStorageContext.sendDeviceRequest(
                devID,
                devChannelId,
                elementId,
                req
            )

            // The callback receives only devResponse.error and no response data.
            withContext(Dispatchers.Main){
                callback(devResponse.error)
            }
        }
    }

    override fun devReqSetWeatherForecastInfo(scope: CoroutineScope, devID: String, channelID: Int, devType: Int, isAlarm: Boolean, cityId: String, callback: (Int) -> Unit) {
        scope.launch(Dispatchers.IO) {
            // The alarm flag becomes "on" or "off", and cityId is sent as given.
            val req = ReqSetWeatherForecastInfo(
                WeatherForecast(
                    WeatherForecastInfo(if (isAlarm) { "on" } else { "off" }, cityId)
                )
            )
            // devType is passed in the same argument slot that the other methods fill with an
            // element id.
            val devResponse = TPDeviceInfoStorageContext.sendDeviceRequest(
                devID,
                channelID,
                devType,
                req
            )
            withContext(Dispatchers.Main){
                callback(devResponse.error)
            }
        }
    }

    override fun devReqGetWeatherForecastPlan(devID: String, devChannelId: Int, elementId: Int,  callback: ResponseHandler<ArrayList<SettingAlarmTimeBean>>) {
        // Threading is left to RequestExecutor. If the request fails, the callback gets -1 with an
        // empty list, and the message argument is always an empty string.
        RequestExecutor.executeRequest(requestFunction = {
            TPDeviceInfoStorageContext.sendDeviceRequest(
                devID,
                devChannelId,
                elementId,
                ReqGetWeatherForecastPlan()
            )
        }, successFunction = { resp: DevResponse ->
            if (resp.error == 0) {
                // On error 0, a null parse result or a null weatherForecast falls back to an empty
                // list.
                callback.onResponse(resp.error,
                    TPGson.fromJson<WeatherForecastListBean>(
                        resp.data,
                        WeatherForecastListBean::class.java
                    )?.weatherForecast?.transTo() ?: arrayListOf(), "")
            } else {
                // A nonzero device error is passed through unchanged, together with an empty list.
                callback.onResponse( resp.error, arrayListOf(), "")
            }
        }, failureFunction = {
            callback.onResponse( -1, arrayListOf(), "")
        })
    }
}
