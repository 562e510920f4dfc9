/*
 * Declares four offline-alarm operations for a device, each reporting through a ResponseHandler.
 * Three take a caller's CoroutineScope and a device id. Two also take a channel id and two take a
 * DeviceOfflineAlarmBean.
 */
package app.devicesetting

import app.push.listener.BaseApi
import callbacks.ResponseHandler
import com.jaltatia.tpdevicesettingimplmodule.bean.DeviceOfflineAlarmBean
import kotlinx.coroutines.CoroutineScope

interface DeviceOfflineAlarmApi : BaseApi {

    fun reportOfflineAlarm(deviceId: String, alarm: DeviceOfflineAlarmBean, callback: ResponseHandler<String>)

    fun requestOfflineAlarmList(scope: CoroutineScope, deviceId: String, callback: ResponseHandler<String>)

    fun requestChannelUpDownLine(scope: CoroutineScope, deviceId: String, channelId: Int, callback: ResponseHandler<String?>)

    fun setOfflineAlarmConfig(scope: CoroutineScope, deviceId: String, channelId: Int, alarm: DeviceOfflineAlarmBean, callback: ResponseHandler<String>)
}
