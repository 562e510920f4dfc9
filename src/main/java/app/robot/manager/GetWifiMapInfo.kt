/*
 * Fetches the Wi-Fi info for one map from the current device, rebuilds RobotState's wifiMapInfo
 * from the string fields in the reply, and then reports the error code to the callback on the main
 * dispatcher. The request key comes from RobotManagerImpl.getMapRequestKey. The same key is used
 * to find this map's entry in the reply, so the two must match.
 */
package app.robot.manager

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotimplmodule.bean.RobotWifiMapInfoBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.CommonGetBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlGet
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlResMapStrBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * get wifi map info
 */
internal class GetWifiMapInfo(
    private val mapId: Int,
    private val callback: RobotControlCallback
) {

    suspend operator fun invoke() {
        val manager = RobotManagerImpl
        // This key also picks this map's entry out of the parsed robotControl map.
        val key = manager.getMapRequestKey(mapId, "wifi_map_info")
        val commonGetKey = CommonGetBean(arrayListOf(key))

        val getModel = RobotControlGet(robotControl = commonGetKey)

        val devResponse = TPDeviceInfoStorageContext.sendDeviceRequest(
            manager.currentDevID,
            manager.devType,
            manager.listType,
            getModel
        )

        val result = devResponse.error
        if (result == 0) {
            val mapWifiInfo =
                TPGson.fromJson(
                    devResponse.data,
                    RobotControlResMapStrBean::class.java
                )
            val state = RobotState.getInstance()
            val wifiInfo = RobotWifiMapInfoBean()
            // A new bean replaces the old one before parsing. If a successful reply lacks this
            // map's entry, the fresh bean's values remain, not the previous map's.
            state.wifiMapInfo = wifiInfo
            // Any null level (the parse result, robotControl or the entry for key) stops the
            // filling and leaves the fresh bean as it is.
            mapWifiInfo?.let { r ->
                val robotControl = r.robotControl
                robotControl?.let { c ->
                    val map = c[key]
                    map?.let { m ->
                        state.wifiMapInfo.aveSignalIntensity =
                            m["ave_signal_intensity"]?.toIntSafe() ?: -200
                        state.wifiMapInfo.ssid = m["ssid"] ?: "-"
                        state.wifiMapInfo.band = m["band"]?.toIntSafe() ?: 0
                        // The time uses toLongOrNull, so a non-numeric value also becomes 0L.
                        state.wifiMapInfo.time = m["time"]?.toLongOrNull() ?: 0L
                        state.wifiMapInfo.grade = m["grade"]?.toIntSafe() ?: 0
                        state.wifiMapInfo.status = m["status"]?.toIntSafe() ?: 0
                    }
                }
            }
        }

        // onFinish runs even on failure. In that case wifiMapInfo was never replaced, because the
        // replacement happens only inside the success branch.
        withContext(Dispatchers.Main) {
            GetWifiMapInfoCallback(
                callback, devResponse
            ).invoke()
        }
    }
}
