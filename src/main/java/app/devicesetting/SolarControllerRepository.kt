package app.devicesetting

import app.solar.SupplyTimePlan
import com.google.gson.reflect.TypeToken
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DeviceAddressBean
import com.jaltatia.tplibcomm.bean.LocationBean
import com.jaltatia.tplibcomm.bean.LocationInfoBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import org.json.JSONObject

object SolarControllerRepository {

    /**
     * One instance is shared by every successful address lookup. Each success overwrites its
     * fields, and callers receive this same object.
     */
    private val locationBean = LocationBean()

    private var selectedRange: SupplyTimePlan? = null
    private val statusHistory = mutableListOf<SupplyTimePlan>()

    // Suspending versions of network calls
    private suspend fun addressByLatLngCoroutine(
        requestBody: String
    ): Pair<Int, String> {
        return TPNetworkContext.submitCloudRequestWithSubUrl("/biz/v1/", "getAddress", requestBody, "service.cloud")
    }

    private suspend fun setMultiPowerSupplyTimeCoroutine(
        startTimeH: Int,
        startTimeM: Int,
        endTimeH: Int,
        endTimeM: Int,
        status: Boolean,
        timeIndex: Int,
        deviceId: String,
        retry: Int,
        channelId: Int,
        device: DeviceForSetting,
        callback: DevCallback
    ) {
        val timeObj = JSONObject().apply {
            put("start_time_hour", startTimeH)
            put("start_time_min", startTimeM)
            put("end_time_hour", endTimeH)
            put("end_time_min", endTimeM)
            put("status", if (status) "on" else "off")
        }
        val paramsF = JSONObject().apply {
            // The slot key comes from timeIndex as given, e.g. 2 gives "load_time_2", whichever
            // numbering the device uses.
            put("load_time_$timeIndex", timeObj)
        }
        val dataJson = JSONObject().apply {
            put("method", "set")
            put("power_supply_time", paramsF)
        }
        val resp = TPDeviceInfoStorageContext.sendDeviceRequest(
            deviceId,
            retry,
            channelId,
            dataJson.toString(),
            false
        )
        // The cache is updated only on error 0, and on Main before the callback, so the callback
        // already sees the new plan.
        withContext(Dispatchers.Main) {
            if (resp.error == 0) {
                if (device.isSupportSolarControllerCapability &&
                    device.solarControllerCapability.supportSetLoadTimeChn.isNotEmpty()
                ) {
                    // Devices reporting load-time channels number their plans from 1, so timeIndex
                    // 1 updates statusHistory[0]. Other devices use 0-based indexes. An index
                    // outside the list leaves the cache unchanged, but the callback still runs.
                    if (timeIndex in 1..statusHistory.size) {
                        statusHistory[timeIndex - 1] = SupplyTimePlan(startTimeH, startTimeM, endTimeH, endTimeM, status)
                    }
                } else {
                    if (timeIndex in 0 until statusHistory.size) {
                        statusHistory[timeIndex] = SupplyTimePlan(startTimeH, startTimeM, endTimeH, endTimeM, status)
                    }
                }
            }
            callback.onResponse(resp)
        }
    }

    private suspend fun CoroutineScope.rebootLoadCoroutine(
        loadNum: Int,
        deviceId: String,
        retry: Int,
        channelId: Int,
        callback: DevCallback
    ) {
        val paramsObj = JSONObject().apply {
            // The load number is sent as a string, not a JSON number.
            put("supply_load_num", loadNum.toString())
        }
        val paramObj = JSONObject().apply {
            put("reset_load", paramsObj)
        }
        val methodObj = JSONObject().apply {
            put("method", "do")
            put("power_supply_time", paramObj)
        }
        val resp = TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, retry, channelId, methodObj.toString(), false)
        withContext(Dispatchers.Main) {
            callback.onResponse(resp)
        }
    }

    private suspend fun CoroutineScope.setPowerSupplyTimeCoroutine(
        startTimeH: Int,
        startTimeM: Int,
        endTimeH: Int,
        endTimeM: Int,
        status: Boolean,
        deviceId: String,
        retry: Int,
        channelId: Int,
        callback: DevCallback
    ) {
        val resp = async {
            val timeObj = JSONObject().apply {
                put("start_time_hour", startTimeH)
                put("start_time_min", startTimeM)
                put("end_time_hour", endTimeH)
                put("end_time_min", endTimeM)
                put("status", if (status) "on" else "off")
            }
            val paramsObj = JSONObject().apply {
                put("time", timeObj)
            }
            val dataJson = JSONObject().apply {
                put("method", "set")
                put("power_supply_time", paramsObj)
            }
            TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, retry, channelId, dataJson.toString(), false)
        }
        withContext(Dispatchers.Main) {
            // Awaiting twice returns the same completed result. selectedRange changes only when
            // the device reports error 0.
            if (resp.await().error == 0) {
                selectedRange = SupplyTimePlan(startTimeH, startTimeM, endTimeH, endTimeM, status)
            }
            callback.onResponse(resp.await())
        }
    }

    class LocationInfoListToken : TypeToken<List<LocationInfoBean>>()

    class AddressLookupCallback(private val callback: (Int, LocationBean) -> Unit) : (Pair<Int, String>) -> Unit {
        override fun invoke(respPair: Pair<Int, String>) {
            if (respPair.first == 0) {
                // If parsing yields null, the shared bean is still reported with code 0 and its
                // earlier values. Null fields become empty strings.
                TPGson.fromJson(respPair.second, DeviceAddressBean::class.java)?.apply {
                    locationBean.address = address ?: ""
                    locationBean.province = province ?: ""
                    locationBean.city = city ?: ""
                    locationBean.district = district ?: ""
                    locationBean.street = street ?: ""
                }
                callback(0, locationBean)
            } else {
                // A non-zero code is passed through with a fresh, empty bean.
                callback(respPair.first, LocationBean())
            }
        }
    }

    class LocationErrorCallback(private val callback: (Int, LocationBean) -> Unit) : (Throwable) -> Unit {
        override fun invoke(it: Throwable) {
            // Any throwable maps to code -1 with an empty bean.
            callback(-1, LocationBean())
        }
    }
}
