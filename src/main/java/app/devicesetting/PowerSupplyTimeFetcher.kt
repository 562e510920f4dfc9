/*
 * Sends a "get" request for the device's power_supply_time entry and waits for the reply. If the
 * reply's error is zero, it parses the data into a SupplyTimePlan and stores it as
 * SolarControllerRepository.selectedRange on Main. It then hands the raw reply to the callback on
 * Main, whether or not the request succeeded.
 */
package app.devicesetting

import app.solar.SupplyTimePlanBean as SupplyTimePlan
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.ui.solarcontroller.PowerSupplyTimeResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 获取power_supply_time信息，成功时更新选中的供电时段，最后在主线程回调设备响应
 */
fun CoroutineScope.fetchPowerSupplyTime(
    deviceId: String,
    channel: Int,
    subChannel: Int,
    callback: DevCallback
): Deferred<Unit> = async {
    // The request is sent once; each later await returns the same result.
    val asyncTimeBean = async {
        val requestJson = JSONObject().apply {
            put("name", "time")
        }
        val contentJson = JSONObject().apply {
            put("power_supply_time", requestJson)
            put("method", "get")
        }.toString()
        // 获取power_supply_time信息
        TPDeviceInfoStorageContext.sendDeviceRequest(
            deviceId, channel, subChannel, contentJson, false
        )
    }

    // On a non-zero error, selectedRange is left unchanged.
    if (asyncTimeBean.await().error == 0) {
        val powerSupplyTimeBean =
            TPGson.fromJson(asyncTimeBean.await().data, PowerSupplyTimeResponse::class.java)
        withContext(Dispatchers.Main) {
            powerSupplyTimeBean?.powerSupplyTime?.time?.let {
                // Missing fields fall back to 0:00–23:59; for example, startHour "7" with all else
                // null gives 7:00–23:59, off.
                val bean = SupplyTimePlan(
                    it.startHour?.toInt() ?: 0,
                    it.startMin?.toInt() ?: 0,
                    it.endHour?.toInt() ?: 23,
                    it.endMin?.toInt() ?: 59,
                    it.status == "on"
                )
                // Set before the callback runs, so the callback sees the new range.
                SolarControllerRepository.selectedRange = bean
            }
        }
    }

    withContext(Dispatchers.Main) {
        callback.onResponse(asyncTimeBean.await())
    }
}
